/*
 * Holds the game's ancients in two static lists: available, the offer read by index, and equipped,
 * newest first. purchase pays through Upgrade.tryEquip and buyReroll through
 * GameLogic.tryPaySouls, and each then draws a fresh seed. shuffle sorts the offer into enum order
 * before shuffling it with the seed, so one seed and one set of ancients give one order. loadSave
 * and rebirth rebuild both lists through resetAll, and rebirth turns 80% of accumulated into
 * souls.
 */
package com.talbevan.clicker.logic;

import com.badlogic.gdx.Gdx;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.json.AncientData;
import com.talbevan.clicker.logic.upgrade.Upgrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AncientManager {
    public static boolean enabled = true;
    public static long seed;
    private static long accumulated;
    /**
     * Indexed by the number of equipped ancients, so the first equip costs 1 soul and the fourth
     * costs 5.
     */
    public static long[] EQUIP_COSTS = {
            1,2,3,5,10,30,60,100,200,400,700,
            1000,1500,2000,
            3000, 3500, 4000,
            5000, 6000, 7500,10_000,12_000,16_000,20_000,
            30_000,50_000,70_000,100_000,150_000
    };
    /**
     * Matches EQUIP_COSTS in length and indexing.
     */
    public static long[] REROLL_COSTS = {
            1, 1, 1, 4,5,10,25,40,80,150, 250,400,550,
            700,900,1100, 1400,1700,
            2000,2500,3000,4000,5000,8000,10_000,15_000,20_000,30_000,50_000
    };
    public static Map<AncientType, Upgrade> variantByAncient = new HashMap<>();
    public static LinkedList<AncientType> equipped = new LinkedList<>();
    public static List<AncientType> available = new ArrayList<AncientType>();


    public static long generateSeed() {
        return (long) (Math.random() * Long.MAX_VALUE);
    }

    public static AncientType getAncient(int index){
        return available.get(index);
    }

    public static void addAccumulated(long s) {
        accumulated = accumulated + s;
    }

    /**
     * Sets every ancient's level to 0 and calls onPurchased so its effect is reapplied at that
     * level. It then lists all ancients as available in enum order, and callers reshuffle
     * afterwards.
     */
    public static void resetAll(GameLogic logic) {
        equipped.clear();
        available.clear();
        for (AncientType ancientType: AncientType.values()){
            ancientType.getInfo().setLevel(0L);
            ancientType.getInfo().onPurchased(logic);
            available.add(ancientType);
        }
    }

    public static void loadSave(List<AncientData> saveData, long seed, long accumulated) {
        AncientManager.seed = seed;
        AncientManager.accumulated = accumulated;
        // Resetting first makes the save the only source of levels; each saved ancient then moves
        // from the offer to the front of equipped.
        resetAll(ClickerGame.instance.logic);
        for (AncientData save: saveData){
            AncientType type = AncientType.fromId(save.id);
            if (type != null){
                type.getInfo().setLevel(save.level);
                equipped.addFirst(type);
                available.remove(type);
                type.getInfo().onPurchased(ClickerGame.instance.logic);
            } else {
                // Unknown ids are logged and skipped, so the rest of the save still loads.
                Gdx.app.error("Clicker", "error ancient id=" + save.id + " in save data");
            }
        }
        // Shuffling with the saved seed brings back the offer order that went with it.
        shuffle();
    }

    private static void reroll() {
        AncientManager.seed = generateSeed();
        shuffle();
    }

    private static void shuffle() {
        Collections.sort(available);
        Collections.shuffle(available, new Random(seed));
    }

    public static void setEnabled(boolean enabled) {
        AncientManager.enabled = enabled;
    }

    public static boolean purchase(int index, GameLogic game) {
        AncientType type = available.get(index);
        if (type.getInfo().tryEquip(game)){
            equipped.addFirst(type);
            available.remove(type);
            reroll();
            return true;
        }
        return false;
    }

    public static boolean hasAvailable() {
        return !available.isEmpty();
    }

    public static boolean buyReroll(GameLogic game) {
        long cost = getRerollCost();
        if (game.tryPaySouls(cost)){
            reroll();
            return true;
        }
        return false;
    }

    public static boolean isEquippedEmpty() {
        return equipped.isEmpty();
    }

    public static boolean canAffordReroll(GameLogic game) {
        // Compares souls against the reroll cost, as tryPaySouls does in buyReroll.
        return game.getSouls() >= getRerollCost();
    }

    public static long getEquipCost() {
        return EQUIP_COSTS[equipped.size()];
    }

    /**
     * Souls get the bonus before accumulated is zeroed; this order matters because getRebirthBonus
     * reads accumulated.
     */
    public static void rebirth(GameLogic game) {
        game.setSouls(game.getSouls() + getRebirthBonus());
        accumulated = 0;
        resetAll(game);
        // resetAll lists the offer in enum order; the seed deals it as a reload would.
        shuffle();
        // Stats are recalculated only after resetAll has reapplied every ancient at level 0, and
        // DPS listeners are then told.
        game.recalculateStats();
        game.notifyListeners(GameChange.DPS);
    }

    public static long getRerollCost() {
        return REROLL_COSTS[equipped.size()];
    }

    public static boolean canAffordEquip(GameLogic game) {
        return game.getSouls() >= getEquipCost();
    }

    /**
     * equipped runs newest first and addFirst reverses it, so the save runs oldest first, and
     * loadSave's addFirst reverses it back. For example, equipped [C, B, A] saves as [A, B, C] and
     * reloads as [C, B, A].
     */
    public static List<AncientData> getSaveData() {
        LinkedList<AncientData> result = new LinkedList<AncientData>();
        for (AncientType ancient: equipped){
            result.addFirst(new AncientData(ancient.getId(), ancient.getInfo().getLevel()));
        }
        return result;
    }

    public static int getAvailableCount() {
        return available.size();
    }

    public static long getSeed() {
        return seed;
    }

    public static long getAccumulated() {
        return accumulated;
    }

    /**
     * Rounds 80% of accumulated up, e.g. 7 gives 5.6 and then 6 souls.
     */
    public static long getRebirthBonus() {
        return (long) Math.ceil(accumulated * 0.8);
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
