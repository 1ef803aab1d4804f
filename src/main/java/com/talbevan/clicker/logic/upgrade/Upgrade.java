/*
 * Base for soul-bought upgrades holding a single level. Subclasses set the price, cap, display
 * multiplier and bonus. Purchases spend souls through the player, add the spent amount to
 * AncientManager's running total, raise or set the level, then run the subclass's onPurchased
 * hook. Bonuses read by effects are neutral, a factor of 1 and an amount of 0, while
 * AncientManager is disabled.
 */
package com.talbevan.clicker.logic.upgrade;

import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameLogic;

public abstract class Upgrade {

    long level;

    public CharSequence getValueText() {
        // An unbought upgrade shows one level's value, e.g. 25 at level 0 with multiplier 25.
        long val = level == 0 ? 1 : level;
        return String.valueOf(val * getMultiplier());
    }

    public void setLevel(long level) {
        // Levels above the cap are clamped, e.g. setLevel(50) on a cap of 40 stores 40.
        this.level = Math.min(level, getMaxLevel());
    }

    public abstract long getMultiplier();

    /**
     * Checks souls, which both purchase paths spend through tryPaySouls.
     */
    public boolean canBuy(GameLogic player) {
        return player.getSouls() >= getCost() && !isMaxed();
    }

    public long getCost() {
        return 0;
    }

    public void onPurchased(GameLogic player) {
    }

    public boolean tryEquip(GameLogic player) {
        long cost = AncientManager.getEquipCost();
        if (player.tryPaySouls(cost)) {
            AncientManager.addAccumulated(cost);
            // Equipping sets the level to 1 whatever it was before.
            setLevel(1);
            onPurchased(player);
            return true;
        }
        return false;
    }

    public boolean tryUpgrade(GameLogic player) {
        // The cost is read before paying, so it is the price at the current level.
        long cost = getCost();
        // The cap is checked before spending, so a maxed upgrade never takes souls.
        if (level >= getMaxLevel() || !player.tryPaySouls(cost)) {
            return false;
        }
        AncientManager.addAccumulated(cost);
        setLevel(getLevel() + 1);
        onPurchased(player);
        return true;
    }

    public long getLevel() {
        return level;
    }

    protected long getNextLevel() {
        return level + 1;
    }

    protected long getScaledCost() {
        return Math.round(Math.pow(level + 1, 1.5));
    }

    public long getMaxLevel() {
        return Integer.MAX_VALUE;
    }

    public double getBonusFactor() {
        if (AncientManager.isEnabled()) {
            return getBonusMultiplier();
        }
        return 1;
    }

    protected double getBonusMultiplier() {
        return 1;
    }

    public long getBonusAmount() {
        if (AncientManager.isEnabled()) {
            return computeBonusAmount();
        }
        return 0;
    }

    protected long computeBonusAmount() {
        return 0;
    }

    public boolean isMaxed() {
        return level >= getMaxLevel();
    }
}
