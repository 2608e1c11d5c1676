/*
 * Process-wide singleton that collects error responses from network tasks until the dispatcher
 * takes the whole batch at once.
 */
package com.fenrovel.connection.http.retry;

import com.fenrovel.connection.http.errors.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

public final class ErrorTable {
	private static ErrorTable instance = new ErrorTable();
	private List<ErrorResponse> errors = new ArrayList();

	public static ErrorTable getInstance() {
		return instance;
	}

	private ErrorTable() {
	}

	public final boolean hasErrors() {
		return !this.errors.isEmpty();
	}

	/**
	 * Swaps in a fresh list and returns the old one, so the caller owns the returned batch and
	 * later adds go only to the new list.
	 */
	public final List<ErrorResponse> takeAll() {
		List<ErrorResponse> ret = this.errors;
		this.errors = new ArrayList();
		return ret;
	}

	public final void add(ErrorResponse response) {
		this.errors.add(response);
	}
}
