package com.fenrovel.planting.utils;

import java.util.Timer;

/**
 * The framework's timer; its thread is a daemon, so a timer left scheduled never holds the
 * process open.
 */
public class SelrorixTimer extends Timer {

	public SelrorixTimer() {
		super(true);
	}

	public SelrorixTimer(String name) {
		super(name, true);
	}
}
