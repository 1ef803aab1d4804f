/*
 * Labeled button that creates and opens a reset confirmation popup on each tap.
 */
package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.dialog.ResetConfirmPopup;

public class ResetButton extends LabeledButton{
	
	public ResetButton() {
		// consumeTouch false lets touches propagate to parents.
		super(300, 70, TextKey.MASK_RESET.toString(), false);
	}

	@Override
	protected void onTap() {
     	ResetConfirmPopup resetPopup = new ResetConfirmPopup();
     	resetPopup.open();
	}
}
