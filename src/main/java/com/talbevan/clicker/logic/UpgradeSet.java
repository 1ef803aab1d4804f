/*
 * Extends a parent Hero with a level and a list of Skill upgrades that scale its damage. The
 * constructor copies the parent's upgrades as DISABLED skills. Level changes and purchases then
 * keep in step the level, a damage multiplier built from purchased DMG skills, and the two numbers
 * handed out by getBaseDps and getBaseCost. purchaseByIds and onLevelUp also rerun
 * refreshAvailability, which unlocks and enables skills by level.
 */
package com.talbevan.clicker.logic;

import com.badlogic.gdx.utils.Array;

import java.util.List;

public class UpgradeSet extends Hero {
    /**
     * getBaseDps and getBaseCost return these same two objects each time, and the class changes
     * them only through their setters.
     */
    private BigNumber baseStats = new BigNumber();
    private BigNumber currentStats = new BigNumber();
    /**
     * Product of the multipliers of purchased DMG skills; it is 1 when none are bought.
     */
    private float damageMultiplier = 1;

    private Array<Skill> items = new Array<Skill>();

    private int level;

    public UpgradeSet(Hero parent, int level) {
        super(parent);
        this.level = level;

        // applyStats sees damageMultiplier still at 1 here, and loadItems must run before
        // refreshAvailability, which walks the items.
        updateCurrentStats();
        applyStats();
        loadItems(parent);
        refreshAvailability();
    }

    private void loadItems(Hero parent) {
        for (UpgradeItem u : parent.getUpgrades()) {
            items.add(new Skill(u, UpgradeState.DISABLED));
        }
    }

    private void applyStats() {
        baseStats.setBase(baseDps);
        baseStats.setLevel(level);
        baseStats.setMultiplier(damageMultiplier);
    }

    private void updateCurrentStats() {
        currentStats.setBase(getCostAtLevel(level));
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public BigNumber getDamageAt(int k) {
        // Scales the parent's damage by the current damage multiplier.
        return super.getDamageAt(k).setMultiplier(damageMultiplier);
    }

    /**
     * Does not check the level or current state; tryPurchase is the entry point that checks the
     * required level first.
     */
    public void purchase(Skill itemHero) {
        itemHero.setState(UpgradeState.PURCHASED);
        
        recalculateMultiplier();
        applyStats();
    }

    /**
     * Restores saved purchases. Unknown ids are skipped, repeated ids set the same state again,
     * and the multiplier, stats and availability are recomputed once at the end.
     */
    public void purchaseByIds(List<Integer> purchasedUpgradesList) {
        for(Integer itemId : purchasedUpgradesList) {
            Skill item = findSkill(itemId);
            if (item != null) {
                item.setState(UpgradeState.PURCHASED);
            }
        }
        recalculateMultiplier();
        applyStats();
        refreshAvailability();
    }

    @Override
    public BigNumber getBaseCost() {
        return currentStats;
    }

    /**
     * Stores the new level, then refreshes both stat numbers and unlocks skills whose required
     * level is now met.
     */
    @Override
    public void onLevelUp(int newLevel) {
        level = newLevel;
        applyStats();
        updateCurrentStats();
        refreshAvailability();
    }

    /**
     * Linear search by id that returns null when there is no match.
     */
    public Skill findSkill(int id) {
        for (Skill item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public BigNumber getBaseDps() {
        return baseStats;
    }

    /**
     * Example at level 30 with DISABLED skills requiring 10, 25, 50 and 100. The first two become
     * LEVEL_ENABLED and enabled; the 50 skill stays DISABLED but enabled, and the 100 skill is
     * disabled. States never go back to DISABLED here.
     */
    public void refreshAvailability() {
        // a still locked upgrade is enabled only when the one before it is not locked
        boolean availabilityBlocked = false;
        for(Skill item: items) {
            if (item.getState() != UpgradeState.DISABLED) {
                item.setEnabled(!availabilityBlocked);
                availabilityBlocked = false;
                continue;
            }
            if (level >= item.getRequiredLevel()) {
                item.setState(UpgradeState.LEVEL_ENABLED);
                item.setEnabled(true);
                availabilityBlocked = false;
            } else {
                item.setEnabled(!availabilityBlocked);
                availabilityBlocked = true;
            }
        }
    }

    /**
     * Unknown ids and skills above the current level are ignored without any signal to the caller.
     */
    public void tryPurchase(int id) {
        Skill itemHero = findSkill(id);
        if (itemHero != null && level >= itemHero.getRequiredLevel()) {
            purchase(itemHero);
        }
    }

    /**
     * Starts from 1 and multiplies in each purchased DMG skill, so multipliers of 2 and 1.5 give
     * 3.
     */
    public void recalculateMultiplier() {
        damageMultiplier = 1;
        for (Skill tier : items) {
            if (tier.getState() == UpgradeState.PURCHASED && tier.getType() == UpgradeType.DMG) {
                damageMultiplier *= tier.getMultiplier();
            }
        }
    }

    public Array<Skill> getItems() {
        return items;
    }
}
