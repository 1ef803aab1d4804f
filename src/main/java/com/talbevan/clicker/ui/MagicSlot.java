/*
 * Shows one magic effect as a plate with an icon, plus overlays for its state: a dark shade, a
 * countdown label and a lock image. The overlays are recomputed from the effect whenever
 * MAGIC_STATE arrives on the bus. act refreshes the countdown at most once per second of
 * wall-clock time, and only while the effect is cooling or running.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.effect.Effect;
import com.talbevan.clicker.text.FontPreset;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MagicSlot extends Group implements GameEventListener {
    Image plate;
    Image magicIcon;
    Image shade;
    StyledLabel timeLabel;
    Image lockIcon;

    Effect effect;

    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    Date date = new Date();
    com.badlogic.gdx.utils.StringBuilder timeBuilder = new com.badlogic.gdx.utils.StringBuilder();

    public MagicSlot(int slot) {
        // durations are formatted without the local time zone offset
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        effect = ClickerGame.getLogic().getMagic(slot);

        // Plates cycle through three images: slots 1, 4 and 7 use plate 1, for example.
        plate = Assets.image("plate_magic_0" + ((slot - 1) % 3 + 1));
        // The group is smaller than the plate, and the plate is shifted down 11 px so its visible
        // part fills the group.
        setSize(plate.getWidth() - 7, plate.getHeight() - 17);

        plate.setPosition(0, -11);
        addActor(plate);

        magicIcon = Assets.image("magic_0" + effect.getSlot());
        magicIcon.setPosition(getWidth() / 2 - magicIcon.getWidth() / 2, getHeight() / 2 - magicIcon.getHeight() / 2);
        addActor(magicIcon);

        // A half-transparent black copy of the plate, used to dim the slot.
        shade = new Image(plate.getDrawable());
        shade.setPosition(0, -11);
        shade.setColor(0, 0, 0, 0.5f);
        addActor(shade);

        timeLabel = new StyledLabel(FontPreset.BLACK_36_SH);
        timeLabel.setText("00:00");
        timeLabel.setPosition(getWidth() / 2 - timeLabel.getWidth() / 2 - 4, getHeight() / 2 - timeLabel.getHeight() / 2 + 2);
        addActor(timeLabel);

        lockIcon = Assets.image("lock");
        lockIcon.setScaling(Scaling.fillX);
        lockIcon.setWidth(80);
        lockIcon.setPosition(-3, 0);

        addActor(lockIcon);

        timeLabel.setVisible(false);

        GameEventBus.subscribe(this, GameEvent.MAGIC_STATE);

        updateVisibility();
    }

    private void updateVisibility() {
        // Enabled or cooling dims the slot. The timer shows while cooling or running: white when
        // running, light grey when cooling. isEnabled swaps the magic icon for the lock.
        shade.setVisible(effect.isEnabled() || effect.isCooling());
        timeLabel.setVisible(effect.isCooling() || effect.isRunning());
        timeLabel.setColor(effect.isRunning() ? Color.WHITE : Color.LIGHT_GRAY);
        lockIcon.setVisible(effect.isEnabled());
        magicIcon.setVisible(!effect.isEnabled());
    }

    public void showTime(long millis) {
        // Under an hour, the millis are formatted as a UTC time of day. For example, 125000
        // becomes "02:05".
        if (millis < 60 * 60 * 1000) {
            date.setTime(millis);
            timeLabel.setText(timeFormat.format(date));
        } else {
            // An hour or more gives total minutes and whole seconds, so 3725000 gives 62 and 5,
            // written "62:5". The builder and date are reused across calls.
            timeBuilder.setLength(0);
            long minutes = millis / (60*1000);
            timeBuilder.append(minutes).append(":").append((millis - minutes * (60*1000)) / 1000);
            timeLabel.setText(timeBuilder);
        }
    }

    @Override
    public void onEvent(GameEvent event) {
        updateVisibility();
    }

    long nextUpdate;

    @Override
    public void act(float delta) {
        // nextUpdate starts at 0, so the first frame updates at once; later updates wait 1000 ms.
        if (System.currentTimeMillis() >= nextUpdate) {
            nextUpdate = System.currentTimeMillis() + 1000;

            if (effect.isCooling() || effect.isRunning()) {
                showTime(effect.getRemaining());
            }
        }
    }
}
