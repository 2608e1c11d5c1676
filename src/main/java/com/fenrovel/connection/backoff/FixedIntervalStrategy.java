/*
 * Singleton strategy that returns 1000 on every call. reset does nothing because there is no state
 * to clear.
 */
package com.fenrovel.connection.backoff;

public final class FixedIntervalStrategy implements BackoffStrategy {

	private static FixedIntervalStrategy INSTANCE = new FixedIntervalStrategy();

	private long interval = 1000;

	private FixedIntervalStrategy() {
	}

	public static BackoffStrategy getInstance() {
		return INSTANCE;
	}

	/**
	 * 获取下一个退避时间
	 */
	@Override
	public final long next() {
		return interval;
	}

	/**
	 * 重置状态
	 */
	@Override
	public final void reset(long begin) {
	}
}
