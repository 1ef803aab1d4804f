/*
 * Immutable range of longs with both ends inclusive, used as a timed achievement's window; it
 * reports how much of the window is left from a given point.
 */
package com.talbevan.clicker.logic.achievement;

import com.talbevan.clicker.storage.CacheUtils;

public class LongRange {

    private final long start;
    private final long end;

    private LongRange() {
        // Both ends at -1, so the only value this range contains is -1.
        this(-1, -1);
    }

    public LongRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public boolean contains(long current) {
        return current >= start && current <= end;
    }

    //returns -1 if not in range
    public long remainingFrom(long current) {
        if (contains(current)) {
            // With a range of 0..100, 40 gives 60, 100 gives 0 and 101 gives -1, so -1 is the only
            // out-of-range result.
            return end - current;
        }
        return -1;
    }

    @Override
    public String toString() {
        return CacheUtils.createJson().toJson(this);
    }
}
