/*
 * Argument-free callback; CallbackStack pops and runs these one at a time.
 */
package com.talbevan.clicker.callbacks;

public interface VoidCallback {

	void invoke();
}
