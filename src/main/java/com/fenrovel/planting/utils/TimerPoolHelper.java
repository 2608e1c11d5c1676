/*
 * Runs one-shot named timeouts: start stores a new PoolTimer for the key in a concurrent map and
 * schedules a task that cancels that timer, removes its entry and then calls the listener with the
 * key.
 */
package com.fenrovel.planting.utils;

import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class TimerPoolHelper {
	private Map<String, PoolTimer> timerMap = null;
	private static TimerPoolHelper instance;

	private TimerPoolHelper() {
		timerMap = new ConcurrentHashMap<String, PoolTimer>();
	}

	public static TimerPoolHelper getInstance() {
		if (instance == null) {
			instance = new TimerPoolHelper();
		}
		return instance;
	}

	/**
	 * Starting a key that is already running replaces the map entry but does not cancel the older
	 * timer, so both timers still fire.
	 */
	public void start(final String timerKey, long delay,
			TimerPoolListener listner) {

		final PoolTimer timer = new PoolTimer(timerKey,listner);
		timerMap.put(timerKey, timer);
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				// Removes the entry only if it still maps to this timer, so a late older timer
				// cannot evict a newer one started under the same key.
				timerMap.remove(timerKey, timer);
				timer.getTimerPoolListener().onTimeout(timerKey);
			}
		}, delay);
	}

	public interface TimerPoolListener {
		public void onTimeout(String key);
	}

	/**
	 * Pairs a timer with the listener that its task calls; the key is passed to the parent
	 * constructor.
	 */
	private class PoolTimer extends SelrorixTimer {
		private TimerPoolListener listener;

		private PoolTimer(String key, TimerPoolListener listener) {
			super(key);
			this.listener = listener;
		}

		public TimerPoolListener getTimerPoolListener() {
			return listener;
		}

	}
}
