package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's error: a captcha (14) comes with its sid and image; an API error
 * (VK_API_ERROR) carries VK's own code and message in apiError.
 */
public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;

    public int errorCode;
    public VKError apiError;
    public String errorMessage;
    public String captchaSid;
    public String captchaImg;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }

    static VKError api(int code, String message) {
        VKError error = new VKError(VK_API_ERROR);
        error.apiError = new VKError(code);
        error.apiError.errorMessage = message;
        return error;
    }

    @Override
    public String toString() {
        return "VKError (" + errorCode + (apiError != null ? ", " + apiError : "") + (errorMessage != null ? ": " + errorMessage : "") + ")";
    }
}
