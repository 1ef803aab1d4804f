/*
 * A single-method callback that MessageDialog runs when its panel is touched.
 */
package com.talbevan.clicker.ui;

public interface Callback {
    void onAccept();
}
