/*
 * Checked exception that hands a message, a cause or both straight to Exception; it also
 * implements Cross, so it can be passed wherever a Cross is expected.
 */
package com.fenrovel.xml.vtd.exception;

import com.fenrovel.common.utils.Cross;

public class VTDNavParserException extends Exception implements Cross {
    private static final long serialVersionUID = -4207729638679652140L;

    public VTDNavParserException(String message) {
        super(message);
    }

    public VTDNavParserException(Throwable throwable) {
        super(throwable);
    }

    public VTDNavParserException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
