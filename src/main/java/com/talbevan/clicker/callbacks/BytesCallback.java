/*
 * Callback interface through which a byte array is handed to one handler.
 */
package com.talbevan.clicker.callbacks;

public interface BytesCallback {
    void onData(byte[] bytes);
}
