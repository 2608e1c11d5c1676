package com.fenrovel.connection.backoff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExponentialBackoffStrategyTest {

	/**
	 * The idle wait between polls (PacketQueue.take) grows step by step to 30 s and stays there;
	 * traffic (TaskDispatcher's reset) starts it again at 2 s.
	 */
	@Test
	public void waitsGrowToThirtySecondsAndResetStartsOver() {
		BackoffStrategy backoff = ExponentialBackoffStrategy.getInstance();
		backoff.reset(0);
		long[] waits = new long[10];
		for (int i = 0; i < waits.length; i++) {
			waits[i] = backoff.next();
		}
		assertArrayEquals(new long[] { 2000, 4000, 6000, 10000, 14000, 18000, 24000, 30000, 30000, 30000 }, waits);
		backoff.reset(2000L);
		assertEquals(2000, backoff.next());
	}
}
