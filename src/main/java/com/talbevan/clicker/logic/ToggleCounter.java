/*
 * Counter starting at 1; getParity gives 0 for odd values and 1 for even ones, e.g. 2 gives 1.
 */
package com.talbevan.clicker.logic;

public class ToggleCounter {
    private long value = 1L;

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public int getParity() {
        return (int) ((value - 1) % 2);
    }
}
