/*
 * Singleton strategy that returns 2000 on every call and ignores reset, so it keeps no state.
 */
package com.fenrovel.connection.backoff;

public final class ConstantBackoffStrategy implements BackoffStrategy {
	
	private static ConstantBackoffStrategy INSTANCE = new ConstantBackoffStrategy();
	
	/**
	 * The request body builder divides this by 1000, so it goes out as wait="2".
	 */
	private long interval = 2000;
	
	private ConstantBackoffStrategy() {
	}

	public static ConstantBackoffStrategy getInstance() {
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
