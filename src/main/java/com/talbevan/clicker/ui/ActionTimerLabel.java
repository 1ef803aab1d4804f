/*
 * Shows an ActionTimer's remaining time as a "minutes:seconds" label. Each frame, act passes the
 * current clock time to the timer's tick. The text is rewritten only when an ACTION_TIC event
 * arrives through GameEventBus, which triggers a read of getRemaining. One builder is reused for
 * every format, so no new string is allocated per update.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.StringBuilder;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.ActionTimer;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;

public class ActionTimerLabel extends Group implements GameEventListener {

    ActionTimer timer;
    StyledLabel label;

    public ActionTimerLabel(ActionTimer timer) {
        this.timer = timer;
        label = new StyledLabel(TextStyle.HIT, 40f);
        label.setColor(Color.WHITE);
        // The sample text gives the label a real width and height, so the group can size itself
        // before any event has set the actual time.
        label.setText("2:59");
        addActor(label);
        setSize(label.getWidth(), label.getHeight());

        GameEventBus.addListener(GameEvent.ACTION_TIC, this);
    }

    /**
     * Splits milliseconds into whole minutes and leftover seconds, padding seconds to two digits:
     * 125000 gives min 2 and sec 125 - 120 = 5, so "2:05". It returns the shared builder, so the
     * next call overwrites the text.
     */
    private CharSequence formatTime(long dt) {
        builder.setLength(0);
        int min = (int) (dt/60000);
        builder.append(min);
        int sec = (int) (dt/1000 - min*60);
        builder.append(sec < 10 ? ":0" : ":");
        builder.append(sec);
        return builder;
    }

    StringBuilder builder = new StringBuilder();

    @Override
    public void onEvent(GameEvent e) {
        label.setText(formatTime(timer.getRemaining()));
    }

    @Override
    public void act(float delta) {
        timer.tick(ClickerGame.clock.now());
        super.act(delta);
    }
}
