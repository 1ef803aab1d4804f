/*
 * Callback reporting an int flag, an update marker and a custom int value.
 */
package com.talbevan.clicker.callbacks;

public interface IntFlagCallback {
    void onUpdate(int flag, boolean isUpdate, int custom);
}
