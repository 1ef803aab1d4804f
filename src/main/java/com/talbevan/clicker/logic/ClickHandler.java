package com.talbevan.clicker.logic;

import com.talbevan.clicker.ClickerGame;

/**
 * Click streak bonus: taps less than STREAK_GAP ms apart keep a streak going, and every
 * CLICKS_PER_PERCENT taps of it add 1% click damage, up to MAX_PERCENT. A pause ends the streak.
 * Each change of the percent is announced as BONUS_LABEL.
 */
public class ClickHandler {

	public static long STREAK_GAP = 1000;
	public static int CLICKS_PER_PERCENT = 10;
	public static int MAX_PERCENT = 50;

	private final GameLogic game;
	/**
	 * Half of Long.MIN_VALUE keeps now - lastClick from overflowing, so the first tap starts a
	 * streak of 1.
	 */
	private long lastClick = Long.MIN_VALUE / 2;
	private int streak;
	private int percent;

	public ClickHandler(GameLogic game) {
		this.game = game;
	}

	public void registerClick() {
		long now = ClickerGame.clock.now();
		streak = now - lastClick < STREAK_GAP ? streak + 1 : 1;
		lastClick = now;
		// Integer division: 25 taps give 2%, and 500 taps reach the 50% cap.
		setPercent(Math.min(MAX_PERCENT, streak / CLICKS_PER_PERCENT));
	}

	/**
	 * Ends a streak whose last tap is more than STREAK_GAP ms old.
	 */
	public void update(long now) {
		if (percent > 0 && now - lastClick >= STREAK_GAP) {
			streak = 0;
			setPercent(0);
		}
	}

	/**
	 * Listeners are notified only on a real change, not on every tap.
	 */
	private void setPercent(int value) {
		if (value != percent) {
			percent = value;
			game.notifyListeners(GameChange.BONUS_LABEL);
		}
	}

	public int getBonusPercent() {
		return percent;
	}
}
