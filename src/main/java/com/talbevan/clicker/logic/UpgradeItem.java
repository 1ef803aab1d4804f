/*
 * Describes one purchasable upgrade: ids, tier, level, kind, power, slot, the amount canAfford
 * checks against, and display texts. The first constructor takes every value as given. The second
 * reads kind, power and texts from an UpgradeType and derives the amount through computeStat.
 * canAfford tests a player's number against that amount.
 */
package com.talbevan.clicker.logic;

public class UpgradeItem {
    private int id;
    private int tier;
    private int level;
    private UpgradeType kind;
    private float power;
    private int slot;
    private BigNumber stat;
    private CharSequence title;
    private String description;
    private String note;

    public UpgradeItem(int id, int tier, int level, UpgradeType upgradeSource, float power, int slot, BigNumber base, CharSequence title, String desc) {
        this.id = id;
        this.tier = tier;
        this.level = level;
        this.kind = upgradeSource;
        this.power = power;
        this.slot = slot;
        // Multiplies by 1.0 to keep the base value; whether this copies or changes base depends on
        // BigNumber.
        this.stat = base.multiply(1.0);
        this.title = title;
        this.description = desc;
        // note starts empty in both constructors, and no method here changes it.
        this.note = "";
    }

    public UpgradeItem(int id, int tier, BigNumber stat, int slot, UpgradeType source, int level) {
        this.id = id;
        this.tier = tier;
        this.level = level;
        // kind is the parent kind, so DMG125 gives kind DMG with power 2.25.
        this.kind = source.getBase();
        this.power = source.getValue();
        this.slot = slot;
        this.title = source.getLabel();
        this.description = source.getText();
        this.note = "";
        this.computeStat(stat);
    }

    public boolean canAfford(BigNumber playerStat) {
        return playerStat.covers(this.stat);
    }

    public void setStat(BigNumber stat) {
        this.stat = stat;
    }

    public int getId() { return id; }

    public void computeStat(BigNumber base) {
        int id = this.getId();
        // Ids without a case, such as 1, keep factor 10, and tier 1 doubles it, e.g. id 3 at tier
        // 1 gives 200 times base.
        double factor = 10;
        switch (id) {
            case 2: factor = 25; break;
            case 3: factor = 100; break;
            case 4: factor = 800; break;
            case 5: factor = 8000; break;
            case 6: factor = 40000; break;
            case 7: factor = 400000; break;
        }
        if (tier == 1) factor *= 2;
        // Wraps base in a new number before multiplying, so the caller's base object is left as
        // it was.
        this.setStat(new BigNumber(base).multiply(factor));
        stat.refresh();
    }

    public int getTier() {
        return tier;
    }

    public int getLevel() {
        return level;
    }

    public UpgradeType getKind() {
        return kind;
    }

    public float getPower() {
        return power;
    }

    public int getSlot() {
        return slot;
    }

    public BigNumber getStat() {
        return stat;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }
}
