/*
 * Shows a button whose exclamation mark bounces while it is selected. It is marked when a new hero
 * is bought while the map screen is showing. A tap switches to the game screen, asks the shop for
 * its hero tab through the event bus, and hides the mark.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.text.TextKey;

public class SchoolHeroButton extends ToggleActor implements GameListener {
	private Image exMark;
	
	public SchoolHeroButton() {
		// The image region is chosen by the TextKey.isRussian flag.
		Image image = Assets.image(TextKey.isRussian? "btn_school_hero_ru" : "btn_school_hero");
		addActor(image);
		setSize(image.getWidth(), image.getHeight());
		
		exMark = Assets.image("ex_mark");
		addActor(exMark);
		
		setSelected(false);
		ClickerGame.getLogic().addListener(this);
		
		addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				ScreenManager.showGame();
				// ShopPane subscribes to this event and answers it with selectTab(0).
				GameEventBus.fire(GameEvent.SHOP_SET_HERO_TAB);
				setSelected(false);
				event.stop();
				return false;
			}
		});
	}

	@Override
	public void onEvent(GameChange event) {
		if (event == GameChange.BUY_NEW_HERO) {
			// Purchases made while the map is not showing leave the mark unchanged.
			if (ScreenManager.isMapShowing()) {
				setSelected(true);
			}
		}
	}

	@Override
	public void setSelected(boolean selected) {
		exMark.setVisible(selected);
		
		// Clearing actions and resetting the position first means a bounce cut off mid-cycle
		// cannot leave the mark offset. Each loop moves down 5, squashes to 0.8 height, restores,
		// then moves up 5, so one cycle takes 1 s and ends where it began.
		exMark.clearActions();
		exMark.setPosition(exMark.getWidth()/ 2, getHeight() / 2 - exMark.getHeight()/2 + 3);
		if (selected) {
			exMark.addAction(Actions.forever(
					Actions.sequence(Actions.moveBy(0, -5, 0.25f), Actions.scaleTo(1, 0.8f, 0.25f),
							Actions.scaleTo(1, 1, 0.25f), Actions.moveBy(0, 5, 0.25f))));
		}
	}
}
