/*
 * Purchase states of an upgrade; HintManager shows the upgrade hint when hero 1's first skill is
 * BUY_ENABLED.
 */
package com.talbevan.clicker.logic;

public enum UpgradeState {
    PURCHASED,
    BUY_ENABLED,
    LEVEL_ENABLED,
    DISABLED

}
