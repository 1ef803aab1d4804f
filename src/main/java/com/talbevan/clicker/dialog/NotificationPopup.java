/*
 * Shows a small toast with an icon, a coloured title, a wrapped message and a one-line footer. It
 * slides in from the stage's right edge, waits two seconds, slides back and removes itself. Every
 * public entry point ends in showPopup, which builds the popup, sizes it to 400x70 at the right
 * edge at y 100, and starts the animation. The achievement variants share one title colour. The
 * others share one texture icon and caption and differ only in title colour. setSize drives the
 * layout, so children are placed only once a size is set.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.logic.achievement.Achievement;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;

public class NotificationPopup extends Group {

	private final Stage stage;
	private final Image background;
	private final Image icon;
	private final StyledLabel titleLabel;
	private final StyledLabel messageLabel;
	private final StyledLabel footerLabel;
	
	protected NotificationPopup(Stage stage, Image icon,
			CharSequence message, CharSequence footer, CharSequence title, Color color) {
		super();
				
		this.stage = stage;

		// One-unit nine-patch borders let it stretch to whatever size setSize gives it.
		background = new Image(new NinePatch(Assets.secondaryAtlas.findRegion("back_plate_4px"), 1, 1, 1, 1));
			
		addActor(background);
		
		this.icon = icon;
		addActor(this.icon);
		
		titleLabel = createTitleLabel(title, color);
		addActor(titleLabel);
		
		messageLabel = createMessageLabel(message);
		addActor(messageLabel);
		
		footerLabel = createFooterLabel(footer);
		addActor(footerLabel);
	}

	private static StyledLabel createMessageLabel(CharSequence message) {
		StyledLabel label = new StyledLabel(TextStyle.POPUP_SMALL, 38 );
		label.setColor(Color.BLACK);
		
		label.setText(message);
		label.setWrap(true);
		label.setAlignment(Align.left | Align.top);
		
		return label;
	}

	private static StyledLabel createTitleLabel(CharSequence text, Color color) {
		StyledLabel label = new StyledLabel(TextStyle.NAME);
		
		label.setColor(color);
		label.setText(text);
		
		return label;
	}

	public static void showSchoolGroup(Stage stage) {
        showVkGroupJoinSuccess(stage, TextKey.getText("group") + " School Clicker!!!");
    }

    private static void showVkGroupJoinSuccess(Stage stage, CharSequence message) {
        showVkAchievement(stage, message, TextKey.getText("vkGroupJoinSuccessShort"));
    }
	
	public static void show(Stage stage, Image icon, CharSequence message, CharSequence footer) {
		showPopup(
			stage, 
			icon, 
			message, 
			footer,
			TextKey.format("newAchievement"),
			Color.valueOf("e99f00")
		);
	}

	private static void showPopup(Stage stage, Image icon, CharSequence message, CharSequence footer, CharSequence title, Color color) {
		NotificationPopup popup = new NotificationPopup(stage, icon, message, footer, title, color);
		
		popup.setSize(400, 70);
		// Starting at x = stage width keeps the popup fully off-screen until the slide-in.
		popup.setPosition(stage.getWidth(), 100);
		
		popup.playAnimation();
	}

	public static void showAchievement(Stage stage, Achievement achievement) {
		show(
			stage, 
			new Image(Assets.mainAtlas.findRegion(achievement.getId())),
			achievement.getLastReachedText().toString(), 
			achievement.getPreviousRewardText().toString()
		);
	}
	
	public static void showVkAchievement(Stage stage, CharSequence message, CharSequence footer) {
		showPopup(
				stage, 
				new Image(Assets.getTexture("vk_ach")),
				message, 
				footer,
				TextKey.getText("vkGroupJoinCaption"),
				Color.valueOf("4d76a5")
			);
	}

	private static StyledLabel createFooterLabel(CharSequence text) {
		StyledLabel label = new StyledLabel(TextStyle.POPUP_SMALL);
		label.setColor(Color.BLACK);
		
		label.setText(text);
		
		label.setWrap(false);
		label.setAlignment(Align.left | Align.top);
		
		return label;
	}

	private void layoutContent() {
		icon.setPosition(0, 0);
		
		// The background starts 20% into the icon, so the icon overlaps its left edge; a 70-wide
		// icon gives 70 - 14 = 56.
		float inset = icon.getWidth() * 0.2f;
		
		background.setPosition(icon.getWidth() - inset, 2);
		
		float interval = icon.getWidth() + 7;

		// The title's top sits 3 units below the popup's top, the message starts one title height
		// plus 3 below the title's y, and the footer sits near the bottom.
		titleLabel.setPosition(interval, getHeight() - titleLabel.getHeight() - 3);

		messageLabel.setPosition(
			titleLabel.getX(), 
			titleLabel.getY() - titleLabel.getHeight() - 3
		);

		footerLabel.setPosition(titleLabel.getX(), footerLabel.getHeight() + 3);
	}

	public static void showVkGroupPlatform(Stage stage) {
		showVkGroupJoinSuccess(stage, TextKey.getText("vkGroupPlatform"));		
	}

	private static void showOperationFailed(Stage stage, CharSequence message) {
		showVkError(stage, message, TextKey.getText("operationFailed"));
	}

	public static void showVkError(Stage stage, CharSequence message, CharSequence footer) {
		showPopup(
				stage, 
				new Image(Assets.getTexture("vk_ach")),
				message, 
				footer,
				TextKey.getText("vkGroupJoinCaption"),
				Color.RED
			);
	}
	
	public static void showAuthorizationFailed(Stage stage) {
		showOperationFailed(stage, TextKey.getText("authorization"));
	}

	public void playAnimation() {
		// The popup joins the stage only when its animation starts.
		stage.addActor(this);
		
		addAction(
			Actions.sequence(
				Actions.moveBy(-getWidth(), 0, 0.5f),
				Actions.delay(2),
				Actions.moveBy(getWidth(), 0, 0.5f),
				Actions.run(new Runnable() {
					public void run() {
						// Detaches the popup once it has slid back off-screen.
						remove();
					};
				})
			)
		);
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		
		// Width leaves out 80% of the icon, matching the 20% overlap: for 400 wide and a 70-wide
		// icon, 400 - 56 = 344, ending at 56 + 344 = 400.
		background.setSize(getWidth() - icon.getWidth() * 0.8f, getHeight());
		
		// The message fits inside the background less the icon overlap and the 7-unit gap: 344 -
		// 14 - 7 = 323, so it ends at 77 + 323 = 400.
		messageLabel.setWidth(background.getWidth() - icon.getWidth() * 0.2f - 7);
		
		layoutContent();
	}
}
