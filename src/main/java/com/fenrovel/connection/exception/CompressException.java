/*
 * Checked exception that wraps a failure to compress or decompress a message and keeps the cause.
 */
package com.fenrovel.connection.exception;

/**
 * 压缩相关异常
 * 
 */
public final class CompressException extends Exception {

	private static final long serialVersionUID = 2420861893073139740L;

	public CompressException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
