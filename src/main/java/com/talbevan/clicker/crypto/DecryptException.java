package com.talbevan.clicker.crypto;

/**
 * A save that cannot be read: missing, not Base64, not decryptable or not inflatable.
 */
public class DecryptException extends Exception {

    public DecryptException() {
        super();
    }

    /**
     * The cause is the decrypt, decode or inflate failure.
     */
    public DecryptException(Throwable cause) {
        super(cause);
    }
}
