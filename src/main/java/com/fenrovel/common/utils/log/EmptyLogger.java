/*
 * Discards every message: each of the five level hooks has an empty body, and the base is built
 * with a null argument.
 */
package com.fenrovel.common.utils.log;

/**
 * The logger that writes nothing, for null and short tags.
 */
public class EmptyLogger extends AbstractLogger {

	public EmptyLogger() {
		super(null);
	}

	@Override
	protected void d(String tag, String message, Throwable t) {
	}

	@Override
	protected void e(String tag, String message, Throwable t) {
	}

	@Override
	protected void i(String tag, String message, Throwable t) {
	}

	@Override
	protected void v(String tag, String message, Throwable t) {
	}

	@Override
	protected void w(String tag, String message, Throwable t) {
	}
}
