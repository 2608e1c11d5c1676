/*
 * Declares one callback, handler(), that takes no arguments and returns nothing.
 */
package com.selrorix;

public interface SelrorixExceptionHandler {
    public void handler();
}
