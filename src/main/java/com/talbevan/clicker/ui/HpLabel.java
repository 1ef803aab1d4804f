/*
 * Shows the current monster's hit points followed by " HP", rebuilt on every frame from the
 * GameLogic source and kept centred on x = 240. It listens on the event bus only for new and
 * killed monsters, and tints the text white or gray in response.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.StringBuilder;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.text.FontPreset;

public class HpLabel extends StyledLabel implements GameEventListener {
    String suffix = " HP";
    StringBuilder builder = new StringBuilder();
    GameLogic source;

    public HpLabel(GameLogic _source) {
        super(FontPreset.BLACK_55_B);
        source = _source;
        // act(0) fills the text once in the constructor, so width and position are valid before
        // the first frame.
        act(0);
        GameEventBus.subscribe(this, GameEvent.KILL_MONSTER, GameEvent.NEW_MONSTER);
    }

    @Override
    public void onEvent(GameEvent event) {
        if (event == GameEvent.NEW_MONSTER) {
            setColor(Color.WHITE);
        } else if (event == GameEvent.KILL_MONSTER) {
            setColor(Color.GRAY);
        }
    }

    @Override
    public void act(float delta) {
        // The same builder is cleared and refilled each frame instead of creating a new string.
        builder.setLength(0);
        builder.append(source.getMonsterHp()).append(suffix);
        setText(builder);
        setPosition(240 - getWidth() / 2, getY());
        super.act(delta);
    }
}
