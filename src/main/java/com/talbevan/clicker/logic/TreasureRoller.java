/*
 * Decides treasure drops with a chance that grows on every miss; counter holds the rolls since the
 * last hit.
 */
package com.talbevan.clicker.logic;

public class TreasureRoller {
    public static double BASE_CHANCE = 0.01f;
    private double accumulator = TreasureRoller.BASE_CHANCE;
    int counter = 0;

    public boolean roll() {
        ++counter;
        if (Math.random() <= accumulator) {
            // A hit subtracts 1 after the usual step. With factor 1 and a chance near 0.05 this
            // leaves about -0.94, so roughly 94 misses pass before another hit can come.
            accumulator += TreasureRoller.BASE_CHANCE * AncientType.DORA.getInfo().getBonusFactor() - 1;
            counter = 0;
            return true;
        } else {
            accumulator += TreasureRoller.BASE_CHANCE * AncientType.DORA.getInfo().getBonusFactor();
            return false;
        }
    }

}
