/*
 * Supplies task defaults: no delay or repeat, runs even when the screen is locked, a 120,000 ms
 * timeout, and the class name as identifier.
 */
package com.selrorix.service;

public abstract class AbstractSelrorixTask implements ISelrorixTask {


    public long cycleTime() {
        return 0;
    }


    @Override
    public boolean isOnlyOnScreen() {
        return false;
    }

    @Override
    public long delayTime() {
        return 0L;
    }

    @Override
    public long timeOut() {
        return 1000 * 120L;
    }

    @Override
    public  String identifier() {
        return this.getClass().getName();
    }


}
