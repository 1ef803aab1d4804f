/*
 * Asks whether to restore a cloud save, showing the saved max and world values in the message. Yes
 * applies the cloud state, refreshes game services, closes the dialog and opens a CongratsDialog.
 * No, or any touch on the popup, just closes it. Building the dialog also records that the
 * cloud-restore prompt has been shown.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.Settings;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.dialog.TablePopup;
import com.talbevan.clicker.ui.menu.LabeledButton;

public class SaveConfirmDialog extends TablePopup {

	public SaveConfirmDialog() {
		super(ScreenManager.getCurrentStage(), 350, 250);
		
        StyledLabel saveLabel = new StyledLabel(TextStyle.POPUP_SMALL);
        saveLabel.setWrap(true);
        saveLabel.setWidth(contentTable.getWidth());
        saveLabel.setAlignment(Align.center);
        
        // The cloud state is read once, at construction, so the message shows the values as they
        // were when the dialog was built.
        GameState cloudSave = ClickerGame.instance.getCloudSave().getCloudState();
        saveLabel.setText(TextKey.CLOUD_SAVE_INFO.formatArgs(cloudSave.getMax(),cloudSave.getWorld()));
        
        // colspan(2) lets the message span both button columns of the row below.
        contentTable.add(saveLabel).width(contentTable.getWidth()).expandY().align(Align.center).colspan(2).row();
        
		LabeledButton saveButton = new LabeledButton(100,50,TextKey.YES.toString()) {
            @Override
            protected void onTap() {
            	// The cloud state is applied before services refresh. This dialog is removed
            	// before the congratulations popup opens on the current stage.
            	ClickerGame.instance.getCloudSave().applyCloudState();
            	ClickerGame.getGameServices().refresh();
                SaveConfirmDialog.this.removeSelf();
                new CongratsDialog().showPopup();
            }
        };
        LabeledButton dontSaveButton = new LabeledButton(100,50,TextKey.NO.toString()) {
            @Override
            protected void onTap() {
                SaveConfirmDialog.this.removeSelf();
            }  
        };
        contentTable.add(saveButton).align(Align.center).pad(10).expandX();
        contentTable.add(dontSaveButton).align(Align.center).expandX();
		
		// A touch anywhere on the popup dismisses it without applying the cloud state, the same as
		// No.
		this.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				SaveConfirmDialog.this.removeSelf();
				return false;
			}
		});
		
		// The flag is written and flushed only on the first showing, so it persists without
		// rewriting settings every time.
		if(!Settings.isGPGSCloudRestorePrompt()) {
			Settings.setGPGSCloudRestorePrompt(true);
			Settings.flush();
		}
	}
}
