/*
 * Tracks in-flight items in a lock-guarded set and calls a callback whenever a removal leaves the
 * set empty.
 */
package com.selrorix.service;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class TaskSignalQueue<T> {

    private static ILogger log = LoggerFactory.getLogger(TaskSignalQueue.class);

    private Set<T> set = new HashSet<T>();
    private Lock lock = new ReentrantLock();

    private EmptyCallBack emptyCallback;

    void add(T t) {

        try {
            lock.lock();
            // Nulls are ignored, and adding an item already present changes nothing.
            if (t != null) {
                set.add(t);
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            lock.unlock();
        }
    }

    void remove(T t) {

        try {
            lock.lock();
            set.remove(t);
            // Runs under the lock, so an add from another thread waits until the callback returns;
            // removing from an already empty set fires it again.
            if (set.size() == 0 && emptyCallback != null) {
                emptyCallback.emptyCall();
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            lock.unlock();
        }
    }

    void setCallback(EmptyCallBack callBack) {
        // Not locked; SelrorixTaskService sets it in onCreate, before any add.
        this.emptyCallback = callBack;
    }

    static interface EmptyCallBack {
        public void emptyCall();
    }

}
