package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status: code 0 is success, any other code says what failed. */
public class Status {
    private final int code;
    private final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only 0 succeeds here. The real Status also counts negative codes as success.
        return code == 0;
    }

    public String getStatusMessage() {
        return message;
    }
}
