/*
 * Failure kinds that RequestCallback.onError receives.
 */
package com.talbevan.clicker;

public enum ErrorCode {

    CAPTCHA, LIMIT, UNKNOWN, MANY_REQUESTS_PER_SECONDS, MANY_MESSAGES, WALL_CLOSED, REQUESTS_CLOSED;
}
