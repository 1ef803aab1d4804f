/*
 * Groups heroId, upgradeId, magicId and goldId, all set once by the constructor, with no
 * accessors.
 */
package com.talbevan.clicker.logic.json;

public class UpgradePurchase {
	public UpgradePurchase(int hero, int upgrade, int magic, int gold) {
		super();
		this.heroId = hero;
		this.upgradeId = upgrade;
		this.magicId = magic;
		this.goldId = gold;
	}
	int heroId = 0;
	int upgradeId = 0;
	int magicId = 0;
	int goldId = 0;
}
