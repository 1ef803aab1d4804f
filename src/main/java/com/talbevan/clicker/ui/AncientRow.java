/*
 * Builds one list row for an AncientType: a background plate, a mask icon in a circle, a level
 * bubble, the wrapped name and description, and an upgrade button that shows the cost. bindLevel
 * fills in the level, description and cost text at construction and again after each successful
 * upgrade. A darkened overlay covers the button while it is pressed and whenever the ancient
 * cannot be bought. A tap on the button tries an upgrade and, on success, stops the event so the
 * row's own tap listener does not open the info popup.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.AncientType;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.dialog.ItemInfoPopup;

public class AncientRow extends Group {

    AncientType model;
    LevelBubble levelIcon;
    StyledLabel titleLabel;
    StyledLabel descLabel;
    Group upgradeButton;
    StyledLabel costLabel;
    ToothImage costIcon;
    Image lockOverlay;

    public AncientRow(final AncientType ancient) {
        model = ancient;
        // Nine-patch with 30 px fixed borders on the left and right and none on the top and
        // bottom, so widening to 455 stretches only the middle.
        Image back = new Image(new NinePatch(Assets.texture("plate_back_small"), 30, 30, 0, 0));
        back.setSize(455, 94);
        setSize(back.getWidth(), back.getHeight());
        addActor(back);

        Image circle = Assets.image("achievements_back");
        // Centers the circle vertically in the row, raised by one pixel.
        circle.setPosition(8, getHeight()/2-circle.getHeight()/2+1);
        addActor(circle);

        Image ico = new Image(Assets.atlas.findRegion("mask_" + ancient.getId()));
        // With a centered origin, the 0.6 scale shrinks the icon about its middle, so centering it
        // by its unscaled size still leaves it centered in the circle.
        ico.setOrigin(Align.center);
        ico.setScale(0.6f);
        ico.setPosition(circle.getX() + circle.getWidth()/2 - ico.getWidth()/2,
                circle.getY() + circle.getHeight()/2 - ico.getHeight()/2);
        addActor(ico);

        levelIcon = new LevelBubble();
        levelIcon.setPosition(-4, 55);
        levelIcon.setOrigin(levelIcon.getWidth() / 2, levelIcon.getHeight() / 2);
        addActor(levelIcon);

        titleLabel = new StyledLabel(FontPreset.CF_24);
        titleLabel.setWrap(true);
        titleLabel.setWidth(166);
        titleLabel.setText(ancient.getName());
        // The text and wrap width are set first so getHeight reflects the wrapped lines; the label
        // is then centered vertically on y = 68.
        titleLabel.setPosition(89, 68 - titleLabel.getHeight()/2);
        addActor(titleLabel);

        descLabel = new StyledLabel(FontPreset.CF_24);
        descLabel.setWrap(true);
        descLabel.setWidth(360);
        descLabel.setText(ancient.getDescription());
        descLabel.setPosition(89, 31 - descLabel.getHeight()/2);
        addActor(descLabel);

        upgradeButton = new Group();
        upgradeButton.setName("upgrade ancient button");
        Image upgradeBack = new Image(new NinePatch(Assets.texture("btn_upgrade_small"), 15, 15, 0, 0));
        upgradeBack.setSize(180, 41);
        upgradeBack.setTouchable(Touchable.disabled);
        upgradeButton.addActor(upgradeBack);
        upgradeButton.setSize(upgradeBack.getWidth(), upgradeBack.getHeight());
        // Places the button in the row's top-right corner with a 7 px inset.
        upgradeButton.setPosition(getWidth() - upgradeButton.getWidth() - 7, getHeight() - upgradeButton.getHeight() - 7);
        addActor(upgradeButton);

        costLabel = new StyledLabel(FontPreset.BOLD_36, Color.BLACK);
        costLabel.setColor(Color.YELLOW);
        costIcon = new ToothImage();

        // bindLevel reads upgradeButton's width, so the button must already be sized before this
        // call.
        bindLevel(ancient);
        upgradeButton.addActor(costLabel);
        upgradeButton.addActor(costIcon);

        costLabel.setTouchable(Touchable.disabled);
        costLabel.setTouchable(Touchable.disabled);

        // Reuses the button's own drawable tinted 40% black, so it dims exactly the button's
        // shape.
        lockOverlay = new Image(upgradeBack.getDrawable());
        lockOverlay.setSize(180, 41);
        lockOverlay.setColor(0, 0, 0, 0.4f);
        lockOverlay.setVisible(!ancient.getInfo().canBuy(ClickerGame.instance.logic));
        upgradeButton.addActor(lockOverlay);
        lockOverlay.setTouchable(Touchable.disabled);

        upgradeButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int i, int button) {
                // On a successful upgrade, the texts are refreshed and the event is stopped so the
                // row listener skips the popup. On failure, the event runs on and the tap opens
                // the info popup instead.
                if (ancient.getInfo().tryUpgrade(ClickerGame.instance.logic)) {
                    bindLevel(ancient);
                    event.stop();
                }
            }
        });
        upgradeButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown (InputEvent event, float x, float y,
                                         int pointer, int button) {
                // The overlay darkens the button while pressed. Returning true keeps this listener
                // receiving the matching touchUp.
                lockOverlay.setVisible(true);
                return true;
            }

            @Override
            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                // On release, the overlay stays only if the ancient still cannot be bought.
                lockOverlay.setVisible(!ancient.getInfo().canBuy(ClickerGame.instance.logic));
            }
        });

        ico.setTouchable(Touchable.disabled);

        addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int i, int button) {
                // Only taps that the upgrade button did not stop open the info popup.
                if (!event.isStopped()) {
                    ItemInfoPopup.show(ancient);
                }
            }
        });
    }

    /**
     * Rewrites the level bubble text and description, then the cost text. When maxed, it shows
     * MASK_MAX and hides the tooth icon; otherwise it shows "UPGRADE <cost>".
     */
    private void bindLevel(AncientType ancient) {
        levelIcon.setText(Long.toString(ancient.getInfo().getLevel()));
        descLabel.setWidth(360);
        descLabel.setText(ancient.getDescription());
        descLabel.setPosition(89, 30 - descLabel.getHeight() / 2);

        if (ancient.getInfo().isMaxed()) {
            costLabel.setText(TextKey.MASK_MAX.toString());
            costIcon.setVisible(false);
        } else {
            costLabel.setText(TextKey.UPGRADE.toString() + " " + Long.toString(ancient.getInfo().getCost()));
        }
        // Centers the label plus icon pair on the button: with width 180, a 100 px label and a 30
        // px icon, x = 90 - 65 = 25. The pair is centered vertically on y = 23.
        costLabel.setPosition(	upgradeButton.getWidth()/2 - (costLabel.getWidth()+costIcon.getWidth())/2, 
                23 - costLabel.getHeight()/2);
        costIcon.alignTo(costLabel);
    }
}
