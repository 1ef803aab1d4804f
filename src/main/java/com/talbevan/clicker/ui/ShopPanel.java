/*
 * Builds the gold shop panel as a top-aligned table. It holds a title row and six RewardItem rows
 * for offers 1 to 6, separated by spacer rows, plus a remove-ads label when ClickerGame.active is
 * set. A nine-patch backplate and a top piece are added as plain children outside the table's
 * cells, so the layout does not move them. The panel takes the backplate's size.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class ShopPanel extends Table {

    public ShopPanel() {
        // This call runs before any RewardItem is built, because each item reads the action
        // state's isActive in its constructor.
        ClickerGame.instance.logic.getActionState().refreshBoost();
        align(Align.top);
        Actor backplate = new Image(new NinePatch(Assets.getPanelRegion("down_part"), 8, 8, 8, 8));
        // The panel is 50 units taller when ClickerGame.active is set, which makes room for the
        // remove-ads row added at the end.
        backplate.setSize(400, ClickerGame.active ? 560 : 510);

        addActor(backplate);

        setSize(backplate.getWidth(), backplate.getHeight());

        Image upPart = Assets.getPanelImage("up_part");
        // The top piece is centred horizontally, and its top edge rises 4 units above the
        // backplate's top edge.
        upPart.setPosition(backplate.getWidth() / 2 - upPart.getWidth() / 2, backplate.getHeight() - upPart.getHeight() + 4);
        addActor(upPart);

        // Empty cells with fixed heights act as vertical gaps: 10 units above the title, 35 below
        // it and 16 after each offer.
        add().height(10).row();

        StyledLabel label = new StyledLabel(FontPreset.BLACK_45_SH);
        label.setText(TextKey.ADD_GOLD.toString());

        add(label).row();

        add().height(35).row();

        // Offer 3 is the only one with BEST_SELLER, and offer 1 is the only one without REFRESH.
        add(new RewardItem(1, RewardItem.RewardType.GOLD_1)).row();
        add().height(16).row();
        add(new RewardItem(2, RewardItem.RewardType.GOLD_2, RewardItem.RewardType.REFRESH)).row();
        add().height(16).row();
        add(new RewardItem(3, RewardItem.RewardType.GOLD_3, RewardItem.RewardType.REFRESH, RewardItem.RewardType.BEST_SELLER)).row();
        add().height(16).row();
        add(new RewardItem(4, RewardItem.RewardType.GOLD_4, RewardItem.RewardType.REFRESH)).row();
        add().height(16).row();
        add(new RewardItem(5, RewardItem.RewardType.ORB_10, RewardItem.RewardType.REFRESH)).row();
        add().height(16).row();
        add(new RewardItem(6, RewardItem.RewardType.ORB_50, RewardItem.RewardType.REFRESH)).row();
        add().height(16).row();

        if (ClickerGame.active) {
            StyledLabel removeAdsLabel = new StyledLabel(FontPreset.BOLD_45, 45, "5A2A00");
            removeAdsLabel.setAlignment(Align.center);
            removeAdsLabel.setText(TextKey.ADS_REMOVE.toString());
            add(removeAdsLabel).row();
        }
    }

}
