/*
 * Two damage kinds, CLICK and DPS, with no data or behavior attached.
 */
package com.talbevan.clicker.logic;

public enum DamageType {
    CLICK,
    DPS
}
