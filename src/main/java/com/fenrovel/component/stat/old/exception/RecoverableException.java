/*
 * Checked exception that HttpRunnable throws when a statistics upload may succeed if retried
 * against the same address through its resend loop.
 */
package com.fenrovel.component.stat.old.exception;

public class RecoverableException extends Exception {

    private static final long serialVersionUID = -6096412961747027704L;

    public RecoverableException() {
        super();
    }

    public RecoverableException(String msg) {
        super(msg);
    }

    public RecoverableException(String msg, Throwable t) {
        super(msg, t);
    }
}
