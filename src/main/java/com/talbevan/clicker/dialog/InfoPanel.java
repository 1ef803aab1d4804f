/*
 * Maintains one shared panel that describes a world: its name, an optional hero name, its
 * description and, when allowed, a button that opens the world at once. install creates the
 * instance and adds it to the stage. setOffsets needs install to have run first, and stores the
 * spacing that show uses. show(id) derives a vertical anchor from the id, fills the card from the
 * World and its magic effect, and makes the panel visible. Touching the button opens the target
 * world, and a touch anywhere else hides the panel.
 */
package com.talbevan.clicker.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.World;
import com.talbevan.clicker.logic.effect.Effect;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;
import com.talbevan.clicker.ui.SnappedImage;
import com.talbevan.clicker.ui.StyledLabel;
import com.talbevan.clicker.ui.TextStyle;

public class InfoPanel extends Group {
	
	/**
	 * Set by install; until then show does nothing.
	 */
	static InfoPanel instance = null;
	static int baseOffset, stepSize;
	
	// anchor of the panel's top-left corner
	float posX, posY;
	
	int targetId = 0;
	
	float padding = 30;
	
	float panelWidth = 385;
	float panelHeight = 200;
	
	boolean showButton = false;
	
	Group content;
	Image cornerImage;
	
	Image background;
	StyledLabel headLabel;
	StyledLabel descLabel;
	StyledLabel textLabel;

	Group buttonGroup;
	StyledLabel adsLabel;
	
	public static void show(int id) {
		if (instance != null) {
			// Ids nearer 10 sit lower. With baseOffset 100 and stepSize 50, id 7 gives 100 + 50 *
			// 3 = 250.
			int offset = baseOffset + stepSize * (10 - id);
			
			Effect effect = ClickerGame.getLogic().getMagic(id); 
			// Must be set before populate, because populate places the content from posY.
			instance.setAnchor(0, offset);
			instance.populate(World.getWorld(id), effect.isEnabled());
			instance.setVisible(true);
			// Comes after populate, because the corner's y is measured from the content's final y.
			instance.setCornerY(offset);
		}
	}

	public static void setOffsets(int step, int offset) {
		InfoPanel.baseOffset = offset;
		InfoPanel.stepSize = step;
		instance.setPosition(90, 0);
	}

	public static void install(Stage stage) {
		instance = new InfoPanel(395, stage.getHeight());
		stage.addActor(instance);
	}
	
	/**
	 * The panel itself is width by height so its own listener catches touches around the card; the
	 * card starts at 385x200, centred within it.
	 */
	public InfoPanel(float width, float height) {
		super();
		
		setSize(width, height);
		setVisible(false);
		content = new Group();
		
		content.setSize(panelWidth, panelHeight);
		
		cornerImage = Assets.createImage("corner");
		
		background = new Image(
			new NinePatch(
				Assets.getRegion("back"), 
				26, 26, 26, 26
			)
		);
		
		background.setSize(content.getWidth(), content.getHeight());
		
		content.setPosition(
			(int)(getWidth() / 2 - content.getWidth() / 2),
			(int)(getHeight() / 2 - content.getHeight() / 2)
		);
		
		content.addActor(background);
		content.addActor(cornerImage);
		
		headLabel = new StyledLabel(FontPreset.BLACK_45_SH, Color.valueOf("fedc04"));
		headLabel.setText("HEAD");

		descLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.RED);
		descLabel.setColor(Color.RED);
		descLabel.setWrap(true);
		
		textLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.WHITE);
		textLabel.setText("Text");
		textLabel.setWrap(true);
		textLabel.setWidth(panelWidth - padding * 2);
				
		content.addActor(headLabel);
		content.addActor(descLabel);
		content.addActor(textLabel);
		
		buttonGroup = new Group();
		
		SnappedImage buttonImage = new SnappedImage(Assets.mainAtlas.findRegion("btn_open_up"));
		
		buttonGroup.setSize(buttonImage.getWidth(), buttonImage.getHeight());
		
		buttonGroup.addActor(buttonImage);
		
		StyledLabel costLabel = new StyledLabel(TextStyle.COST);
		costLabel.setText(TextKey.OPEN_NOW.toString());
		// Disabled so a touch on the text reaches the button image, and through it the button
		// group's listener.
		costLabel.setTouchable(Touchable.disabled);
		costLabel.setPosition(
			buttonGroup.getWidth() / 2 - costLabel.getWidth() / 2, 
			buttonGroup.getHeight() / 2 - costLabel.getHeight() / 2 + 7
		);
		buttonGroup.addActor(costLabel);
		
		content.addActor(buttonGroup);
		
		buttonGroup.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				ClickerGame.gameController.openWorld(targetId);
				setVisible(false);
				// Stops the touch before it reaches the panel's own hide listener.
				event.stop();
				return false;
			}
		});
		
		adsLabel = new StyledLabel(FontPreset.MEDIUM_45, Color.YELLOW);
		adsLabel.setWrap(true);
		adsLabel.setWidth(panelWidth - padding * 2);
		adsLabel.setAlignment(Align.center);
		adsLabel.setText(TextKey.ADS_DISABLE.toString());

		content.addActor(adsLabel);
		
		addActor(content);
		
		// Fires for touches anywhere on the full-size panel and only hides it.
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setVisible(false);
				event.stop();
				return false;
			}
		});
	}
	
	public void setCornerY(float y) {
		// Converts the stage-level y into content coordinates, then lowers the corner by its own
		// height plus 22 units.
		cornerImage.setPosition(3, (int)(y - content.getY() - cornerImage.getHeight() - 22));
	}
	
	public void setAnchor(float x, float y) {
		posX = x;
		posY = y;
		
		// Hangs the card below the anchor, with its top edge at y.
		content.setPosition(posX, posY - content.getHeight());
	}
	
	/**
	 * enabled controls whether the hero name line and the open-now button appear.
	 */
	public void populate(World world, boolean enabled) {
		targetId = world.getNumber();
		
		headLabel.setText(world.getName());
		
		textLabel.setText(world.getDescription());
		
		descLabel.setText(enabled ? world.getHeroName() : "");
				
		descLabel.setWidth(panelWidth - padding * 2);
		textLabel.setWidth(panelWidth - padding * 2);
		
		// Head height counted twice, plus the hero line when enabled, the text, and top and bottom
		// padding; for example head 50, desc 40 and text 120 give 100 + 40 + 120 + 60 = 320.
		content.setSize(
			panelWidth, 
			headLabel.getHeight() * 2 + (enabled ? descLabel.getHeight() : 0) + textLabel.getHeight() + padding * 2
		);
		
		// The button needs all three conditions: open-now available, enabled, and not blocked.
		showButton = ClickerGame.gameController.isOpenNowAvailable() && enabled && !ClickerGame.gameController.isOpenNowBlocked();
		
		if (showButton) {
			// Adds room for the button, one more head-height gap and, when ClickerGame.active is
			// set, 20 units plus the ads label.
			content.setSize(
				panelWidth, content.getHeight() + buttonGroup.getHeight() +  headLabel.getHeight() +
						(ClickerGame.active ? 20 + adsLabel.getHeight() : 0)
			);
		}
		
		background.setSize(content.getWidth(), content.getHeight());
		
		headLabel.setPosition(
			padding, 
			content.getHeight() - padding - headLabel.getHeight()
		);
		
		// Labels stack downwards; each y is the previous label's y less one head height and its
		// own height.
		descLabel.setPosition(
			headLabel.getX(), 
			headLabel.getY() - headLabel.getHeight() - descLabel.getHeight()
		);
		
		textLabel.setPosition(
			headLabel.getX(), 
			(enabled ? descLabel : headLabel).getY() - headLabel.getHeight() -  textLabel.getHeight()
		);
			
		if (showButton) {
			buttonGroup.setPosition(
				content.getWidth() / 2 - buttonGroup.getWidth() / 2,
				headLabel.getHeight() + (ClickerGame.active ? 20 + adsLabel.getHeight() : 0)
			);
			
			buttonGroup.setVisible(true);
			
			
			adsLabel.setVisible(ClickerGame.active);
			
			adsLabel.setPosition(
				content.getWidth() / 2 - adsLabel.getWidth() / 2,
				padding
			);
		} else {
			buttonGroup.setVisible(false);
			adsLabel.setVisible(false);
		}
		
		// Clamps at 0 so a tall card anchored near the bottom is not pushed below the panel.
		content.setPosition(posX, Math.max(0, posY - content.getHeight()));
	}
}
