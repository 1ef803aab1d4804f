/*
 * Labeled button with a tooth icon, captioned with the equip cost, that tries to buy the ancient
 * at its stored index on tap and fires an ancients reload if the purchase succeeds. refreshState
 * turns the shade and touch on or off from affordability.
 */
package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.ToothImage;

public class AncientsButton extends LabeledButton {
	
	int ancientIndex;
	
	public AncientsButton(int index) {
		// The cost is formatted into the caption once here, so later cost changes don't update the
		// text.
		super(240, 70, TextKey.MASK_PUT_ON_FOR.formatArgs(AncientManager.getEquipCost()), false);

		this.ancientIndex = index;
		
		ToothImage im = new ToothImage();
		addActor(im);
		
		im.alignTo(label);
	}
	
	@Override
	protected void onTap(){
		// Zero or negative souls ends the tap before availability is checked.
		if (ClickerGame.instance.logic.getSouls() <= 0)
			return;
		boolean available = AncientManager.hasAvailable();
		if (available) {
			if (AncientManager.purchase(ancientIndex, ClickerGame.instance.logic)) {
				GameEventBus.fire(GameEvent.ANCIENTS_RELOAD);
			}
		}
	}
	
	// shades the button unless the DPS cost can be paid
	public void refreshState() {
		// The null checks let this run before the game or its logic exists, and then the button is
		// disabled.
		boolean affordable = ClickerGame.instance != null && ClickerGame.instance.logic != null
				&& AncientManager.canAffordEquip(ClickerGame.instance.logic);
		setEnabled(affordable);
	}

}
