/*
 * Keeps one shared timestamp and tells whether more than 400 ms or 1000 ms have passed since it.
 */
package com.talbevan.clicker;

public class Throttle {

	private static long lastMark;

	public static void mark() {
		lastMark = System.currentTimeMillis();
	}

	public static boolean isShortPassed() {
		return System.currentTimeMillis() - lastMark > 400L;
	}

	public static boolean isLongPassed() {
		return System.currentTimeMillis() - lastMark > 1000L;
	}
}
