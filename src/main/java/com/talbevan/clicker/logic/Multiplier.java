package com.talbevan.clicker.logic;

/**
 * How many hero levels one purchase buys.
 */
public enum Multiplier {
	/**
	 * The counts match TierSet's cost, cost10 and cost100 prices.
	 */
	X1(1), X10(10), X100(100);

	private final int count;

	Multiplier(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
