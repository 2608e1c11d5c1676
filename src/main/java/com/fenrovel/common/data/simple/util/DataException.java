package com.fenrovel.common.data.simple.util;

/**
 * Thrown when a data document can't be read or written; code names the fault, such as
 * "bad_request" or "bad_response".
 */
public class DataException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DataException(String code) {
		super(code);
	}

	public DataException(String code, String message) {
		super(code + ": " + message);
	}
}
