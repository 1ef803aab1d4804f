/*
 * Draws one skill cell as a plate, an optional icon, a half-transparent black copy of the plate
 * over the icon, and a checkmark on top. refresh maps the skill's shown flag and state onto those
 * layers.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.logic.Skill;
import com.talbevan.clicker.logic.UpgradeState;

public class SkillSlot extends Group {
    Skill skill;

    Image plate;
    Image dim;
    Image icon;
    Image checkmark;

    public SkillSlot(Skill skill) {
        this.skill = skill;
        plate = Assets.getImage("magic_plate_active");

        // Reuses the plate's drawable, so the dim overlay exactly covers the plate.
        dim = new Image(plate.getDrawable());
        dim.setColor(0, 0, 0, 0.5f);

        addActor(plate);
        // An icon id of 0 means the slot has no icon image.
        if (skill.getIconId() != 0) {
            icon = Assets.getImage("ico_" + skill.getIconId());
            icon.setPosition(8, 13);
            addActor(icon);
        }
        checkmark = Assets.getImage("check_upgrade");
        checkmark.setPosition(21, 4);
        addActor(dim);
        addActor(checkmark);
    }

    public void refresh() {
        setVisible(skill.isShown());
        // The dim overlay covers DISABLED and LEVEL_ENABLED, the checkmark shows only for
        // PURCHASED, and BUY_ENABLED shows neither.
        dim.setVisible(skill.getState() == UpgradeState.DISABLED || skill.getState() == UpgradeState.LEVEL_ENABLED);
        checkmark.setVisible(skill.getState() == UpgradeState.PURCHASED);
    }

    @Override
    public void setBounds(float x, float y, float width, float height){
        super.setBounds(x, y, width, height);
        // Table sets size through setBounds, so the origin is re-centred after layout and scale
        // pulses grow from the cell's middle.
        setOrigin(getWidth() / 2, getHeight() / 2);
    }
}
