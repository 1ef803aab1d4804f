/*
 * A 350 by 250 popup on the current stage that shows a wrapped cloud-restore congratulations
 * message above an OK button. Both the button and any touch on the popup close it.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.dialog.TablePopup;
import com.talbevan.clicker.ui.menu.LabeledButton;

public class CongratsDialog extends TablePopup {

	public CongratsDialog() {
		super(ScreenManager.getCurrentStage(), 350, 250);
		
        StyledLabel congratsLabel = new StyledLabel(TextStyle.POPUP_SMALL);
        congratsLabel.setWrap(true);
        // A wrap width must be set before the text is assigned, or the label will not break lines
        // within the table.
        congratsLabel.setWidth(contentTable.getWidth());
        congratsLabel.setAlignment(Align.center);
        congratsLabel.setText(TextKey.CLOUD_RESTORE_CONGRATULATIONS.toString());
        
        // The label takes the spare vertical space, and the row ends here so the OK button sits on
        // its own row below it.
        contentTable.add(congratsLabel).width(contentTable.getWidth()).expandY().align(Align.center).row();
        
		LabeledButton okButton = new LabeledButton(100,50,TextKey.OK.toString(), false) {
            @Override
            protected void onTap() {
            	// The dialog closes itself; nothing else happens on confirmation.
            	CongratsDialog.this.removeSelf();
            }  
        };
        contentTable.add(okButton).align(Align.center).pad(10).expandX();
		
		// Any touch-down on the popup closes it. Returning false means the listener does not track
		// the rest of the touch.
		this.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				CongratsDialog.this.removeSelf();
				return false;
			}
		});
	}
}
