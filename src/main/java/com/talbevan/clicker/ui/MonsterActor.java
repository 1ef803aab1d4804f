/*
 * Draws the current monster and drives it through the STILL, HIT and DEATH animation states.
 * Clicks go through hit to the game logic, and the logic's KILL, HIT, GOLD and HEARTS changes
 * start death, hit, coin and heart effects. When the death animation ends, act fires NEW_MONSTER,
 * and the bus routes it back to reset, which picks the next visuals and drops the monster in.
 * Pause hides the actor; resume reloads the atlas cache and then resets.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.StringBuilder;
import com.talbevan.clicker.MonsterAtlasCache;
import com.talbevan.clicker.MonsterTable;
import com.talbevan.clicker.ScreenManager;
import com.talbevan.clicker.SoundEffect;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.logic.GameEvent;
import com.talbevan.clicker.logic.GameChange;
import com.talbevan.clicker.logic.GameEventBus;
import com.talbevan.clicker.logic.GameEventListener;
import com.talbevan.clicker.logic.GameListener;
import com.talbevan.clicker.logic.GameLogic;

public class MonsterActor extends Actor implements GameEventListener, GameListener {
	
	public static float SIZE = 426.4f;

	static BigNumber MAX_KILL_COINS = new BigNumber("5");
	
	AnimationState state;
	MonsterAnimations visual;
	AnimatedImage animator;
	SoundEffect deathSound;
	GameLogic world;
	
	FloatingTextGroup hitEffect;
	CoinFountain goldEffect;
	CoinFountain heartEffect;

	public MonsterActor(GameLogic world, FloatingTextGroup hitEffect, CoinFountain goldEffect, CoinFountain heartEffect) {
		this.world = world;
		this.hitEffect = hitEffect;
		this.goldEffect = goldEffect;
		this.heartEffect = heartEffect;
		setSize(SIZE, SIZE);
		refreshView();
		refreshVisuals();
		setState(AnimationState.STILL);
		world.addListener(this);
		GameEventBus.subscribe(this, GameEvent.NEW_MONSTER, GameEvent.APP_PAUSE, GameEvent.APP_RESUME);
	}
	
	/**
	 * Each state change takes a fresh animation from the current visual set and rewinds it. STILL
	 * also clears pending actions and snaps the animator back to the actor's position, because the
	 * death and entry actions move and fade it.
	 */
	private void setState(AnimationState state) {
		this.state = state;
		animator = visual.getAnimation(state);
		animator.reset();
		if (state == AnimationState.STILL) {
			animator.clearActions();
			animator.setPosition(getX(), getY());
		}
	}
	
	private void refreshVisuals() {
		int monsterId = MonsterTable.nextMonster(world.getCurrentLevel());
		visual = MonsterAtlasCache.getAtlas(monsterId);
		deathSound = SoundEffect.forMonster(monsterId);
	}
	
	private void playHeartEffect() {
		if (ScreenManager.isMapShowing()) {
			int count = 5;
			// Spawns at most five hearts, fewer when the pending hero level is lower, each
			// appearing after three seconds. A pending level of 2 gives two hearts, and 0 or less
			// gives none.
			count = Math.min(count, world.getPendingHeroLevel());
			for (int i = 0; i < count; i ++) {
				heartEffect.spawnCoinAfter(3.0f);
			}
		}
	}
	
	private void playKillEffect() {
		if (ScreenManager.isMapShowing()) {
			BigNumber reward = world.getKillReward();
			// at most five coins are spawned for a kill
			double coinCount = 5;
			if (!reward.exceeds(MAX_KILL_COINS)) {
				// A reward of 3 does not exceed five and spawns three coins, while any reward
				// above five spawns five.
				coinCount = reward.toDouble();
			}
			for (int i = 0; i < coinCount; i ++) {
				goldEffect.spawnCoin();
			}
			// Twenty extra coins are added on top of the reward coins once the treasure monster is killed.
			if (world.isTreasureKilled()) {
				coinCount = 20;
				for (int i = 0; i < coinCount; i ++) {
					goldEffect.spawnCoin();
				}
			}
		}
	}
	
	private void onKill() {
		deathSound.play();
		setState(AnimationState.DEATH);
		// Shows the death frames at full opacity for 0.3 seconds, then fades them out over 0.15
		// seconds.
		animator.addAction(Actions.sequence(
				Actions.alpha(1),
				Actions.delay(0.3f),
				Actions.alpha(  0, 0.15f)));
	}
	
	public void refreshView() {
		int level = world.getCurrentLevel();
		int maxLevel = world.getMaxLevel();
		MonsterAtlasCache.preload(level, maxLevel);
	}

	@Override
	public void onEvent(GameEvent event) {
		switch (event) {
		case APP_PAUSE:
			setVisible(false);
			break;
		case APP_RESUME:
			refreshView();
			setVisible(true);
			// falls through to reset the monster
		case NEW_MONSTER:
			reset();
		}
	}

	@Override
	public void onEvent(GameChange event) {
		switch (event) {
		case KILL:
			onKill();
			playKillEffect();
			break;
		case HIT:
			hit(false);
			break;
		case GOLD:
			goldEffect.spawnCoinAfter(0.4f);
			break;
		case HEARTS:
			playHeartEffect();
			break;
		}
	}
	
	public void hit(boolean critical) {
		// Clicks during the death animation are ignored. A killing click still shows the damage
		// number but skips the HIT state and the anchor update.
		if (state != AnimationState.DEATH) {
			SoundEffect.HIT.play();
			boolean killed = world.clickMonster(critical);
			hitEffect.showDamage(new StringBuilder(world.getClickDamage().toString()), world.isLastHitCritical());
			if (killed) {
				return;
			} else {
				setState(AnimationState.HIT);
				hitEffect.setAnchor(getX() + getWidth() / 2, getY() + getHeight() / 2);
			}
		}
	}
	
	@Override
	public void act(float delta) {
		if (this.isVisible()) {
			// A finished hit animation returns to STILL. A finished death fires NEW_MONSTER, whose
			// handler resets the actor. While invisible, the actor neither advances nor changes
			// state.
			if (state == AnimationState.HIT && animator.isFinished()) {
				setState(AnimationState.STILL);
			}
			if (state == AnimationState.DEATH && animator.isFinished()) {
				GameEventBus.fire(GameEvent.NEW_MONSTER);
			}
			animator.act(delta);
		}
	}
	
	public void reset() {
		if (this.isVisible()) {
			// A treasure monster shows the treasure view with the death sound instead of the next monster.
			if (world.isTreasureMonster()) {
				visual = MonsterAtlasCache.getTreasureView();
				deathSound = SoundEffect.DEATH;
			} else {
				refreshVisuals();
			}
			setState(AnimationState.STILL);
			// Places the animator at the actor's position, makes it opaque, jumps it 200 units up
			// and slides it back down over 0.1 seconds.
			animator.addAction(Actions.sequence(
					Actions.moveTo(getX(), getY()),
					Actions.alpha(1),
					Actions.moveBy(0, 200),
					Actions.moveBy(0, -200, 0.1f)));
		} else {
			// While hidden, no entry animation is prepared, and the visual set is emptied instead.
			visual = MonsterAnimations.EMPTY;
		}
	}

	public boolean isAlive() {
		return state != AnimationState.DEATH;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		animator.draw(batch, parentAlpha);
	}
	
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// The atlas cache is given the new position as well.
		MonsterAtlasCache.resize(x, y);
	}
	
}
