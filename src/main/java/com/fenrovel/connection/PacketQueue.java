/*
 * Thread-safe buffer of outgoing protocols behind one lock. Producers add with offer or addAll. A
 * consumer calls take, which waits when the buffer is empty and then hands over the whole list as
 * one batch.
 */
package com.fenrovel.connection;

import com.fenrovel.connection.backoff.BackoffStrategy;
import com.fenrovel.connection.backoff.ExponentialBackoffStrategy;
import com.fenrovel.xml.protocol.Protocol;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据队列,关于网络通信的数据都在其中
 * 
 */
public final class PacketQueue {

	private static PacketQueue INSTANCE = new PacketQueue();

	private BackoffStrategy backoff = ExponentialBackoffStrategy.getInstance();

	private LinkedList<Protocol> packets = new LinkedList<Protocol>();

	private Lock lock = new ReentrantLock();

	private Condition notEmpty = lock.newCondition();

	private PacketQueue() {
	}

	public static PacketQueue getInstance() {
		return INSTANCE;
	}

	public final void offer(Protocol protocol) {
		try {
			lock.lock();
			packets.offer(protocol);
			notEmpty.signal();
		} finally {
			lock.unlock();
		}
	}
	/**
	 * Sends no signal, so a waiting take sees these items only after its timeout or a later offer.
	 */
	public final void addAll(List<Protocol> list) {
		try {
			lock.lock();
			packets.addAll(list);
		} finally {
			lock.unlock();
		}
	}

	public final boolean isEmpty() {
		try {
			lock.lock();
			return packets.isEmpty();
		} finally {
			lock.unlock();
		}
	}
	/**
	 * 获取当前协议数据快照
	 */
	public final List<Protocol> take() throws InterruptedException {
		try {
			lock.lock();
			if (packets.isEmpty()) {
				// Each wait on an empty buffer uses the next delay from the shared exponential
				// strategy: 2000 ms, then 4000 ms, and so on. The wait ends on a signal or a
				// timeout, so the returned list may still be empty.
				notEmpty.await(backoff.next(), TimeUnit.MILLISECONDS);
			}
			// The live list is handed to the caller and replaced, so later offers go into the new
			// list without touching the batch.
			LinkedList<Protocol> protocols = packets;
			packets = new LinkedList<Protocol>();
			return protocols;
		} finally {
			lock.unlock();
		}
	}
}
