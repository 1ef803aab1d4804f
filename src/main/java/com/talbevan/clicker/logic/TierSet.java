package com.talbevan.clicker.logic;

/**
 * Prices of a hero's next 1, 10 and 100 levels.
 */
public class TierSet {

	BigNumber cost = new BigNumber();
	BigNumber cost10 = new BigNumber();
	BigNumber cost100 = new BigNumber();

	/**
	 * Returns the one-level price field itself, not a copy.
	 */
	public BigNumber getCost() {
		return cost;
	}
}
