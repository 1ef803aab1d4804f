/*
 * Holds the shop's three scrolling lists (heroes, achievements, ancients) under a HeaderPanel and
 * shows one at a time through selectTab. Hero rows are rebuilt on GameChange.ENABLE_HERO, and the
 * achievement rows are built once in buildItems and later only refreshed. Event-bus messages
 * select the hero tab, scroll the hero list or refresh achievements. A touch on the hero list
 * hides both open buy buttons.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.ClickerGame;
import com.talbevan.clicker.logic.AncientManager;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameLogic;
import com.talbevan.clicker.logic.achievement.Achievement;
import com.talbevan.clicker.logic.achievement.TimedAchievement;
import com.talbevan.clicker.text.TextKey;

public class ShopPane extends Group implements GameEventListener, GameListener {
	int rowCount = 0;
	Array<AchievementRow> cards;
	GameLogic game;
	float paneWidth;
	float paneHeight;
	HeaderPanel heroHeader;
	
	//Content
	Table heroTable;
	Table itemTable;
	Table ancientsTable;
	
	ScrollPane heroScroll;
	ScrollPane itemScroll;
	ScrollPane ancientsScroll;
	
	
	public UpgradeButton openBuyTenButton;
	public UpgradeButton openBuyHundredButton;
	
	public ShopPane(GameLogic game, float width, float height) {
		this.game = game;
		this.paneWidth = width;
		this.paneHeight = height;
		setSize(width, height);
		
		heroHeader = new HeaderPanel(game, width, this);
		heroTable = new Table();
		itemTable = new Table();
		ancientsTable = new Table();
		heroScroll = new ScrollPane(heroTable);
		heroScroll.setOverscroll(false, false);
		itemScroll = new ScrollPane(itemTable);
		itemScroll.setOverscroll(false, false);
		itemScroll.setVisible(false);
		ancientsScroll = new ScrollPane(ancientsTable);
		ancientsScroll.setOverscroll(false, false);
		ancientsScroll.setVisible(false);
		
		addActor(heroScroll);
		addActor(itemScroll);
		addActor(ancientsScroll);
		
		// The header is added after the scroll panes so it draws over their top 18 units of
		// overlap.
		addActor(heroHeader);
		
		buildItems();
		initAncientsPane();
		
		// The hero rows are built by a direct call before this pane registers as a listener; the
		// hero list is then validated, scrolled to the bottom (percent 1.0) and given its final
		// scroll position at once rather than animated.
		onEvent(GameChange.ENABLE_HERO);
		
		heroScroll.validate();
		heroScroll.setScrollPercentY(1.0f);
		heroScroll.updateVisualScroll();
		
		game.addListener(this);
		GameEventBus.subscribe(this, GameEvent.SHOP_SET_HERO_TAB,
				GameEvent.SHOP_UPDATE_ACHIEVEMENTS,
				GameEvent.SHOP_SCROLL_TOP, GameEvent.SHOP_SCROLL_VK);
		heroScroll.addListener(new ActorGestureListener(){

			@Override
			public void touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				
				// openBuyTenButton and openBuyHundredButton are set together and reset together, so checking
				// one covers both.
				if (openBuyTenButton != null) {
					openBuyTenButton.setVisible(false);
					openBuyHundredButton.setVisible(false);
				}
			}
			
		});
	}

	
	private void initAncientsPane() {
		new AncientsListener(ancientsTable, ancientsScroll);
	}

	private void buildItems() {
		cards = new Array<AchievementRow>();
		AchievementRow card;
		// Each row's class is chosen only here, so a timed achievement that completes later keeps
		// its TimedAchievementRow until the pane is rebuilt.
		for (Achievement achievement : game.getAchievementManager().achievements) {
			// Timed achievements that are still running get a TimedAchievementRow; every other achievement
			// gets a plain row.
			if (achievement instanceof TimedAchievement && !achievement.isComplete()) {
				card = new TimedAchievementRow(achievement);
			} else card = new AchievementRow(achievement);
			itemTable.add(card).center().row();
			cards.add(card);
		}
	}
	
	private boolean isRussianLocale() {
		// True for the "ru" language or whenever platform sharing is enabled.
		return TextKey.language.equalsIgnoreCase("ru") || ClickerGame.platformServices.isShareEnabled();
	}
	
	private boolean isPromoAvailable() {
		// Needs at least 3 unlocked heroes.
		return isRussianLocale() && game.getMaxUnlockedHero() >= 3;
	}
	
	private boolean isDiscountAvailable() {
		// Also needs getVkState().getLevel(0) below 100.
		return isPromoAvailable() && game.getVkState().getLevel(0) < 100;
	}
	
	public void scrollToTop() {
		heroScroll.validate();
		heroScroll.setScrollPercentY(0.0f);
		heroScroll.updateVisualScroll();
	}
	
	/**
	 * Every pane's top edge ends 18 units above the header's bottom. With an 800-tall pane and a
	 * 200-tall header, the top is at 618. The hero list is also capped at HeroPanel.HEIGHT per
	 * expected row, so a short list shrinks and stays just under the header.
	 */
	public void layout(float width, float height) {
		this.paneWidth = width;
		this.paneHeight = height;
		setSize(width, height);
		itemScroll.setSize(width, height - heroHeader.getHeight() + 18f);
		ancientsScroll.setSize(width, height - heroHeader.getHeight() + 18f);
		ancientsTable.align(Align.top);
		
		setPosition(0, height - getHeight());
		heroHeader.setPosition(0, getHeight() - heroHeader.getHeight());
		heroScroll.setSize(getWidth(), Math.min(height - heroHeader.getHeight() + 18f,
				HeroPanel.HEIGHT * ((isPromoAvailable())? game.getMaxUnlockedHero() + 1 : game.getMaxUnlockedHero())));
		heroScroll.setPosition(0, getHeight() 
				- heroHeader.getHeight() - heroScroll.getHeight() + 18f);

	}
	
	public void selectTab(int tab) {
		// The ancients tab is ignored while AncientManager is disabled, and the previous tab stays
		// visible. Tab 0 shows heroes and tab 1 shows achievements; any value other than 0, 1 or 2
		// hides all three panes.
		if (tab == 2) {
			if (!AncientManager.isEnabled()) return;
		}
		refreshItems();
		heroScroll.setVisible(tab == 0);
		itemScroll.setVisible(tab == 1);
		ancientsScroll.setVisible(tab == 2);
		heroHeader.setTab(tab);
	}

	@Override
	public void onEvent(GameEvent event) {
		// Events other than these four are ignored.
		switch (event) {
		case SHOP_SET_HERO_TAB:
			selectTab(0);
			return;
		case SHOP_SCROLL_TOP:
			scrollToTop();
			return;
		case SHOP_SCROLL_VK:
			scrollToLastHero();
			return;
		case SHOP_UPDATE_ACHIEVEMENTS:
			refreshItems();
			return;
		}
	}
	
	@Override
	public void onEvent(GameChange event) {
		if (event == GameChange.ENABLE_HERO) {
			int heroCount = game.getMaxUnlockedHero();
			setPosition(0, paneHeight - getHeight());
			game.notifyListeners(GameChange.SCORE);
			// Rows are rebuilt from scratch, and rowCount counts hero panels plus any extra level
			// panels, so it matches the rows actually in heroTable.
			heroTable.clearChildren();
			rowCount = 0;
			for (int i = 1; i <= heroCount; i++) {
				HeroPanel hero = new HeroPanel(i, game, this);
				// The tutorial is pointed at the newly created panels for the first two heroes on
				// every rebuild.
				if (i == 1) ClickerGame.instance.tutorialController.setUpgradeTarget(hero);
				if (i == 2) ClickerGame.instance.tutorialController.setSecondHeroTarget(hero);
				heroTable.add(hero).center().row();
				rowCount++;
				
				// extra rows after the 3rd and 14th hero
				if ((i == 3 || i == 14) && isRussianLocale()) {
					HeroLevelPanel levelPanel = new HeroLevelPanel((i == 3) ? 0 : 1, game, null);
					heroTable.add(levelPanel).center().row();
					rowCount++;
				}
			}
			heroHeader.setPosition(0, getHeight() - heroHeader.getHeight());
			// The scroll height is the smaller of the free space below the header (plus 18) and
			// HeroPanel.HEIGHT times rowCount.
			heroScroll.setSize(getWidth(), Math.min(paneHeight - heroHeader.getHeight() + 18f
					, HeroPanel.HEIGHT * (rowCount)));
			heroScroll.setPosition(0, getHeight() - heroHeader.getHeight() - heroScroll.getHeight()+ 18f);
			
			// The old rows are gone, so the open button references are cleared to avoid hiding
			// detached actors.
			openBuyTenButton = null;
			openBuyHundredButton = null;
		}
	}
	
	public void scrollToLastHero() {
		if (!isDiscountAvailable()) return;
		game.getMaxUnlockedHero();
		// For example, with rowCount 10 and a 540-tall pane, 540 / 180 = 3, so percent = 1 / 7 ≈
		// 0.143, and the scroll is set to about 0.286.
		float percent = 1.0f / (rowCount - heroScroll.getHeight()/180f);
		heroScroll.validate();
		heroScroll.setScrollPercentY(percent * 2);
		heroScroll.updateVisualScroll();
	}
	
	public void refreshItems() {
		// Only refreshes the rows that already exist; no rows are added or removed here.
		for (AchievementRow row : cards) {
			row.refresh();
		}
	}
}
