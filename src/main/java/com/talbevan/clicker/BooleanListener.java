/*
 * Callback that receives a boolean value each time it changes.
 */
package com.talbevan.clicker;

public interface BooleanListener {

	void onChanged(boolean value);
}
