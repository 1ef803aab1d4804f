/*
 * Shows level progress: the boss time left on boss levels, kills out of kills needed on pending
 * levels, and nothing otherwise. It registers as a GameListener and runs onEvent(KILL) once to set
 * the starting state. KILL and LEVEL events re-evaluate which mode applies, and act refreshes the
 * boss text every frame.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.text.FontPreset;

public class StatusLabel extends Group implements GameListener {

	GameLogic logic;
	StyledLabel label;

	public StatusLabel() {
        logic = ClickerGame.getLogic();
		Image background = new TextBackground(141, 46);
		addActor(background);
		setSize(background.getWidth(), background.getHeight());
		
		label = new StyledLabel(FontPreset.HEAVY_80_B);
		addActor(label);

        logic.addListener(this);
        onEvent(GameChange.KILL);
	}

    private void layoutLabel() {
        label.setPosition(	getWidth()/2-label.getWidth()/2, 
                getHeight()/2-label.getHeight()/2);
    }

    public void refreshText() {
        if (logic.isBossLevel()) {
            // Example: a time left of 153 shows "15.3 с". The label is recentered because its
            // width changes with the text.
            label.setText(logic.getBossTimeLeft() / 10f + " с");
            layoutLabel();
        }
    }

    @Override
    public void onEvent(GameChange e) {
        if (e == GameChange.KILL || e == GameChange.LEVEL) {
            if (logic.isBossLevel()) {
                setVisible(true);
                label.setText(logic.getBossTimeLeft() + " с");
            } else {
                // Outside boss levels, the label is hidden unless the level is still pending.
                if (!logic.isCurrentLevelPending()) {
                    setVisible(false);
                } else {
                    setVisible(true);
                    label.setText(logic.getKillsThisLevel() + "/" + logic.getKillsNeeded());
                }
            }
            layoutLabel();
        }
    }

    @Override
    public void act(float delta) {
        refreshText();
    }
}
