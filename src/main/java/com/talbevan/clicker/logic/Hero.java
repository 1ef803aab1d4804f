/*
 * Describes one hero's pricing and damage: base cost and damage, a damage type, display names, a
 * level range, texts and upgrades. Each level's price compounds 1.065 per level on a start value.
 * buildTiers sums those prices into 1-, 10- and 100-level totals scaled by the DOGCOG factor.
 * Below level 19, CLICK heroes start from a value that depends on the level, so those levels take
 * a separate path. Damage grows linearly with level.
 */
package com.talbevan.clicker.logic;

import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.text.TextKey;

public class Hero {

	private int heroId;

	protected BigNumber baseCost;

	protected BigNumber baseDps;

	private DamageType type;

	private String name, secondaryName;

	private int minLevel, maxLevel;

	private String description;

	private String extraDescription;

	private Array<UpgradeItem> upgrades = new Array<UpgradeItem>();

	/**
	 * Scratch values reused by buildTiers instead of allocating per level; their contents only
	 * mean something during a call.
	 */
	BigNumber levelCost = new BigNumber(), totalCost = new BigNumber();

	public Hero(int id, String baseCost, String baseDps, DamageType kind) {
		heroId = id;
		this.baseCost = new BigNumber(baseCost).multiply(1.0);
		this.baseDps = new BigNumber(baseDps).multiply(1.0);
		this.type = kind;
	}

	public Hero(int id, String name, String secondaryName, String baseCost, String baseDps) {
		heroId = id;
		// Both names are uppercased here and must be non-null, since toUpperCase on null throws.
		this.name = name.toUpperCase();
		this.secondaryName = secondaryName.toUpperCase();
		this.baseCost = new BigNumber(baseCost).multiply(1.0);
		this.baseDps = new BigNumber(baseDps).multiply(1.0);
		type = DamageType.DPS;
	}

	public Hero(Hero hero) {
		// The copy shares the source's baseCost and baseDps objects rather than cloning them, and
		// it starts with an empty upgrade list.
		heroId = hero.getId();
		name = hero.getName(0);
		secondaryName = hero.getName(1);
		baseCost = hero.getBaseCost();
		baseDps = hero.getBaseDps();
		type = hero.getType();
		minLevel = hero.getMinLevel();
		maxLevel = hero.getMaxLevel();
		description = hero.getDescription();
		extraDescription = hero.getExtraDescription();
	}

	// Costs of the next 1, 10 and 100 levels, each level priced separately
	private TierSet buildShortTiers(int level) {
		TierSet ret = new TierSet();
		ret.cost = getCostAtLevel(level);
		totalCost.set(ret.cost);
		// Adds levels level+1 to level+9, so cost10 covers ten levels; the next loop extends the
		// sum to level+99 for cost100.
		for (int i = level + 1; i < level + 10; ++i) {
			totalCost.add(getCostAtLevel(i));
		}
		ret.cost10.set(totalCost);
		for (int i = level + 10; i < level + 100; ++i) {
			totalCost.add(getCostAtLevel(i));
		}
		ret.cost100.set(totalCost);
		ret.cost.multiply(AncientType.DOGCOG.getInfo().getBonusFactor());
		ret.cost10.multiply(AncientType.DOGCOG.getInfo().getBonusFactor());
		ret.cost100.multiply(AncientType.DOGCOG.getInfo().getBonusFactor());
		return ret;
	}

	public int getLevel() {
		return 0;
	}

	public BigNumber getDamageAt(int level) {
		// Damage is linear: a baseDps of 5 at level 10 gives 50.
		BigNumber ret = new BigNumber(baseDps);
		ret.multiply(level);

		return ret;
	}

	public void setLevelBounds(int min, int max) {
		minLevel = min;
		maxLevel = max;
	}

	public void addNewUpgrade(int power, UpgradeType type, int id) {
		// Upgrade indices start at 1, so the first upgrade added gets index 1.
		int index = upgrades.size + 1;
		TextKey.getUpgrade(getId(), index);
		upgrades.add(new UpgradeItem(index,
				getId(), getBaseCost(), power, type, type.getSortIndex()));
	}

	public void addUpgrade(UpgradeItem item) {
		upgrades.add(item);
		// The item's stat is computed from this hero's base cost once the item is in the list.
		item.computeStat(getBaseCost());
	}

	public void setName(String name) {
		this.name = name;
	}


	public void setTexts(String description, String extraDescription) {
		this.description = description;
		this.extraDescription = extraDescription;
	}

	public BigNumber getBaseCost() {
		return baseCost;
	}

	public void onLevelUp(int state) {

	}

	public void setSecondaryName(String secondaryName) {
		this.secondaryName = secondaryName;
	}

	public BigNumber getBaseDps() {
		return baseDps;
	}

	public String getName(int part) {
		// Any part other than 0 returns the secondary name.
		return part == 0 ? name : secondaryName;
	}

	public BigNumber getCostAtLevel(int level) {
		BigNumber ret;
		if (type == DamageType.CLICK) {
			// CLICK heroes start at level + 3 up to level 18 and at 22 from level 19 on. Level 5
			// starts at 8 and becomes about 10.29 after four ×1.065 steps, before rounding.
			ret = new BigNumber(level < 19 ? level + 4 - 1 : 22.0);
		} else {
			ret = new BigNumber(baseCost);
		}
		for (int i = 1; i < level; ++i) {
			ret.multiply(1.065);
		}
		ret.round();
		return ret;
	}

	public int getId() {
		return heroId;
	}

	/**
	 * Fills cost, cost10 and cost100 with the summed prices of the next 1, 10 and 100 levels, each
	 * level rounded before it is added. All three are then scaled by the DOGCOG multiplier, on the
	 * short path for low CLICK levels too.
	 */
	public TierSet buildTiers(final int level) {
		// Below 19, a CLICK hero's start value changes with each level, so compounding one running
		// value would misprice these levels; the short path prices each level from scratch.
		if (level < 19 && type == DamageType.CLICK) {
			return buildShortTiers(level);
		}
		TierSet ret = new TierSet();
		BigNumber levelCost;
		if (type == DamageType.CLICK) {
			levelCost = new BigNumber(level < 19 ? level + 4 - 1 : 22.0);
		} else {
			levelCost = new BigNumber(baseCost);
		}
		// From here the start value is fixed, so the loops below keep compounding one unrounded
		// running value and round a separate copy for each level.
		for (int i = 1; i < level; ++i) {
			levelCost.multiply(1.065);
		}
		ret.cost.set(levelCost).round();
		// totalCost and this.levelCost are shared scratch fields, so concurrent calls on one hero
		// would corrupt each other's sums.
		totalCost.set(this.levelCost.set(levelCost).round());

		for (int i = level + 1; i < level + 10; ++i) {
			levelCost.multiply(1.065);
			totalCost.add(this.levelCost.set(levelCost).round());
		}

		ret.cost10.set(totalCost);
		for (int i = level + 10;  i < level + 100; ++i) {
			levelCost.multiply(1.065);
			totalCost.add(this.levelCost.set(levelCost).round());
		}
		ret.cost100.set(totalCost);

		ret.cost.multiply(AncientType.DOGCOG.getInfo().getBonusFactor());
		ret.cost10.multiply(AncientType.DOGCOG.getInfo().getBonusFactor());
		ret.cost100.multiply(AncientType.DOGCOG.getInfo().getBonusFactor());

		return ret;
	}

	public DamageType getType() {
		return type;
	}

	public Array<UpgradeItem> getUpgrades() {
		return upgrades;
	}

	public int getMinLevel() {
		return minLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public String getDescription() {
		return description;
	}

	public String getExtraDescription() {
		return extraDescription;
	}

}
