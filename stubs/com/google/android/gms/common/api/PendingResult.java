package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult. The stand-in answers every call at once, so
 * the result is ready here: await() returns it and a callback gets it straight away.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
