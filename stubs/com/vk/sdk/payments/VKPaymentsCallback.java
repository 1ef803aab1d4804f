package com.vk.sdk.payments;

/**
 * Stand-in for the VK SDK's user-state callback (absent from the served SDK): hears whether the
 * user comes from VK.
 */
public interface VKPaymentsCallback {
    void onUserState(boolean userIsVk);
}
