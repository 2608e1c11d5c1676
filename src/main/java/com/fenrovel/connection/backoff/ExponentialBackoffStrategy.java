/*
 * Singleton strategy that steps through a fixed table of delays, then stays on the last entry.
 * reset starts again from the first entry.
 */
package com.fenrovel.connection.backoff;

public final class ExponentialBackoffStrategy implements BackoffStrategy {
	private static ExponentialBackoffStrategy INSTANCE = new ExponentialBackoffStrategy();

	private long[] intervals = null;

	// 每次变化基数
	private long change = 2000;

	// 基数
	private long baseInterval = change;

	private int index = 0;

	private ExponentialBackoffStrategy() {
		// With a base of 2000, the table is 2000, 4000, 6000, 10000, 14000, 18000, 24000 and
		// 30000.
		intervals = new long[] { baseInterval, baseInterval << 1,
				baseInterval * 3, baseInterval * 5, baseInterval * 7,
				baseInterval * 9, baseInterval * 12, baseInterval * 15 };
	}

	public static BackoffStrategy getInstance() {
		return INSTANCE;
	}

	/**
	 * 获取下一个退避时间
	 */
	@Override
	public final long next() {
		// index stops advancing at 7, so the eighth call and every later one return 30000 until
		// reset.
		return (index >= intervals.length - 1) ? intervals[intervals.length - 1]
				: intervals[index++];
	}

	/**
	 * 重置状态
	 */
	@Override
	public final void reset(long begin) {
		index = 0;
		baseInterval = change;
	}
}
