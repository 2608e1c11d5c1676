/*
 * Declares a source of successive wait delays that can be reset.
 */
package com.fenrovel.connection.backoff;

public interface BackoffStrategy {
	/**
	 * 获取下一次退避时间
	 */
	public long next();

	/**
	 * 重置状态
	 */
	public void reset(long begin);
}
