/*
 * Spawns pooled coin images at the top centre, flings each one along an arc to a random x, then
 * fades it out and returns it to the pool. Moving a pointer over a coin plays a sound and hides
 * it, but the coin is only recycled when its action sequence ends.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pool;
import com.talbevan.clicker.SoundEffect;

public class CoinFountain extends Group {

	/**
	 * Coins start this far above their landing height.
	 */
	float spawnHeight = 200;
	Pool<SnappedImage> coinPool;
	
	public CoinFountain(float width, float height, final TextureRegion coinRegion) {
		setSize(width, height);
		// The enter listener is attached once, when the pool creates a coin, and stays on it
		// through every reuse.
		coinPool = new Pool<SnappedImage>() {
			protected SnappedImage createCoin() {
				final SnappedImage coin = new SnappedImage(coinRegion);
				coin.addListener(new ClickListener() {
					@Override
					public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
						collectCoin(coin);
					}
				});
				return coin;
			}
	
			@Override
			protected SnappedImage newObject() {
				return createCoin();
			}
		};
	}
	
	/**
	 * Only hides the coin. The pending sequence still fades it, makes it visible again and frees
	 * it.
	 */
	private void collectCoin(SnappedImage coin) {
		SoundEffect.GOLD.play();
		coin.setVisible(false);
	}
	
	public void spawnCoin() {
		spawnCoinAfter(0.7F);
	}
	
	public void spawnCoinAfter(float delay) {
		final SnappedImage coin = coinPool.obtain();
		// The offset lies in (-10, 20]. The coin starts at 200 plus the offset and lands at the
		// offset itself, so every fall is exactly 200.
		float initialOffset = 20 - (float) Math.random() * 30;
		coin.setPosition(getWidth() / 2, spawnHeight + initialOffset);
		// Alpha is reset because a reused coin was faded to 0 the last time it ran.
		coin.getColor().a = 1;
		addActor(coin);
		
		float targetX = (float)(Math.random() * getWidth());
		Math.random();
		
		CoinFlyAction flyAction = Actions.action(CoinFlyAction.class);
		flyAction.setTarget(targetX, initialOffset);
		flyAction.setDuration(0.5F);
		
		// Order: fly for 0.5 seconds, wait for the delay, fade for 0.5 seconds, then clean up.
		coin.addAction(Actions.sequence(flyAction, 
				Actions.delay(delay),
				Actions.alpha(0, 0.5F),
				new RunnableAction() {
					@Override
					public void run() {
						// Visibility is restored before pooling so that a coin hidden by
						// collectCoin is shown when it is next used.
						coin.setVisible(true);
						CoinFountain.this.removeActor(coin);
						CoinFountain.this.coinPool.free(coin);
					}
				}));
	}
}
