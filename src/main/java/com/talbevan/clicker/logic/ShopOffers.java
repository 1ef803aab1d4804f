package com.talbevan.clicker.logic;

/**
 * The shop's six offers (index 1 to 6): their price labels and, for the last two, the souls (orbs)
 * they give. Offers 1 to 4 give gold (GameLogic.heroBundleCost) and no orbs.
 */
public class ShopOffers {

	/**
	 * Index 0 is a placeholder so indexes match offer numbers; both arrays must stay the same
	 * length.
	 */
	private static final String[] PRICES = {"", "$0.99", "$1.99", "$4.99", "$9.99", "$2.99", "$9.99"};
	private static final int[] ORBS = {0, 0, 0, 0, 0, 10, 50};

	public static String getPrice(int index) {
		return PRICES[index];
	}

	public static int getOrbAmount(int index) {
		return index > 0 && index < ORBS.length ? ORBS[index] : 0;
	}
}
