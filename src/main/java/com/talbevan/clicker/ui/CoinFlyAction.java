/*
 * Moves an actor along a parabola from its start position to a set target over the action's
 * duration. Motion is integrated by hand in act, so update is left empty.
 */
package com.talbevan.clicker.ui;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class CoinFlyAction extends TemporalAction {

	private float startX, startY;
	private float targetX, targetY;
	private float posX, posY;
	private float velX, velY;
	private float accel;
	
	public void setTarget(float targetX, float targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}
	
	@Override
	public boolean act(float delta) {
		// Once the duration has elapsed, the final frame returns without moving the actor.
		if(super.act(delta))
			return true;
		
		// Position is advanced before velocity, a simple step-by-step approximation of the
		// parabola.
		posX += velX * delta;
		posY += velY * delta;
		velY += delta * accel;
		
		actor.setPosition(posX, posY);
		
		return false;
	}
	
	@Override
	protected void begin() {
		// Runs on the first act. With a start y of 200, a target y of 0 and a duration of 0.5,
		// velY is 400 and accel is -3200. The actor first rises, then falls and reaches y 0 at the
		// end.
		startX = actor.getX();
		startY = actor.getY();
		
		posX = startX;
		posY = startY;
		
		velX = (targetX - startX) / getDuration();
		velY = - (targetY - startY) / getDuration();
		
		accel = 2 * (targetY - startY - velY * getDuration()) / (getDuration() * getDuration());
	}
	
	@Override 
	protected void update(float percent) {}
	
}
