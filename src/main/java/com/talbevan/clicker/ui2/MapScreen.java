/*
 * Builds and drives the main battle screen: a monster in the centre is hit by taps inside a play
 * area or by accumulated drag distance, surrounded by upgrade, magic, hero, menu and status
 * widgets. The constructor stores the GameLogic and builds every actor in buildUi, whose add order
 * sets the drawing order, then installs the gesture and key listeners. Each frame, render starts
 * autosave, reports whether the monster is alive to GameLogic and runs its scheduler before
 * drawing. resize resizes the backdrop and magic slots, lays out the widgets that depend on them,
 * then passes the new size to the tutorial controller. exit closes an open popup before leaving
 * the screen.
 */
package com.talbevan.clicker.ui2;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.talbevan.clicker.Assets;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.Throttle;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.ui.AutoButton;
import com.talbevan.clicker.ui.BackgroundPanel;
import com.talbevan.clicker.ui.BonusLabel;
import com.talbevan.clicker.ui.BookShelf;
import com.talbevan.clicker.ui.CoinFountain;
import com.talbevan.clicker.ui.DpsPanel;
import com.talbevan.clicker.ui.FloatingTextGroup;
import com.talbevan.clicker.ui.HpLabel;
import com.talbevan.clicker.ui.LevelMap;
import com.talbevan.clicker.ui.MagicList;
import com.talbevan.clicker.ui.MainMenu;
import com.talbevan.clicker.ui.MonsterActor;
import com.talbevan.clicker.ui.PentagramEffect;
import com.talbevan.clicker.ui.SchoolHeroButton;
import com.talbevan.clicker.ui.StatusLabel;
import com.talbevan.clicker.ui.UpgradePlate;
import com.talbevan.clicker.ui.menu.AchievementsButton;
import com.talbevan.clicker.ui.menu.NewWorldButton;
import com.talbevan.clicker.ui.menu.Top100Button;
import com.talbevan.clicker.dialog.BubblePanel;
import com.talbevan.clicker.dialog.ConfirmPopup;
import com.talbevan.clicker.dialog.InfoPanel;
import com.talbevan.clicker.dialog.NewWorldDialog;
import com.talbevan.clicker.dialog.TreasurePopup;

public class MapScreen extends BaseScreen {
	/**
	 * Stage-space rectangle where a tap hits the monster, built once in buildUi from the stage
	 * size at that time.
	 */
	Rectangle playArea;
	
	MonsterActor monster;
	
	MagicList magicList;
	
	UpgradePlate upgradePlate;
	
	BookShelf bookShelf;
	
	MainMenu mainMenu;
	
	SchoolHeroButton schoolHeroButton;
	HpLabel hpLabel;
	DpsPanel dpsPanel = new DpsPanel();
	AutoButton autoButton;
	AchievementsButton achievementsButton;

	BackgroundPanel backdrop;
	
	/**
	 * touchX and touchY hold the last hit point, and panDistance sums the drag length since the
	 * last hit.
	 */
	float touchX, touchY;
	float panDistance;
	
	Image touchMarker;
	
	FloatingTextGroup tapIndicator;
	
	CoinFountain coinFountain, toothFountain;
	
	StatusLabel statusLabel;
	BonusLabel bonusLabel;
	
	PentagramEffect pentagram;
	
	LevelMap levelMap;
	
	private Top100Button top100Button;
    NewWorldButton newWorldButton;
	
	GameLogic game;

	public MapScreen(Viewport viewport, Batch batch, GameLogic game) {
		super(viewport, batch);
		
		this.game = game;
		
		buildUi();
	}
	
	private void buildUi() {
		// Example: a 480x800 stage gives x 80, y 110, width 400 and height 540.
		playArea = new Rectangle(80, 110,
		                         stage.getWidth() - 80, stage.getHeight() - 110 - 150);

		backdrop = new BackgroundPanel(stage.getWidth(), stage.getHeight(), game);
        stage.addActor(backdrop);

		pentagram = new PentagramEffect();
		stage.addActor(pentagram);
		game.addListener(pentagram);
		
		// The tap indicator and both fountains are built before the monster, whose constructor
		// takes them, but are added to the stage later so they draw above it.
		tapIndicator = new FloatingTextGroup(stage.getWidth() / 2.0f, stage.getHeight() / 2.0f);

		coinFountain = new CoinFountain(300.0f, 300.0f, Assets.coinRegion);
		toothFountain = new CoinFountain(300.0f, 300.0f, Assets.getRegion("tooth_01"));
		
		monster = new MonsterActor(game, tapIndicator, coinFountain, toothFountain);
        stage.addActor(monster);

		ClickerGame.instance.tutorialController.setStartTarget(monster);
		
		upgradePlate = new UpgradePlate();
		stage.addActor(upgradePlate);

		levelMap = new LevelMap(ClickerGame.getLogic(), backdrop);
		stage.addActor(levelMap);
		
		statusLabel = new StatusLabel();
		stage.addActor(statusLabel);
		bonusLabel = new BonusLabel();
		stage.addActor(bonusLabel);
		
		bookShelf = new BookShelf();
		stage.addActor(bookShelf);

		hpLabel = new HpLabel(game);
		stage.addActor(hpLabel);
		
		magicList = new MagicList();
		stage.addActor(magicList);

        schoolHeroButton = new SchoolHeroButton();
        stage.addActor(schoolHeroButton);
        ClickerGame.instance.tutorialController.setHeroButton(schoolHeroButton);

		dpsPanel = new DpsPanel();
		stage.addActor(dpsPanel);
		
		autoButton = new AutoButton();
		stage.addActor(autoButton);
		
		newWorldButton = new NewWorldButton();
		stage.addActor(newWorldButton);
        game.addListener(newWorldButton);

        mainMenu = new MainMenu();
		stage.addActor(mainMenu);

		stage.addActor(tapIndicator);
		
		stage.addActor(coinFountain);
		stage.addActor(toothFountain);
		
		// Both ignore touches so they do not take taps meant for the play area; coinFountain keeps
		// its default.
		tapIndicator.setTouchable(Touchable.disabled);
		toothFountain.setTouchable(Touchable.disabled);

		touchMarker = new Image(Assets.touchMarkerTexture);
		touchMarker.setOrigin(touchMarker.getWidth() / 2, touchMarker.getHeight() / 2);
		// Starts transparent and non-touchable, and each hit flashes it.
		touchMarker.addAction(alpha(0));
		touchMarker.setTouchable(Touchable.disabled);
		stage.addActor(touchMarker);
		
		setupListeners();

        InfoPanel.install(stage);
	}
	
	private void setupListeners() {
		stage.addListener(new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX,
			        float deltaY) {
				// Each pan step adds its straight-line length, and every 300 units count as one
				// hit before the sum restarts. Example: steps of (3, 4) add 5 each, so 60 steps
				// make one hit.
				panDistance += Math.sqrt(deltaX * deltaX + deltaY * deltaY);
				
				if(panDistance >= 300) {
					monster.hit(true);
					panDistance = 0;
				}
			}

			@Override
			public void touchDown(InputEvent event, float x, float y,
								  int pointer, int button) {
				// Pointers 5 and up are dropped and the event is stopped, so at most five fingers
				// (pointers 0 to 4) can hit.
				if(pointer >= 5) {
					event.stop();
					return;
				}

				// Only taps inside playArea hit and are stopped; taps outside pass on to the other
				// widgets.
				if(playArea.contains(x, y)) {
					monster.hit(true);
					
					// The marker's centre gets a random offset around the touch, from -60 to +20
					// in x and from -20 to +60 in y.
					touchMarker.setPosition(x - touchMarker.getWidth() / 2 - 60 + (float)Math.random() * 80,
					                        y - touchMarker.getHeight() / 2 - 20 + (float)Math.random() * 80);
					// Shows the marker at full alpha, then fades it while it spins one full turn
					// over 0.25 seconds.
					touchMarker.addAction(sequence(alpha(1.0f),
							parallel(fadeOut(0.25f),
							         rotateBy(360, 0.25f))));

					touchX = x;
					touchY = y;
					// Resetting here makes a drag that follows a tap count from zero.
					panDistance = 0;

					Throttle.mark();
					
					event.stop();
				}
			}

		});
		
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if(keycode == Keys.ESCAPE) MapScreen.this.exit();
				if(keycode == Keys.BACK) MapScreen.this.exit();
				return true;
			}
		});

        achievementsButton = new AchievementsButton();
        // The achievements button joins the stage only on desktop or when ClickerGame.isRunning();
        // layoutWidgets still positions it either way.
        if(Gdx.app.getType() == Application.ApplicationType.Desktop || ClickerGame.isRunning()) stage.addActor(achievementsButton);

		top100Button = new Top100Button();
		stage.addActor(top100Button);
	}
	
	private void layoutWidgets() {
        // The monster is centred horizontally plus 15 units and stands at the backdrop's offset;
        // resize calls resizeLayers first, so the backdrop has already been resized when its
        // offset is read.
        int monsterOffset = (int)(stage.getWidth() / 2 - monster.getWidth() / 2 + 15);
        int monsterYPos = backdrop.getOffsetY();

        monster.setPosition(monsterOffset, monsterYPos);
        pentagram.setPosition(monsterOffset + monster.getWidth() / 2 - pentagram.getWidth() / 2, monsterYPos + 10);

		tapIndicator.setAnchor(stage.getWidth() / 2, stage.getHeight() / 2);
		
		// Both fountains sit 40 units left of the monster's centre and never lower than y 146.
		coinFountain.setPosition(monsterOffset + monster.getWidth()/2 - coinFountain.getWidth() / 2 - 40,
                Math.max(146, monsterYPos));
		toothFountain.setPosition(monsterOffset + (monster.getWidth()/2 - toothFountain.getWidth() / 2) - 40,
				Math.max(146, monsterYPos));

		
		// Top100 is anchored by its top-right corner, and newWorldButton reads top100Button's y,
		// so top100 has to be placed first.
		top100Button.setPosition(stage.getWidth() - 15, stage.getHeight() - 50 - 95, Align.topRight);
        newWorldButton.setPosition(stage.getWidth() - 5, top100Button.getY() - 25, Align.topRight);

        upgradePlate.setPosition(0, stage.getHeight() - upgradePlate.getHeight());
		levelMap.setPosition(86, stage.getHeight() - 138);
		statusLabel.setPosition((int)(stage.getWidth() / 2 - statusLabel.getWidth() / 2), stage.getHeight() - 194);
		bonusLabel.setAnchor(stage.getWidth() / 2, stage.getHeight() - 170);
		
		bookShelf.setPosition(stage.getWidth() / 2 - bookShelf.getWidth() / 2, 110);
		hpLabel.setPosition(stage.getWidth() / 2 - hpLabel.getWidth() / 2,
		                    96 - hpLabel.getHeight() / 2);

        schoolHeroButton.setPosition(130, 10);

        // The magic list hangs 107 units below the top and is clamped at 0 on short stages;
        // InfoPanel takes its offsets from the list's final position, so this call must follow.
        magicList.setPosition(0, Math.max(0, stage.getHeight() - 107 - magicList.getHeight()));
        InfoPanel.setOffsets(magicList.getStep(), (int) magicList.getY());

        dpsPanel.setPosition(380, 27);
		autoButton.setPosition(29, stage.getHeight() - 55);
		achievementsButton.setPosition(417, stage.getHeight() - 49);

        newWorldButton.setPosition(stage.getWidth() - 5, top100Button.getY() - 25, Align.topRight);
        mainMenu.setPosition(380, 80 + 25);
    }
	
	private void resizeLayers() {
        backdrop.resize(stage.getWidth(), stage.getHeight());
        
        // The slots are laid out before layoutWidgets reads the list's height.
        magicList.layoutSlots(stage.getHeight() - 100);
    }

    @Override
    public void exit() {
        // close the topmost popup first; only leave the screen when none is open
        for(Actor a : stage.getActors()) {
            // Actors are matched in stage order and only the first popup found is removed;
            // removing a ConfirmPopup also clears ClickerGame.disposed.
            if(a instanceof ConfirmPopup) {
                a.remove();
                ClickerGame.disposed = false;
                return;
            } else if(a instanceof TreasurePopup || a instanceof BubblePanel || a instanceof NewWorldDialog) {
                a.remove();
                return;
            }
        }

        // Reached only when none of these popups is on the stage.
        super.exit();
    }

    public MonsterActor getMonsterActor() {
		return monster;
	}
	
	public BackgroundPanel getBackgroundPanel() {
		return backdrop;
	}
	
	@Override
	public void render(float delta) {
        // Runs every frame, before the monster state is reported.
        ClickerGame.startAutoSave();
		
		// Each frame reports whether the monster is alive, then advances the logic's scheduler.
		if(monster.isAlive()) {
			game.onMonsterAlive();
		} else {
			game.onMonsterDead();
		}
		game.getScheduler().update();
		
		super.render(delta);
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		
		resizeLayers();
		layoutWidgets();

		// The tutorial controller lays itself out again after all widgets have their new
		// positions.
		ClickerGame.instance.tutorialController.relayout(stage.getWidth(), stage.getHeight());
	}
}
