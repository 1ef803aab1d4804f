/*
 * Holds the display values for one row of a hero purchase list: id, names, level, the next
 * purchase's prices for 1, 10 and 100 levels, affordability and damage gain. load fills it from an
 * UpgradeSet and the current gold. It then calls refreshTotals, which scales the raw damage
 * difference by the store's multipliers.
 */
package com.talbevan.clicker.logic;

import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.ClickerGame;

public class HeroState {

	int rank;
	String name, description;
	int level;

	boolean affordable;
	BigNumber cost;
	boolean visible = true;
	boolean isDps;
	BigNumber damage;
	BigNumber nextDamage;
	BigNumber cost10 = new BigNumber(), cost100 = new BigNumber();
	BigNumber damageGain = new BigNumber();
	Array<Skill> skills;
	int position;

	int slot;
	String subtitle;
	String tooltip;
	
	public Array<Skill> getSkills() {
		return skills;
	}
	public void setSkills(Array<Skill> skills) {
		this.skills = skills;
	}

	/**
	 * X10 and X100 map to the 10-level and 100-level cost totals.
	 */
	public BigNumber getValue(Multiplier multiplier) {
		switch (multiplier) {
		case X1: return cost;
		case X10: return cost10;
		case X100: return cost100;
		// Any other multiplier value yields null.
		default: return null;
		}
	}

	public String getName(int part) {
		return part == 0 ? name : description;
	}

	public boolean updateAffordable(BigNumber gold) {
		return affordable = gold.isAtLeast(cost);
	}

	/**
	 * Fills the row for the next purchase, level getLevel() + 1.
	 */
	public void load(UpgradeSet set, BigNumber gold, GameLogic store) {
		TierSet tierSet = set.buildTiers(set.getLevel() + 1);
		this.rank = set.getId();
		name = set.getName(0);
		description = set.getName(1);
		level = set.getLevel();
		// cost keeps the tier set's object by reference, while cost10 and cost100 are copied into
		// this row's own objects.
		setCost(tierSet.getCost());
		cost10.set(tierSet.cost10);
		cost100.set(tierSet.cost100);
		damage = set.getBaseDps();
		nextDamage = set.getDamageAt(set.getLevel() + 1);
		isDps = set.getType() == DamageType.DPS;
		affordable = gold.isAtLeast(cost);
		refreshTotals(store);
	}

	public void refreshTotals(GameLogic store) {
		// Gain is nextDamage minus damage, times the soul multiplier: 30 and 20 with a multiplier
		// of 2 give 20. DPS rows are then also multiplied by the damage base, DPS multiplier and
		// crit bonus. Call this again whenever those store values change.
		damageGain.set(nextDamage);
		damageGain.subtract(damage);
		damageGain.multiply(store.getSoulMultiplier());

		if (isDps()) {
			damageGain.multiply(store.getDamageBase());
			damageGain.multiply(store.getDpsMultiplier());
			damageGain.multiply(store.getCritBonus());
		}
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public int getRank() {
		return rank;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setCost(BigNumber cost) {
		this.cost = cost;
	}

	public void setRank(int rank) {
		// Writes position, not rank; rank is only set by load, and setPosition in turn writes
		// slot.
		position = rank;
	}

	public int getLevel() {
		return level;
	}

	public void setPosition(int slot) {
		this.slot = slot;
	}

	public boolean isAffordable() {
		return affordable;
	}

	public BigNumber getCost() {
		return cost;
	}

	public BigNumber getCost10() {
		return cost10;
	}

	public BigNumber getCost100() {
		return cost100;
	}

	public boolean isDps() {
		return isDps;
	}

	public BigNumber getDamageGain() {
		return damageGain;
	}

	public int getPosition() {
		return position;
	}

	public boolean isUnlockable() {
		return getLevel() == 0 && !isAffordable() && getRank() >= 7 && ClickerGame.gameController.isEnabled();
	}
	
}
