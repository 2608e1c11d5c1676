/*
 * Checked exception signalling that a request body cannot be built while the dynamic domain is
 * unset.
 */
package com.fenrovel.connection.exception;

/**
 * 可能空的动态域名
 * 
 */
public final class DomainNullException extends Exception {

	private static final long serialVersionUID = -2731317150640921367L;

	public DomainNullException(String message) {
		super(message);
	}
}
