package com.talbevan.clicker.logic;

import com.talbevan.clicker.ClickerGame;

/**
 * Turns away taps that come faster than a finger can tap (auto-clickers): a tap less than
 * MIN_INTERVAL ms after the last accepted one is blocked.
 */
public class ClickLimiter {

	public static long MIN_INTERVAL = 50;

	private long lastAccepted = Long.MIN_VALUE / 2;

	public boolean isBlocked() {
		long now = ClickerGame.clock.now();
		// Measured from the last accepted tap, so blocked taps never extend the block.
		if (now - lastAccepted < MIN_INTERVAL)
			return true;
		lastAccepted = now;
		return false;
	}
}
