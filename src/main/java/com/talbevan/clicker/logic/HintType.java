/*
 * Hint kinds passed to HintListener; HintManager and RateAsker choose which ones to send.
 */
package com.talbevan.clicker.logic;

public enum HintType {
    START,
    FIRST_HERO,
    SECOND_LEVEL,
    SECOND_HERO,
    BOSS,
    UPGRADE,
    MAGIC,
    DPS_TABLE,
    DPS_TABLE2,
    BOSS_FAIL,
    ASK_RATE,
    VERSION_UPDATE, ASK_ALARM, VERSION_UPDATE_CLOUD

}
