/*
 * A public id and level pair, with both an empty constructor and a filling one.
 */
package com.talbevan.clicker.logic.json;

public class AncientData {
    public int id;
    public long level;

    public AncientData() {
    }

    public AncientData(int id, long level) {
        this.id = id;
        this.level = level;
    }
}
