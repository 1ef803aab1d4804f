/*
 * Callback interface that hands one string of text to its handler.
 */
package com.talbevan.clicker.callbacks;

public interface StringCallback {
    void onText(String data);
}
