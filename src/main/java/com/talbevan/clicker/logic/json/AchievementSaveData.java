/*
 * Keeps one achievement's saved progress (its id, a long current value, an integer reached value
 * and a start time) as a plain bean with getters and setters. toString renders the object as JSON
 * through the serializer that CacheUtils.createJson returns.
 */
package com.talbevan.clicker.logic.json;

import com.talbevan.clicker.storage.CacheUtils;

public class AchievementSaveData {

    private long currentValue;
    private String id;
    private int reached;
    private long startTime;


    public long getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(long currentValue) {
        this.currentValue = currentValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReached() {
        return reached;
    }

    public void setReached(int reached) {
        this.reached = reached;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return CacheUtils.createJson().toJson(this);
    }

}
