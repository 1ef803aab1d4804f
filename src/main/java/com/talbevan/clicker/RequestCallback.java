package com.talbevan.clicker;

/**
 * Receives the outcome of a request: an error, success, or a captcha challenge given by URL and
 * sid.
 */
public interface RequestCallback {
    
    void onError(ErrorCode errorCode, String errorMessage);
    
    void onComplete();
    
    void onCaptcha(String url, String sid);
}
