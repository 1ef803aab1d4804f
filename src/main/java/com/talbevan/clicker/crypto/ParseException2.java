package com.talbevan.clicker.crypto;

/**
 * A save that decrypts but whose content is not a valid saved object.
 */
public class ParseException2 extends Exception {

    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(Throwable cause) {
        super(cause);
    }
}
