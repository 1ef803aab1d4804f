/*
 * Builds one shop row for offer number index. It holds a backplate, a buy button showing
 * ShopOffers' price, a centred reward text, and optional decorations chosen by the RewardType
 * values passed in. The reward text is either the amount from the logic's heroBundleCost, with a
 * green "5x " in front while the action state is active, or an orb count from ShopOffers. Touching
 * anywhere on the row calls the game controller's purchase with the same index. All content is
 * fixed at construction and is not refreshed later.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectSet;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.ShopOffers;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.menu.LabeledButton;

public class RewardItem extends Group {
    public RewardItem(final int index, RewardType... rewards) {
        // The varargs go into a set, so a repeated type adds its decoration only once. Passing no
        // types leaves only the plate, the button and the text.
        ObjectSet<RewardType> rewardTypeObjectSet = new ObjectSet<>();
        rewardTypeObjectSet.addAll(rewards);
        // The group is 387 by 54. The 373 by 40 plate is right-aligned in it, which leaves 14
        // units free to its left and 14 above it.
        setSize(387, 54);

        // The nine-patch keeps a fixed 15-unit border on every side while the centre stretches to
        // the plate size.
        NinePatch ninePatch = new NinePatch(Assets.uiAtlas.findRegion("backplate"), 15, 15, 15, 15);
        SnappedImage backplate = new SnappedImage(ninePatch);
        backplate.setSize(373, 40);
        backplate.setPosition(getWidth() - backplate.getWidth(), 0);

        LabeledButton buyButton = new LabeledButton(100, 40, ShopOffers.getPrice(index)) {
            @Override
            protected void onClick() {

            }
        };
        // The button sits at the right end of the row, over the plate's right side.
        buyButton.setPosition(getWidth() - buyButton.getWidth(), 0);

        BigNumber achievementCondition = ClickerGame.instance.logic.heroBundleCost(index);
        StyledLabel cost = new StyledLabel(FontPreset.BLACK_55);
        StyledLabel modifier = new StyledLabel(FontPreset.BLACK_55_B, Color.GREEN);
        CharSequence text;
        // When the offer does not give orbs, the modifier reads "5x " only while the action state
        // is active and is empty otherwise. Orb offers leave the modifier empty and show the orb
        // amount, the ORBS text and "!".
        if (!achievementCondition.givesOrbs()) {
            modifier.setText(ClickerGame.instance.logic.getActionState().isActive() ? "5x " : "");
            text = achievementCondition.getAmountText();
        } else text = ShopOffers.getOrbAmount(index) + " " + TextKey.ORBS.toString() + "!";
        cost.setText(text);
        // Modifier and cost are centred together on x = 210. With widths 30 and 100, the modifier
        // starts at 210 - 65 = 145 and the cost at 175, ending at 275. Both are centred vertically
        // on y = 20 using the cost's height.
        modifier.setPosition(210 - (modifier.getWidth() + cost.getWidth()) / 2, 20 - cost.getHeight() / 2);
        cost.setPosition(modifier.getX() + modifier.getWidth(), 20 - cost.getHeight() / 2);

        addActor(backplate);
        addActor(buyButton);

        addActor(modifier);
        addActor(cost);

        // GOLD_1 and GOLD_2 icons are centred on x = 55, and the other gold and orb icons on x =
        // 75. All of them are centred vertically on y = 20, the middle of the plate.
        if (rewardTypeObjectSet.contains(RewardType.GOLD_1)) {
            SnappedImage iconImage = new SnappedImage(Assets.uiAtlas.findRegion("coins1"));
            iconImage.setPosition(55 - iconImage.getWidth() / 2, 20 - iconImage.getHeight() / 2);
            addActor(iconImage);
        }

        if (rewardTypeObjectSet.contains(RewardType.GOLD_2)) {
            SnappedImage iconImage = new SnappedImage(Assets.uiAtlas.findRegion("coins2"));
            iconImage.setPosition(55 - iconImage.getWidth() / 2, 20 - iconImage.getHeight() / 2);
            addActor(iconImage);
        }

        if (rewardTypeObjectSet.contains(RewardType.GOLD_3)) {
            SnappedImage iconImage = new SnappedImage(Assets.uiAtlas.findRegion("coins3"));
            iconImage.setPosition(75 - iconImage.getWidth() / 2, 20 - iconImage.getHeight() / 2);
            addActor(iconImage);
        }

        if (rewardTypeObjectSet.contains(RewardType.GOLD_4)) {
            SnappedImage iconImage = new SnappedImage(Assets.uiAtlas.findRegion("coins4"));
            iconImage.setPosition(75 - iconImage.getWidth() / 2, 20 - iconImage.getHeight() / 2);
            addActor(iconImage);
        }

        if (rewardTypeObjectSet.contains(RewardType.ORB_10)) {
            SnappedImage iconImage = new SnappedImage(Assets.uiAtlas.findRegion("teeth_10"));
            iconImage.setPosition(75 - iconImage.getWidth() / 2, 20 - iconImage.getHeight() / 2);
            addActor(iconImage);
        }

        if (rewardTypeObjectSet.contains(RewardType.ORB_50)) {
            SnappedImage iconImage = new SnappedImage(Assets.uiAtlas.findRegion("teeth_50"));
            iconImage.setPosition(75 - iconImage.getWidth() / 2, 20 - iconImage.getHeight() / 2);
            addActor(iconImage);
        }

        if (rewardTypeObjectSet.contains(RewardType.REFRESH)) {
            // REFRESH adds a 155 by 16 banner centred on x = 210, with its bottom at y = 40, the
            // top edge of the plate. Its text is shrunk to at most 140 units.
            SnappedImage iconImage = new SnappedImage(new NinePatch(Assets.uiAtlas.findRegion("magic_back"), 5, 5, 5, 5));
            iconImage.setSize(155, 16);
            iconImage.setPosition(210 - iconImage.getWidth() / 2, 40);
            addActor(iconImage);
            StyledLabel titleLabel = new StyledLabel(FontPreset.MEDIUM_30);
            titleLabel.setTextFitted(TextKey.MAGIC_REFRESH.toString(), 140);
            titleLabel.setPosition(iconImage.getX() + iconImage.getWidth() / 2 - titleLabel.getWidth() / 2,
                    iconImage.getY() + iconImage.getHeight() / 2 - titleLabel.getHeight() / 2);
            addActor(titleLabel);
        }

        if (rewardTypeObjectSet.contains(RewardType.BEST_SELLER)) {
            // BEST_SELLER adds a ribbon at (-7, 34) that reaches past the left edge. Its title is
            // fitted to 115 units and centred on the part of the ribbon above its lowest 7 units.
            SnappedImage iconImage = new SnappedImage(Assets.uiAtlas.findRegion("ribbon"));
            iconImage.setPosition(-7, 34);
            addActor(iconImage);
            StyledLabel titleLabel = new StyledLabel(FontPreset.BOLD_45);
            titleLabel.setTextFitted(TextKey.BEST_SELLER.toString(), 115);
            titleLabel.setPosition(iconImage.getX() + iconImage.getWidth() / 2 - titleLabel.getWidth() / 2,
                    iconImage.getY() + 7 + (iconImage.getHeight() - 7) / 2 - titleLabel.getHeight() / 2);
            addActor(titleLabel);
        }

        // Decorations are added after the plate, button and text, so they are drawn on top of
        // them.
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickerGame.gameController.purchase(index);
                // The purchase happens on touch down, not on release. Returning false means this
                // listener receives no further events for the same touch.
                return false;
            }
        });
    }

    /**
     * The decorations a row can carry. RewardItem only tests whether each value is present, so the
     * order of the arguments does not matter.
     */
    public enum RewardType {
        REFRESH, GOLD_1, GOLD_2, GOLD_3, GOLD_4, ORB_10, ORB_50, BEST_SELLER
    }
}
