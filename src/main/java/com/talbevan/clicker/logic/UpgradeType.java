/*
 * Lists upgrade effects as a small tree: five base kinds, three stand-alone effects, and variants
 * that name a base kind as parent. Each variant carries its strength in value and a sortIndex
 * separate from declaration order, e.g. DMG150 has 2 and DMG125 has 3. Its text and label are
 * formatted from TextKey once, when the enum initializes.
 */
package com.talbevan.clicker.logic;

import com.talbevan.clicker.text.TextKey;

public enum UpgradeType {
    /**
     * Base kinds use the no-argument constructor: value 0, empty text, sortIndex 0, a null label,
     * and themselves as base.
     */
    DMG, CLICK_DPS, DPS, MAGIC, GOLD,
    UNIVERSE(0, TextKey.NEW_WORLD.toString(), 18),
    CHANCE(0.03f, TextKey.INCREASES_CRITICAL_CHANCE.formatArgs(new Object[]{"3"}), 16),
    CRIT(0.05f, TextKey.INCREASES_CRITICAL_MULTIPLIER.formatArgs(new Object[]{"5"}), 17),
    /**
     * For damage, DPS and gold variants, value is 1 plus the quoted percent, e.g. 125 becomes 2.25
     * and 10 becomes 1.1. CLICK instead stores 0.5% as 0.005.
     */
    DMG100(DMG, 2f, TextKey.INCREASES_DPS.formatArgs(new Object[]{"100"}), 1),
    DMG125(DMG, 2.25f, TextKey.INCREASES_DPS.formatArgs(new Object[]{"125"}), 3),
    DMG150(DMG, 2.5f, TextKey.INCREASES_DPS.formatArgs(new Object[]{"150"}), 2),
    DMG200(DMG, 3f, TextKey.INCREASES_DPS.formatArgs(new Object[]{"200"}), 14),
    /**
     * Magic variants store the magic number itself as value, 1 to 9, matching the index given to
     * TextKey.getMagic.
     */
    MAGIC_1(MAGIC, 1, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(1)}), 21),
    MAGIC_2(MAGIC, 2, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(2)}), 22),
    MAGIC_3(MAGIC, 3, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(3)}), 23),
    MAGIC_4(MAGIC, 4, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(4)}), 24),
    MAGIC_5(MAGIC, 5, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(5)}), 25),
    MAGIC_6(MAGIC, 6, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(6)}), 26),
    MAGIC_7(MAGIC, 7, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(7)}), 27),
    MAGIC_8(MAGIC, 8, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(8)}), 28),
    MAGIC_9(MAGIC, 9, TextKey.OPEN_MAGIC.formatArgs(new Object[]{TextKey.getMagic(9)}), 29),
    DPS10(DPS, 1.1f, TextKey.INCREASES_ALL_DPS.formatArgs(new Object[]{"10"}), 15),
    DPS15(DPS, 1.15f, TextKey.INCREASES_ALL_DPS.formatArgs(new Object[]{"15"}), 5),
    DPS20(DPS, 1.2f, TextKey.INCREASES_ALL_DPS.formatArgs(new Object[]{"20"}), 6),
    DPS25(DPS, 1.25f, TextKey.INCREASES_ALL_DPS.formatArgs(new Object[]{"25"}), 7),
    DPS30(DPS, 1.3f, TextKey.INCREASES_ALL_DPS.formatArgs(new Object[]{"30"}), 8),
    CLICK(CLICK_DPS, 0.005f, TextKey.DPS_INCREASES_CLICK_DAMAGE.formatArgs(new Object[]{"0.5"}), 13),
    GOLD15(GOLD, 1.15f, TextKey.INCREASES_GOLD_FOUND.formatArgs(new Object[]{"15"}), 9),
    GOLD20(GOLD, 1.2f, TextKey.INCREASES_GOLD_FOUND.formatArgs(new Object[]{"20"}), 10),
    GOLD25(GOLD, 1.25f, TextKey.INCREASES_GOLD_FOUND.formatArgs(new Object[]{"25"}), 11),
    GOLD50(GOLD, 1.5f, TextKey.INCREASES_GOLD_FOUND.formatArgs(new Object[]{"50"}), 12);

    float value;
    String text;
    int sortIndex;
    UpgradeType base;
    CharSequence label;

    UpgradeType() {
        this.text = "";
        this.base = this;
    }

    /**
     * Stand-alone effects are their own base, so getBase returns them, as it does for the base
     * kinds.
     */
    UpgradeType(float value, String text, int sortIndex) {
        this.value = value;
        this.text = text;
        this.sortIndex = sortIndex;
        this.base = this;
        this.label = TextKey.format(this.name());
    }
    /**
     * Variants point base at their parent, which UpgradeItem reads as its kind.
     */
    UpgradeType(UpgradeType parent, float value, String text, int sortIndex) {
        this.value = value;
        this.text = text;
        this.sortIndex = sortIndex;
        this.base = parent;
        this.label = TextKey.format(this.name());
    }

    public float getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public UpgradeType getBase() {
        return base;
    }

    public CharSequence getLabel() {
        return label;
    }
}
