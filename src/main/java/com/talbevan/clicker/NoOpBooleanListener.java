/*
 * Ignores every value; ClickerGame uses it as the default invite listener.
 */
package com.talbevan.clicker;

public class NoOpBooleanListener implements BooleanListener {
    @Override
    public void onChanged(boolean value) {

    }
}
