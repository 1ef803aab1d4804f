/*
 * Lists the ancients, each with a save id, a cap and one Upgrade object that holds its level and
 * effect for the whole game. The display name and description template are looked up by id from
 * TextKey when the enum initializes. The description methods fill the {0} slot from that Upgrade.
 * Ids differ from declaration order, and AncientManager sorts the offer by declaration order
 * before shuffling.
 */
package com.talbevan.clicker.logic;

import com.talbevan.clicker.logic.upgrade.AdvancedSteppedUpgrade;
import com.talbevan.clicker.logic.upgrade.BasicSteppedUpgrade;
import com.talbevan.clicker.logic.upgrade.BoostUpgrade;
import com.talbevan.clicker.logic.upgrade.ChargeUpgrade;
import com.talbevan.clicker.logic.upgrade.CoolingUpgrade;
import com.talbevan.clicker.logic.upgrade.CriticalUpgrade;
import com.talbevan.clicker.logic.upgrade.DiscountUpgrade;
import com.talbevan.clicker.logic.upgrade.DpsUpgrade;
import com.talbevan.clicker.logic.upgrade.EliteSteppedUpgrade;
import com.talbevan.clicker.logic.upgrade.ExpertSteppedUpgrade;
import com.talbevan.clicker.logic.upgrade.MasterSteppedUpgrade;
import com.talbevan.clicker.logic.upgrade.MultiplierUpgrade;
import com.talbevan.clicker.logic.upgrade.QuadUpgrade;
import com.talbevan.clicker.logic.upgrade.ScaledUpgrade;
import com.talbevan.clicker.logic.upgrade.TempoUpgrade;
import com.talbevan.clicker.logic.upgrade.TripleUpgrade;
import com.talbevan.clicker.logic.upgrade.Upgrade;
import com.talbevan.clicker.logic.upgrade.VeteranSteppedUpgrade;
import com.talbevan.clicker.text.TextKey;

public enum AncientType {
    FRAGSWORTH(19, 12, new DpsUpgrade()),
    MAMMON(8, 1, new QuadUpgrade()),
    DOGCOG(11, 18, new CoolingUpgrade()),
    MIMZEE(9, 13, new CriticalUpgrade()),
    PLUTO(10,4, new TripleUpgrade()),
    ATMAN(13, 21, new ScaledUpgrade()),
    DORA(14, 9, new BoostUpgrade()),
    KUMAWAKAMARU(21, 15, new DiscountUpgrade()),
    VAAGUR(20, 7, new TempoUpgrade()),
    CHRONOS(17, 17, new MultiplierUpgrade()),
    CHAWEDO(22,5, new AdvancedSteppedUpgrade()),
    SNIPERINO(25,22, new EliteSteppedUpgrade()),
    BERSERKER(24,11, new BasicSteppedUpgrade()),
    ENERGON(27,10, new ExpertSteppedUpgrade()),
    KLEPTOS(26,2, new MasterSteppedUpgrade()),
    HECATONCHEIR(23,6, new VeteranSteppedUpgrade()),
    BHAAL(15,16, new ChargeUpgrade())
    ;
    int id;
    int cap;
    String name;
    String descriptionTemplate;
    Upgrade info;

    AncientType(int id, int cap, Upgrade info) {
        this.id = id;
        this.cap = cap;
        this.info = info;
        this.name = TextKey.getMaskName(id);
        this.descriptionTemplate = TextKey.getMaskDescription(id);
    }

    /**
     * Linear search by save id, not ordinal; it returns null for an unknown id, which
     * AncientManager.loadSave logs and skips.
     */
    public static AncientType fromId(int ind) {
        for (AncientType type: AncientType.values()) {
            if (ind == type.getId()) return type;
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public int getCap() {
        return cap;
    }

    public String getName() {
        return name;
    }

    /**
     * Fills {0} with the upgrade's formatted value text, while getDescriptionWithValue inserts the
     * raw multiplier through String.valueOf.
     */
    public String getDescription() {
        return descriptionTemplate.replace("{0}", this.info.getValueText());
    }

    public String getDescriptionWithValue() {
        return descriptionTemplate.replace("{0}", String.valueOf(this.info.getMultiplier()));
    }

    /**
     * getInfo and getUpgrade return the same object, so state changed through one is seen through
     * the other.
     */
    public Upgrade getInfo() {
        return info;
    }

    public Upgrade getUpgrade() {
        return info;
    }
}
