/*
 * Bounded FIFO buffer for items waiting to be resent, holding 50 entries at most. drain hands over
 * the whole buffer and starts a new empty one.
 */
package com.fenrovel.connection.http.retry;

import java.util.LinkedList;
import java.util.List;

final class TempCache<T> {
	private LinkedList<T> packets = new LinkedList<T>();

	final void push(List<T> ps) {
		// Null or empty input leaves the buffer unchanged.
		if ((ps == null) || (ps.isEmpty())) {
			return;
		}
		// keeps at most the 50 newest entries
		for (T protocol : ps) {
			// With 48 cached and a push of 5, the first two are simply added, and each of the last
			// three evicts the oldest entry, leaving 50.
			if (this.packets.size() >= 50) {
				this.packets.removeFirst();
			}
			this.packets.add(protocol);
		}
	}

	final boolean isEmpty() {
		return this.packets.isEmpty();
	}

	final List<T> drain() {
		LinkedList<T> ret = this.packets;
		this.packets = new LinkedList();
		return ret;
	}
}
