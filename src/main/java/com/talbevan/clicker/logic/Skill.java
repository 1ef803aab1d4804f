package com.talbevan.clicker.logic;

/**
 * One hero skill: the registry's UpgradeItem with its purchase state in the current game.
 */
public class Skill {

	private final UpgradeItem item;
	private UpgradeState state;
	private boolean shown = true;
	private boolean highlighted;

	public Skill(UpgradeItem item, UpgradeState state) {
		this.item = item;
		this.state = state;
	}

	public UpgradeState getState() {
		return state;
	}

	/**
	 * Only the state changes during a game; the item stays fixed.
	 */
	public void setState(UpgradeState state) {
		this.state = state;
	}

	/**
	 * Whether the skill's cell is shown; UpgradeSet hides the ones behind a still locked skill.
	 */
	public void setEnabled(boolean shown) {
		this.shown = shown;
	}

	public boolean isShown() {
		return shown;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * The check is left to the item, so it ignores this skill's state.
	 */
	public boolean canAfford(BigNumber gold) {
		return item.canAfford(gold);
	}

	public int getId() {
		return item.getId();
	}

	/**
	 * The hero the skill belongs to (the item's tier).
	 */
	public int getHeroId() {
		return item.getTier();
	}

	public UpgradeType getType() {
		return item.getKind();
	}

	/**
	 * The skill's power: a factor for DMG, DPS and GOLD, a share or chance for CLICK_DPS, CHANCE
	 * and CRIT, the magic id for MAGIC.
	 */
	public float getValue() {
		return item.getPower();
	}

	/**
	 * getMultiplier, getLevel, getCost, getItemId and getItemLevel are aliases: getItemId gives
	 * the hero id and getItemLevel the skill id.
	 */
	public float getMultiplier() {
		return getValue();
	}

	/**
	 * The hero level the skill needs (the item's slot).
	 */
	public int getRequiredLevel() {
		return item.getSlot();
	}

	public int getLevel() {
		return getRequiredLevel();
	}

	public BigNumber getPrice() {
		return item.getStat();
	}

	public BigNumber getCost() {
		return getPrice();
	}

	/**
	 * The icon is the item's sort index; 0 (a bare category) has none.
	 */
	public int getIconId() {
		return item.getLevel();
	}

	public CharSequence getName() {
		return item.getTitle();
	}

	public String getDescription() {
		return item.getDescription();
	}

	public String getTooltip() {
		return item.getNote();
	}

	public int getItemId() {
		return getHeroId();
	}

	public int getItemLevel() {
		return getId();
	}
}
