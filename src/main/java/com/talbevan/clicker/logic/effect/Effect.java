/*
 * Timed ability base with three phases: running for endTime milliseconds after start, cooling
 * until scaledDuration has passed since start, then ready again. update drives these changes from
 * a caller-supplied time and fires MAGIC_STATE at each one. Subclasses hook apply on start and
 * onExpire when running ends. Static fields shared by every instance keep the last three non-pause
 * starts and a paused flag that PauseEffect sets and the next start clears.
 */
package com.talbevan.clicker.logic.effect;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameLogic;

public class Effect {
    /**
     * Times are milliseconds; endTime and scaledDuration are spans measured from startTime, not
     * absolute timestamps.
     */
    protected long startTime, endTime, remaining, scaledDuration, delay, baseDuration;
    protected boolean running, cooling, ready;
    /**
     * EMPTY fills the history at first, so the history fields are never null.
     */
    public static Effect EMPTY = new Effect(0, 0);
    protected static Effect activeEffect = Effect.EMPTY;
    protected static Effect previousEffect = Effect.EMPTY;
    protected static Effect earlierEffect = Effect.EMPTY;
    protected int slot;
    protected GameLogic player;
    private boolean enabled;
    protected static boolean paused;

    public Effect(long delay, long duration, GameLogic player, int slot) {
        // delay must be set before computeEndTime, since overrides read it; those overrides run
        // before any subclass constructor body.
        this.delay = delay * 1000;
        computeEndTime();
        this.baseDuration = duration * 1000;
        computeScaledDuration();
        this.ready = true;
        this.enabled = true;
        this.player = player;
        this.slot = slot;
    }

    public Effect(long delay, long duration) {
        this.delay = delay * 1000;
        computeEndTime();
        this.baseDuration = duration * 1000;
        computeScaledDuration();
        this.ready = true;
        this.enabled = true;
    }

    public void apply() {
    }

    public void computeEndTime() {
    }

    public void onExpire() {
    }

    public void cancel() {
        if (enabled) return;
        if (running) {
            running = false;
            onExpire();
        }
        this.cooling = false;
        this.ready = true;
    }

    public void restore(Long lastRecordedStart, long dpsDelta, long savedPausedAt) {
        if (this.running || lastRecordedStart == null) return;
        startTime = lastRecordedStart;
        // A saved start in the future is shifted back by the clock's paused time
        if (startTime > ClickerGame.clock.now()) {
            long skew = ClickerGame.clock.totalPaused() - savedPausedAt;
            startTime = ClickerGame.clock.now() - skew - dpsDelta + lastRecordedStart;
        }
        // Clamps start into [now - scaledDuration, now]; e.g. scaledDuration 60000, now 100000,
        // start 30000 gives 40000, so the cooldown ends on the next update.
        if (startTime > ClickerGame.clock.now() || ClickerGame.clock.now() - startTime > scaledDuration) {
            startTime = ClickerGame.clock.now() - scaledDuration;
        }
        // Restored effects resume only in the cooling phase, never running.
        this.running = false;
        this.ready = false;
        this.cooling = true;
    }

    public void reset() {
        this.enabled = true;
        this.ready = true;
        this.cooling = false;
        this.running = false;
    }

    private boolean isEndReached(long now) {
        return endTime <= now - startTime;
    }

    private boolean isScaledElapsed(long now) {
        return scaledDuration <= now - startTime;
    }

    public void start(long now) {
        if (enabled || !ready) return;
        startTime = now;
        running = true;
        ready = false;
        // apply sees the paused flag left by an expired PauseEffect before the next line clears
        // it.
        apply();
        setPaused(false);
        // PauseEffect stays out of the history, so ChainEffect never targets it.
        if (!(this instanceof PauseEffect)) {
            earlierEffect = previousEffect;
            previousEffect = activeEffect;
            activeEffect = this;
        }
        GameEventBus.fire(GameEvent.MAGIC_STATE);
    }

    public void update(long now) {
        if (enabled) return;
        if (running) {
            // remaining counts down to the end of the cooldown span, even while still running.
            remaining = startTime + scaledDuration - now;
            if (isEndReached(now)) {
                running = false;
                // If the cooldown span is already over, e.g. endTime 7000 with scaledDuration
                // 5000, the effect goes straight to ready.
                cooling = !isScaledElapsed(now);
                ready = !cooling;
                onExpire();
                GameEventBus.fire(GameEvent.MAGIC_STATE);
            }
        }
        if (cooling) {
            if (isScaledElapsed(now)) {
                cooling = false;
                ready = true;
                GameEventBus.fire(GameEvent.MAGIC_STATE);
            } else {
                remaining = startTime + scaledDuration - now;
            }
        }
    }

    public void computeScaledDuration() {
        // For example baseDuration 60000 with a factor of 0.9 gives 54000; the constructor
        // computes it, so later upgrade changes need another call.
        scaledDuration = (long) (baseDuration * AncientType.VAAGUR.getUpgrade().getBonusFactor());
    }

    public static void setPaused(boolean paused) {
        Effect.paused = paused;
    }

    public static boolean isPaused() {
        return paused;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCooling() {
        return cooling;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isReady() {
        return ready;
    }

    public long getRemaining() {
        return remaining;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSlot() {
        return slot;
    }

    public long getStartTime() {
        return startTime;
    }
}
