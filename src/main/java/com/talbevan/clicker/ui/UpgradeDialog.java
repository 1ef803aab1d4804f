/*
 * Shows a modal dialog that centres a 340-wide nine-patch panel describing a Skill. setItem fills
 * the labels, grows the panel's height from the stacked labels plus an optional waiting text or
 * open-now block, then places the labels from the top down. A touch anywhere on the dialog hides
 * it. The open button first asks the game controller to open the item, using the id and level
 * stored by setItem.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.Skill;
import com.talbevan.clicker.logic.UpgradeState;
import com.talbevan.clicker.logic.UpgradeType;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class UpgradeDialog extends Group {
    /**
     * Set by setItem only when canOpen is true, then read by the open button's handler.
     */
    int itemId;
    int itemLevel;
    boolean canOpen;
    float padding = 30;
    float contentSize = 340;
    float spacing = 10;
    Group content;
    Image background;
    StyledLabel titleLabel;
    StyledLabel subtitleLabel;
    StyledLabel needLabel;
    StyledLabel goldLabel;
    StyledLabel levelLabel;
    StyledLabel descriptionLabel;
    StyledLabel orLabel;
    StyledLabel waitingLabel;
    Group openButton;
    StyledLabel adsLabel;

    public UpgradeDialog(float width, float height) {
        setSize(width, height);

        content = new Group();

        content.setSize(contentSize, contentSize);
        background = new Image(new NinePatch(Assets.getTexture("back"), 26, 26, 26, 26));
        background.setSize(content.getWidth(), content.getHeight());
        // Centring uses the initial 340 height; setItem later changes only the height, so the
        // panel's bottom stays here and it grows upward.
        content.setPosition(getWidth() / 2 - content.getWidth() / 2, getHeight() / 2 - content.getHeight() / 2);
        content.addActor(background);

        // Touches on child labels bubble up to this listener, so tapping anywhere closes the
        // dialog. Returning false means no further touch events are tracked.
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setVisible(false);
                event.stop();
                return false;
            }
        });

        titleLabel = new StyledLabel(FontPreset.BLACK_45_SH, Color.valueOf("fedc04"));
        content.addActor(titleLabel);

        subtitleLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.WHITE);
        subtitleLabel.setWrap(true);
        subtitleLabel.setWidth(contentSize - padding * 2);
        content.addActor(subtitleLabel);

        needLabel = new StyledLabel(FontPreset.BLACK_45_SH, Color.RED);
        needLabel.setText(TextKey.NEED.toString());
        content.addActor(needLabel);

        goldLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.WHITE);
        content.addActor(goldLabel);

        levelLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.WHITE);
        content.addActor(levelLabel);

        descriptionLabel = new StyledLabel(TextStyle.CHANGE_DPS);
        descriptionLabel.setWrap(true);
        descriptionLabel.setWidth(contentSize - padding * 2);
        descriptionLabel.setColor(Color.WHITE);
        content.addActor(descriptionLabel);

        orLabel = new StyledLabel(TextStyle.CHANGE_DPS);
        orLabel.setText(TextKey.OR.toString());
        orLabel.setColor(Color.WHITE);
        content.addActor(orLabel);

        waitingLabel = new StyledLabel(TextStyle.CHANGE_DPS);
        waitingLabel.setText(TextKey.WAITING.toString());
        waitingLabel.setColor(Color.WHITE);
        content.addActor(waitingLabel);

        openButton = new Group();
        Image bg = Assets.getImage("btn_open_up");
        openButton.setSize(bg.getWidth(), bg.getHeight());
        openButton.addActor(bg);

        StyledLabel label = new StyledLabel(FontPreset.BLACK_45_SH);
        label.setText(TextKey.OPEN_NOW.toString());
        // The hit falls through to the background image and bubbles up to openButton's listener.
        label.setTouchable(Touchable.disabled);
        label.setPosition(
                openButton.getWidth() / 2 - label.getWidth() / 2,
                openButton.getHeight() / 2 - label.getHeight() / 2 + 7);
        openButton.addActor(label);
        content.addActor(openButton);
        openButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickerGame.gameController.openItem(itemId, itemLevel);
                setVisible(false);
                // Stops the dialog's own close listener from also handling this touch.
                event.stop();
                return false;
            }
        });

        adsLabel = new StyledLabel(TextStyle.CHANGE_DPS);
        adsLabel.setColor(Color.YELLOW);
        adsLabel.setWrap(true);
        adsLabel.setWidth(contentSize - padding * 2);
        adsLabel.setAlignment(Align.center);
        adsLabel.setText(TextKey.ADS_DISABLE.toString());
        content.addActor(adsLabel);


        addActor(content);
    }

    public void setItem(Skill skill) {
        titleLabel.setText(skill.getName());
        goldLabel.setText(TextKey.GOLD.formatArgs(skill.getCost().toText()));
        levelLabel.setText(TextKey.LEVEL.formatArgs(skill.getLevel()));
        subtitleLabel.setText(skill.getDescription());
        descriptionLabel.setText(skill.getTooltip());
        // Widths are re-applied after the new text so wrapped heights are measured at 280 units.
        subtitleLabel.setWidth(contentSize - padding * 2);
        descriptionLabel.setWidth(contentSize - padding * 2);

        // Base height is two paddings, five label heights and five gaps.
        content.setHeight(padding * 2 + titleLabel.getHeight() + subtitleLabel.getHeight() + needLabel.getHeight() + levelLabel.getHeight() + goldLabel.getHeight() + 5 * spacing);

        // Requires ads not to be disabled, while the waiting text below requires them disabled.
        // The two extras never appear together.
        canOpen = ClickerGame.gameController.isOpenAllowed() && skill.getState() != UpgradeState.PURCHASED && skill.getType() != UpgradeType.UNIVERSE && !ClickerGame.gameController.isAdsDisabled();

        if (skill.getState() != UpgradeState.PURCHASED && ClickerGame.gameController.isAdsDisabled()) {
            waitingLabel.setVisible(true);
            content.setHeight(content.getHeight() + waitingLabel.getHeight() + spacing * 2);
        } else {
            waitingLabel.setVisible(false);
        }

        if (canOpen) {
            // The open block adds four gaps, the button and the "or" label, plus one gap and the
            // ads label when ClickerGame.active is set.
            float height = spacing * 4 + openButton.getHeight() + orLabel.getHeight();

            if (ClickerGame.active) {
                height += +spacing + adsLabel.getHeight();
            }

            content.setHeight(content.getHeight() + height);
        }

        background.setHeight(content.getHeight());

        // Each label hangs one spacing below the one above, starting one padding below the top.
        titleLabel.setPosition(padding, content.getHeight() - padding - titleLabel.getHeight());
        subtitleLabel.setPosition(padding, titleLabel.getY() - subtitleLabel.getHeight() - spacing);
        needLabel.setPosition(padding, subtitleLabel.getY() - needLabel.getHeight() - spacing);
        levelLabel.setPosition(padding, needLabel.getY() - levelLabel.getHeight() - spacing);
        goldLabel.setPosition(padding, levelLabel.getY() - goldLabel.getHeight() - spacing);
        // Positioned even when hidden; it sits two spacings below the gold line.
        waitingLabel.setPosition(padding, goldLabel.getY() - waitingLabel.getHeight() - spacing * 2);

        if (canOpen) {
            // The button's bottom rests above the ads label when that label is shown, otherwise 20
            // units up.
            openButton.setPosition(content.getWidth() / 2 - openButton.getWidth() / 2, ClickerGame.active ? padding + spacing + adsLabel.getHeight() : 20);
            itemId = skill.getItemId();
            itemLevel = skill.getItemLevel();
            openButton.setVisible(true);
            // Centres "or" vertically in the gap between the button's top and the gold label. For
            // example, a button top at 100 and a gold y of 160 put its centre at 130.
            orLabel.setPosition(content.getWidth() / 2 - orLabel.getWidth() / 2, openButton.getY() + openButton.getHeight() + (goldLabel.getY() - openButton.getY() - openButton.getHeight()) / 2 - orLabel.getHeight() / 2);
            orLabel.setVisible(true);
            adsLabel.setVisible(ClickerGame.active);
            adsLabel.setPosition(content.getWidth() / 2 - adsLabel.getWidth() / 2, padding);
        } else {
            openButton.setVisible(false);
            orLabel.setVisible(false);
            adsLabel.setVisible(false);
        }
    }
}
