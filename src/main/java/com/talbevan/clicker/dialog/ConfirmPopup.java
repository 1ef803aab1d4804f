/*
 * Builds a centred modal card inside a 327x450 frame, with a title, a wrapped message, a footer, a
 * coin image and a collect button, each at a fixed height. The static show method sets
 * ClickerGame.disposed to true and builds the popup on the current stage. Pressing the collect
 * button sets the flag back to false and removes the popup. When a GameLogic is given, a touch
 * anywhere on the panel does the same and also recalculates stats.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.menu.SellAllButton;

public class ConfirmPopup extends PanelBase {
	/**
	 * Vertical centre lines, in inner-group coordinates, for the title and message labels.
	 */
	float titleY = 424;
	float messageY = 308;
    
	public ConfirmPopup(Stage stage, CharSequence title, CharSequence message,
			CharSequence footer) {
		super(stage);

		Image frameImage = new Image(new NinePatch(Assets.getRegion("down_part"), 8, 8, 8, 8));
		frameImage.setSize(327, 450);
		
		// Must come before any label is placed, because it sets the inner size that getInnerWidth
		// returns.
		setContentImage(frameImage);

		Image menuTopImage = Assets.createImage("up_part");
		// Centres the top piece horizontally and lets it overhang the frame's top edge by 4 units.
		menuTopImage.setPosition(
				frameImage.getWidth() / 2 - menuTopImage.getWidth() / 2,
				frameImage.getHeight() - menuTopImage.getHeight() + 4);

		addContent(menuTopImage);

		StyledLabel titleLabel = new StyledLabel(FontPreset.BLACK_45_SH);
		titleLabel.setText(title);
		titleLabel.setPosition(
				getInnerWidth() / 2 - titleLabel.getWidth() / 2, 
				titleY - titleLabel.getHeight() / 2);

		addContent(titleLabel);

		StyledLabel messageLabel = new StyledLabel(FontPreset.BOLD_45, Color.BLACK);
		messageLabel.setWrap(true);
		messageLabel.setText(message);
		messageLabel.setAlignment(Align.center);
		// Wraps within the 327-unit inner width less 50, i.e. 277 units, with each line centred.
		messageLabel.setWidth(getInnerWidth() - 50);
		messageLabel.setPosition(
				getInnerWidth() / 2 - messageLabel.getWidth() / 2, 
				messageY - messageLabel.getHeight() / 2);

		addContent(messageLabel);

		StyledLabel footerLabel = new StyledLabel(FontPreset.BOLD_45, Color.BLACK);
		footerLabel.setText(footer);
		footerLabel.setPosition(
				getInnerWidth() / 2 - footerLabel.getWidth() / 2, 
				120 - footerLabel.getHeight() / 2);

		addContent(footerLabel);
		
		Actor collectButton = new SellAllButton(190, TextKey.COLLECT.toString()) {
			@Override
			protected void onClick() {
				ClickerGame.disposed = false;
				
				self.remove();
			}
		};
		// The int cast keeps the button on a whole-unit x.
		collectButton.setPosition((int)(getInnerWidth()/2 - collectButton.getWidth()/2), 30);
		addContent(collectButton);
		
		Image coinImage = Assets.createImage("coins");
		coinImage.setPosition(getInnerWidth() / 2 - coinImage.getWidth() / 2, 150);
		addContent(coinImage);
		
		// Moves the finished card to the middle of the stage-sized panel.
		centerContent();
	}
	
	private void addDismissListener(final GameLogic logic) {
	    addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickerGame.disposed = false;
                logic.recalculateStats();

                self.remove();
                event.stop();

                return false;
            }
        });
    }
	
	public static void show(CharSequence title, CharSequence message,
			CharSequence footer, GameLogic logic) {
	    ClickerGame.disposed = true;
	    ConfirmPopup popup = new ConfirmPopup(
				ScreenManager.getCurrentStage(), title, message, footer
		);

	    if (logic != null) {
            popup.addDismissListener(logic);
        }
		
		popup.addToStage();
	}
}
