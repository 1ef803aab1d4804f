/*
 * Builds the 200-unit-tall header that sits above the shop: background images, a title plate, a
 * close button, an optional shelf, a souls and world row, a stats table and the tab bar. The
 * constructor registers the panel and its tab bar with the GameLogic, then calls
 * onEvent(GameChange.HEROES) to build the souls row and stats table on the spot. HEROES and DPS
 * events rebuild the label text and layout, and ADDED_SOULS_COUNT pulses the bonus counter. A tap
 * on the top-right corner returns to the map. A tap on the shelf or the souls row opens a text
 * bubble in the parent, which is removed when tapped.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.StringBuilder;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.text.FontPreset;
import com.talbevan.clicker.text.TextKey;

public class HeaderPanel extends Group implements GameListener {
	StatsTable statsTable;
	ToothShelf shelf;
	
	Group soulsRow;
	StyledLabel worldLabel;
	StyledLabel soulsLabel;
	StyledLabel newSoulsLabel;
	StyledLabel bonusLabel;
	Group bonusGroup;
	float frameTime = 1f/15f;
	/**
	 * One builder is reused for every souls bubble, so each message must start by clearing it.
	 */
	StringBuilder text = new StringBuilder();
	GameLogic game;
	UpgradePlate titleBar;
	TabBar tabBar;
	
	/**
	 * Actors are added back to front, so the title plate and close button draw over the background
	 * images.
	 */
	public HeaderPanel(final GameLogic game, float width, final ShopPane pane) {
		this.game = game;
		setSize(width, 200f);
		
		Image spring = Assets.image("spring");
		addActor(spring);
		spring.setPosition(0, getHeight() - spring.getHeight() - 110f);
		
		Image darkness = new Image(new NinePatch(Assets.region("darkness"), 10, 10, 0, 54));
		addActor(darkness);
		darkness.setSize(480f, 54f);
		darkness.setPosition(0, getHeight() - 117f);
		
		titleBar = new UpgradePlate();
		titleBar.setPosition(getWidth()/2 - titleBar.getWidth()/2, 
				getHeight() - titleBar.getHeight());
		addActor(titleBar);
		
		SnappedImage closeButton = new SnappedImage(Assets.atlas.findRegion("btn_X"));
		closeButton.setPosition(418f, getHeight() - 48f);
		addActor(closeButton);
		
		// Only added when game.isSupersonic() is true; otherwise shelf stays null.
		if (game.isSupersonic()) {
			addShelf();
		}
		
		tabBar = new TabBar(pane);
		tabBar.setPosition(13f, 0f);
		addActor(tabBar);
		
		addListener(new ClickListener(){
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// top-right corner closes the panel
				if (new Rectangle(getWidth() - 100f, getHeight() - 100f, 100f, 100f).contains(x, y)) {
					ScreenManager.showMap();
					event.stop();
				}
				// Returning false means this listener gets no touchUp or drag for the touch;
				// event.stop() alone keeps other listeners from acting on it.
				return false;
			}
			
		});
		
		game.addListener(this);
		game.addListener(tabBar);
		// Building the souls row here, before any game event arrives, ensures bonusGroup exists by
		// the time an ADDED_SOULS_COUNT event animates it.
		onEvent(GameChange.HEROES);
	}
	
	private void addShelf() {
		shelf = new ToothShelf();
		shelf.setPosition(8f, getHeight() - shelf.getHeight());
		addActor(shelf);
		shelf.addListener(new ClickListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				showSoulsInfo();
				event.stop();
				return false;
			}
		});
	}

	private void showSoulsInfo() {
		final TextBubble bubble = new TextBubble();
		text.setLength(0);
		
		// Picks one of three texts: SOULS_DESCRIPTION_1 when both getSouls() and getSoulsCount()
		// are 0, SOULS_DESCRIPTION_2 when only getSouls() is 0, otherwise SOULS_DESCRIPTION_3. The
		// hero name passed in depends on whether the world parity is 0.
		text.append(
				(game.getSouls() == 0 && game.getSoulsCount() == 0) 
				? TextKey.SOULS_DESCRIPTION_1.toString()
				: (game.getSouls() == 0) 
					? TextKey.SOULS_DESCRIPTION_2.formatArgs(
							game.getSoulsCount(), game.getSoulsCount() * 10, 
							(game.getWorldState().getParity() == 0) 
								? TextKey.getHero(20, 0) : TextKey.getHero(20, 1),
							game.getSoulsTotal(), game.getSoulsFromTotal())
					: TextKey.SOULS_DESCRIPTION_3.formatArgs(
							game.getSouls(), game.getSouls() * 10L, 
							game.getSoulsTotal(), game.getSoulsFromTotal(),
							(game.getWorldState().getParity() == 0) 
								? TextKey.getHero(20, 0) : TextKey.getHero(20, 1))
			);
		bubble.setMessage(text);
		
		// The bubble goes into the header's parent, not the header, so the panel must already be
		// attached when it is tapped; the remove listener uses the same parent.
		getParent().addActor(bubble);
		bubble.addListener(new ClickListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				getParent().removeActor(bubble);
				event.stop();
				return false;
			}
		});
	}
	
	public void setTab(int tab) {
		tabBar.selectTab(tab);
	}
	
	@Override
	public void onEvent(GameChange event) {
		if (event == GameChange.HEROES || event == GameChange.DPS) {
			// A null statsTable marks the first HEROES or DPS event; that call builds the row and
			// the table once, and later events only update text and positions.
			if (statsTable == null) {
				soulsRow = new Group();
				soulsRow.setSize(232f, 45f);
				soulsRow.setPosition(8f, getHeight() - 109f);
				addActor(soulsRow);
				
				statsTable = new StatsTable();
				addActor(statsTable);
				statsTable.setPosition(260f, getHeight() - 109f);
				worldLabel = new StyledLabel(FontPreset.CF_24);
				soulsLabel = new StyledLabel(FontPreset.CF_24);
				newSoulsLabel = new StyledLabel(FontPreset.CF_24);
				bonusLabel = new StyledLabel(FontPreset.CF_24);
				
				soulsRow.addActor(worldLabel);
				soulsRow.addActor(soulsLabel);
				soulsRow.addActor(newSoulsLabel);
				
				bonusGroup = new Group();
				
				bonusGroup.addActor(bonusLabel);
				soulsRow.addActor(bonusGroup);
				
				soulsRow.addListener(new ClickListener(){
					

					@Override
					public boolean touchDown(InputEvent event, float x, float y,
							int pointer, int button) {
						showSoulsInfo();
						event.stop();
						return false;
					}
				});
			}
			
			statsTable.onEvent(GameChange.HEROES);
			// At world 1 or below the world label text is not set and keeps whatever it had.
			if (game.getWorldState().getValue() > 1) {
				worldLabel.setText(TextKey.WORLD.formatArgs(game.getWorldState().getValue()));
			}
			soulsLabel.setText(TextKey.SOULS.formatArgs(game.getSouls()));
			// Positions are in soulsRow's local space, which sits at (8, 91) in a 200-tall panel,
			// so y = 200 - 83 - 91 = 26 local, or 117 in the panel.
			worldLabel.setPosition(4f, getHeight() - 83f
					- soulsRow.getY());
			soulsLabel.setPosition(230f - soulsLabel.getWidth()
					- soulsRow.getX(), getHeight() - 83f
					- soulsRow.getY());
			newSoulsLabel.setTextFitted(TextKey.SOULS_NEW.toString(), 179);
			bonusLabel.setText("+" + game.getSoulsCount());
			bonusGroup.setSize(bonusLabel.getWidth(), bonusLabel.getHeight());
			// A centered origin makes the scale pulse grow around the counter's middle instead of
			// its lower-left corner.
			bonusGroup.setOrigin(bonusGroup.getWidth()/2, bonusGroup.getHeight()/2);
			// This right-aligns the bonus counter at panel x 230. For a 30-wide label, x = 230 -
			// 30 - 8 = 192 local and y = 200 - 103 - 91 = 6; the "new souls" label then ends 10
			// units left of it.
			bonusGroup.setPosition(230f - bonusGroup.getWidth() - soulsRow.getX(),
					getHeight() - 103f - soulsRow.getY());
			newSoulsLabel.setPosition(bonusGroup.getX() - newSoulsLabel.getWidth() - 10f,
					bonusGroup.getY());
		}
		if (event == GameChange.ADDED_SOULS_COUNT) {
			// The pulse grows to 1.75x in 0.25 s, holds for 0.1 s and shrinks back in 0.15 s, for
			// 0.5 s in all.
			bonusGroup.addAction(Actions.sequence(
					Actions.scaleTo(1.75f, 1.75f, 0.25f),
					Actions.delay(0.1f),
					Actions.scaleTo(1f, 1f, 0.15f) ));
		}
	}
}
