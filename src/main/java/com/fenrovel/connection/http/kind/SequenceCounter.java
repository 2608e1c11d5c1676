/*
 * Process-wide atomic counter for packet sequence numbers, starting at 1. next returns the current
 * value and then increments it, so after reset the first next gives 1 and leaves 2. subtract and
 * add shift the value atomically, and LoginManager resets it for each stream and steps it back one
 * before a DATE_404 resend.
 */
package com.fenrovel.connection.http.kind;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 用来控制handpet sequenceNumber计数器
 */
public final class SequenceCounter {

    private static SequenceCounter instance = new SequenceCounter();

    private AtomicLong counter = new AtomicLong(1);

    private SequenceCounter() {
    }

    public static SequenceCounter getInstance() {
        return instance;
    }

    public final long current() {
        return this.counter.get();
    }

    public final long next() {
        return this.counter.getAndIncrement();
    }

    public final void reset() {
        this.counter.set(1L);
    }

    public final void subtract(long step) {
        this.counter.addAndGet(0 - step);
    }

    public final void add(long step) {
        this.counter.addAndGet(step);
    }

}
