/*
 * Observer callback that receives one GameChange value per notified event.
 */
package com.talbevan.clicker.logic;

public interface GameListener {

	public void onEvent(GameChange event);

}
