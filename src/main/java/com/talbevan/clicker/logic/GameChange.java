/*
 * Names the kinds of game-state change sent to GameListener.onEvent.
 */
package com.talbevan.clicker.logic;

public enum GameChange {
	SCORE, 
	HEROES, 
	LEVEL, 
	LEVEL_UP, 
	LEVEL_OPEN, 
	KILL, 
	ENABLE_HERO,
	HIT,
	BOSS_FAIL, 
	GOLD, 
	DPS, 
	BUY_NEW_HERO, 
	ACHIEVEMENT, 
	NEW_WORLD_BUTTON,
	BONUS_LABEL,
	SELECT_LEVEL,
	HEARTS,
	ADDED_SOULS_COUNT
}
