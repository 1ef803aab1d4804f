/*
 * Receives each hint to show; HintManager and RateAsker call onHint with its type.
 */
package com.talbevan.clicker.logic;

public interface HintListener {
    void onHint(HintType type);
}
