/*
 * Counts down a boost whose length in minutes comes from DURATIONS by level. start sets the start
 * time, level and remaining time and reports them, and onTick refreshes the remaining time at most
 * once per second. onTick reports OPEN when the time reaches zero. advance pays a reward from the
 * host's click total and restarts at the next level. Calls go to a no-op listener until
 * setListener replaces it.
 */
package com.talbevan.clicker.logic;

public class BoostTimer {
    public static final int[] DURATIONS = {5,10,10,20,20,20,30,30,30};
    BigNumber reward = new BigNumber();
    TimerListener listener = new TimerListener() {
        @Override
        public void onTick(long remaining) {

        }

        @Override
        public void onStateChanged(DoorState state) {

        }
    };
    GameLogic host;
    long startTime;
    long duration;
    long lastTick;
    long remaining;
    int level;

    public BoostTimer(GameLogic host) {
        this.host = host;
    }

    private void updateRemaining(long now) {
        remaining = Math.max(0, startTime + duration - now);
    }

    private void notifyListener() {
        listener.onTick(remaining);
        listener.onStateChanged(remaining == 0 ? DoorState.OPEN : DoorState.CLOSE);
    }

    private void pushState() {
        this.reward.setValue(host.getClickTotal());
        if ( !host.isBossLevel()) {
            this.reward.multiply(10.0);
        }
        host.gainScore(reward);
    }

    public long getRemaining() {
        return remaining;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
        notifyListener();
    }

    public void setLevel(int level) {
        // Out-of-range levels fall back to 0: advance from level 8 asks for 9 and gets 5 minutes,
        // matching getNextDuration. Level 3 gives 20 × 60000 = 1,200,000 ms.
        this.level = (level < 0 || level >= DURATIONS.length) ? 0 : level;
        duration = DURATIONS[this.level] * 60000;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start(long l, long now, int level) {
        // A start time after now counts as 0, which leaves nothing remaining for any now past the
        // duration, so the door reports open.
        startTime = now < l ? 0 : l;
        setLevel(level);
        updateRemaining(now);
        notifyListener();
    }

    public long getStartTime() {
        return startTime;
    }

    public void onTick(long now){
        if (now - lastTick > 1000){
            lastTick = now;
            if (remaining > 0){
                updateRemaining(now);
                if (remaining > 0) {
                    listener.onTick(remaining);
                } else {
                    remaining = 0;
                    listener.onStateChanged(DoorState.OPEN);
                }
            }
        }
    }

    /**
     * Reuses the reward object that pushState fills, so the returned value changes with later
     * calls.
     */
    public BigNumber getState() {
        reward.setValue(host.getClickTotal());
        if ( !host.isBossLevel()) {
            reward.multiply(10.0);
        }
        return reward;
    }

    public void advance(long l) {
        pushState();
        start(l, l, level + 1);
    }

    public int getLevel() {
        return level;
    }

    public int getNextDuration() {
        if (level < 0 || level >= DURATIONS.length - 1) return DURATIONS[0];
        else return DURATIONS[level + 1];
    }
}
