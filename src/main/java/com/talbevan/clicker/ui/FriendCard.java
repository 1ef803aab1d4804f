/*
 * Builds one selectable friend tile: a photo loaded through ImageLoader into an Image, framed by a
 * border, with first and last names stacked below and a checkbox. Tapping anywhere on the card
 * toggles the check mark and reports the new selection for userId to the friends list in the
 * logic's VK state. setChecked changes only the mark and reports nothing.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.ImageLoader;
import com.talbevan.clicker.logic.json.UserVK;

public class FriendCard extends Group {

    public long userId;
    public Image photo;
    public SnappedImage checkMark;
	
	public FriendCard(UserVK vk, ImageLoader loader) {
        userId = vk.getId();
        photo = new Image();
        addActor(photo);
        // Provisional size for the loader; it is replaced once the border size is known.
        photo.setSize(100, 100);
        loader.loadCached(vk.getImage(), photo);

		SnappedImage border = new SnappedImage(Assets.atlas.findRegion("friend_border"));
		addActor(border);
		setSize(border.getWidth(), border.getHeight());

        // Insets the photo 5 px on each side of the border: a 110 px border gives a 100 px photo.
        photo.setSize(getWidth() - 10, getHeight() - 10);

		StyledLabel lname = new StyledLabel(TextStyle.LEVEL);
		lname.setColor(Color.BLACK);
		lname.setText(vk.getLastName());
		lname.setPosition(getWidth()/2-lname.getWidth()/2, 10);
		addActor(lname);

		StyledLabel fname = new StyledLabel(TextStyle.LEVEL);
		fname.setColor(Color.BLACK);
		fname.setText(vk.getFirstName());
		// The first name sits one and a half label heights above the last name.
		fname.setPosition(getWidth()/2-fname.getWidth()/2, 10 + fname.getHeight()*1.5f);
		addActor(fname);

		// Grows the card by 2.5 label heights plus 15 px to make room for both name lines under
		// the border, which is then moved to the top.
		setSize(border.getWidth(), border.getHeight() + fname.getHeight()*2.5f + 15);
		
		border.setPosition(0, getHeight() - border.getHeight());
		
		// Centers the photo horizontally and within the border's height at the top of the card.
		photo.setPosition(	getWidth()/2-photo.getWidth()/2, 
							getHeight()-border.getHeight() + (border.getHeight()/2-photo.getHeight()/2));
		
		StyledLabel dps = new StyledLabel(TextStyle.DPS_WHITE);
		dps.setText("");
		
		dps.setPosition(0, getHeight()-30);
		
		addActor(dps);

        // The listener uses checkMark, which is created further down; taps can only arrive after
        // construction, so it is set by then.
        addListener(new ActorGestureListener(){
            public void tap (InputEvent event, float x, float y, int i, int button) {
                checkMark.setVisible(!checkMark.isVisible());
                ClickerGame.instance.logic.getVkState().friends.select(userId, checkMark.isVisible());
            }
        });

        SnappedImage checkBox = new SnappedImage(Assets.atlas.findRegion("checkbox"));
        addActor(checkBox);
        // The checkbox sits at x = 82, 11 px above the border's bottom edge, and the mark is
        // centered on it.
        checkBox.setPosition(82f, border.getY() + 11f);
        checkMark = new SnappedImage(Assets.atlas.findRegion("check"));
        addActor(checkMark);
        checkMark.setPosition(checkBox.getX() + checkBox.getWidth()/2-checkMark.getWidth()/2,
                checkBox.getY() + checkBox.getHeight()/2-checkMark.getHeight()/2);
        checkMark.setVisible(false);
	}

    public void setChecked(boolean checked) {
        checkMark.setVisible(checked);
    }
}
