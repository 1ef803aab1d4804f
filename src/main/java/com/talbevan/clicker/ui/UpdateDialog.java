/*
 * Reuses the rate dialog to ask for an app update, offering an update button that opens the store
 * and a log-out button.
 */
package com.talbevan.clicker.ui;

import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.menu.LabeledButton;
import com.talbevan.clicker.ui.menu.SellAllButton;

public abstract class UpdateDialog extends RateDialog {

	public UpdateDialog(float width, float height) {
		super(width, height);
	}
	
	@Override
	protected void createButtons() {
		okButton = new LabeledButton(240, 57, TextKey.UPDATE.toString()) {
			@Override
			protected void onClick() {
				ClickerGame.rateAsker.openStore();
			}
		};
		laterButton = new SellAllButton(240, TextKey.LOG_OUT.toString()) {
			@Override
			protected void onClick() {
			}
		};
		
		textLabel.setText(TextKey.TUTOR_UPDATE.toString());
		
		buttonTable.add(okButton).row();
		buttonTable.add().height(15).row();
		buttonTable.add(laterButton).row();
		buttonTable.add().height(15).row();
		buttonTable.pack();
		
		layoutBubble();
	}

}
