/*
 * Checked exception that HttpRunnable throws when an upload to one address has failed for good;
 * send then tries the next address.
 */
package com.fenrovel.component.stat.old.exception;

public class UnrecoverableException extends Exception {

    private static final long serialVersionUID = -6532100652537105096L;

    public UnrecoverableException() {
        super();
    }

    public UnrecoverableException(String msg) {
        super(msg);
    }

    public UnrecoverableException(String msg, Throwable t) {
        super(msg, t);
    }

}
