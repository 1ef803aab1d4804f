/*
 * Labeled button with a tooth icon, captioned with the reroll cost, that buys a reroll on tap. On
 * success it notifies logic listeners and the event bus of a heroes change, then opens the item
 * picker popup. refreshState enables or disables it from affordability.
 */
package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.ToothImage;
import com.talbevan.clicker.dialog.ItemPickerPopup;

public class HeroesButton extends LabeledButton {
	public HeroesButton() {
		// The three-argument constructor passes consumeTouch false, so touches also reach parent
		// actors.
		super(240, 70, TextKey.MASK_CHANGE_FOR.formatArgs(AncientManager.getRerollCost()));
			
		ToothImage im = new ToothImage();
		addActor(im);
			
		im.alignTo(label);
	}

	@Override
	protected void onTap(){
		// When buyReroll returns false, no notification is sent and no popup opens.
		if (AncientManager.buyReroll(ClickerGame.instance.logic)) {
			ClickerGame.instance.logic.notifyListeners(GameChange.HEROES);
			GameEventBus.fire(GameEvent.HEROES);
			ItemPickerPopup.show();
		}
	}
	
	// shades the button unless the gold cost can be paid
	public void refreshState() {
		boolean affordable = ClickerGame.instance != null && ClickerGame.instance.logic != null
				&& AncientManager.canAffordReroll(ClickerGame.instance.logic);
		setEnabled(affordable);
	}
}
