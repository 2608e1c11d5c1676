/*
 * Wraps a single login on the shared LoginManager as a Callable that returns true if the login
 * call returns and false if it throws.
 */
package com.fenrovel.connection.http.retry;

import com.fenrovel.connection.http.kind.LoginManager;

import java.util.concurrent.Callable;

final class LoginProbe implements Callable {
	private LoginManager session;
	private boolean resultFlag;

	@Override
	public final Object call() throws Exception {
		return tryLogin();
	}

	LoginProbe() {
		this.session = LoginManager.getInstance();

		this.resultFlag = false;
	}

	public final Boolean tryLogin() throws Exception {
		// Any exception from login is swallowed and becomes false, so callers never see it thrown
		// here.
		boolean result = true;
		try {
			this.session.login();
		} catch (Exception e2) {
			result = false;
		}

		return Boolean.valueOf(result);
	}
}
