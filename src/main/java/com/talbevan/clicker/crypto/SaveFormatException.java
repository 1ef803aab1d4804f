package com.talbevan.clicker.crypto;

/**
 * A save that decrypts but whose content is not a valid saved object.
 */
public class SaveFormatException extends Exception {

    /**
     * Thrown by SaveCodec when the decoded save is empty.
     */
    public SaveFormatException(String message) {
        super(message);
    }

    public SaveFormatException(Throwable cause) {
        super(cause);
    }
}
