package com.fenrovel.common.utils.exception;

/**
 * The framework's checked failure; the message names the fault, such as "bad_request".
 */
public class FenrovelException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum EXCEPTION_TYPE {
		error
	}

	public FenrovelException(EXCEPTION_TYPE type, String message) {
		super(type.name() + ": " + message);
	}
}
