/*
 * Checked exception raised when a request URL cannot be built or read, with or without a cause.
 */
package com.fenrovel.connection.exception;

public final class UrlBuildException extends Exception {

	private static final long serialVersionUID = -100080442422467278L;

	public UrlBuildException(String msg) {
		super(msg);
	}

	public UrlBuildException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
