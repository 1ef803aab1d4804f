/*
 * Labeled button that opens the item picker popup on tap, but only when AncientManager reports
 * something available.
 */
package com.talbevan.clicker.ui.menu;

import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.dialog.ItemPickerPopup;

// button "GET" -> items popup
public class GetButton extends LabeledButton {
	
	public GetButton() {
		// With consumeTouch false, touch events keep propagating to parents.
		super(300, 70, TextKey.MASK_GET.toString(), false);
	}
	
	@Override
	protected void onTap() {
		if (AncientManager.hasAvailable()) {
			ItemPickerPopup.show();
		}
	}

}
