package com.talbevan.clicker;

/**
 * Receives the outcome of a request: an error, success, or a captcha challenge given by sid and
 * image URL.
 */
public interface RequestCallback {
    
    void onError(ErrorCode errorCode, String errorMessage);
    
    void onComplete();
    
    void onCaptcha(String sid, String imageUrl);
}
