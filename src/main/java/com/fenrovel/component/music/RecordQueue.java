/*
 * Unbounded FIFO of audio chunks shared by a producer calling addRecord and a consumer blocking in
 * getHeadRecord, guarded by one ReentrantLock whose condition is signalled on each add.
 */
package com.fenrovel.component.music;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class RecordQueue {
	private static ILogger log = LoggerFactory.getLogger(RecordQueue.class);
	private final Lock lock = new ReentrantLock();
	private final Condition empty = lock.newCondition();
	private Queue<byte[]> recordQueue;

	RecordQueue() {
		recordQueue = new LinkedList<byte[]>();
	}

	void addRecord(byte[] buffer) {
		lock.lock();
		try {
			recordQueue.offer(buffer);
			empty.signal();
		} finally {
			lock.unlock();
		}

	}

	public byte[] getHeadRecord() {
		byte[] buffer = null;
		lock.lock();
		try {
			// Loops rather than waiting once, so a wakeup with nothing queued waits again; an
			// interrupt is logged and the method returns null.
			while (getRecordSize() == 0) {
				empty.await();
			}
			buffer = recordQueue.poll();
		} catch (InterruptedException e) {
			log.error("", e);
		} finally {
			lock.unlock();
		}
		return buffer;
	}

	public int getRecordSize() {
		return recordQueue.size();
	}
}
