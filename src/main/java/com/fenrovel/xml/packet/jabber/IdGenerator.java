/*
 * Builds string IDs from a random hashed prefix, fixed per instance, followed by a hex counter
 * that is incremented atomically on each call.
 */
package com.fenrovel.xml.packet.jabber;

import com.fenrovel.common.utils.string.DigestStringUtils;
import com.fenrovel.common.utils.string.StringUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 
 * ID生成器
 */
public final class IdGenerator {
	private String randomPrefix = DigestStringUtils.hash(StringUtils.randomString(15));

	private AtomicLong counter = new AtomicLong(0);

	public final String nextId() {
		String str = Long.toHexString(counter.getAndIncrement());
		// The prefix is cut so the total stays 15 characters: counter 0 gives "0", so 14 prefix
		// characters plus "0".
		return randomPrefix.substring(0, 15 - str.length()) + str;
	}
}
