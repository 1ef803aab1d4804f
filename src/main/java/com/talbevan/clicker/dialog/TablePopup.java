/*
 * A backdrop panel whose card is a nine-patch frame of the given size, holding a Table inset 20
 * units on each side. Subclasses fill contentTable. centerContent re-centres the table in the
 * frame before centring the frame on the stage.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.talbevan.clicker.Assets;

public class TablePopup extends BackgroundPanel {
	protected Table contentTable;
	
	public TablePopup(Stage stage, float width, float height) {
		super(stage);
		
		setSize(stage.getWidth(), stage.getHeight());
		
		Image frameImage = new Image(
			new NinePatch(
				Assets.getTexture("pop-up_back"), 30, 30, 30, 30
			)
		);
	
		frameImage.setSize(width, height);
		setContentImage(frameImage);
		
		contentTable = new Table();
		// Shrinking by 40 leaves a 20-unit margin on each side; a 500x400 frame gives a 460x360
		// table.
		contentTable.setSize(innerGroup.getWidth() - 40, innerGroup.getHeight() - 40);
		innerGroup.addActor(contentTable);
		contentTable.setPosition(
			innerGroup.getWidth() / 2 - contentTable.getWidth() / 2,
			innerGroup.getHeight() / 2 - contentTable.getHeight() / 2
		);
		
		centerContent();
	}
	
	@Override
	public void centerContent() {
		contentTable.setPosition(
			innerGroup.getWidth() / 2 - contentTable.getWidth() / 2, 
			innerGroup.getHeight() / 2 - contentTable.getHeight() / 2
		);
		
		super.centerContent();
	}
	
	protected void removeSelf() {
		self.remove();
	}
}
