package com.talbevan.clicker.desktop;

import com.talbevan.clicker.RequestCallback;
import com.talbevan.clicker.VkClickerBase;
import com.talbevan.clicker.callbacks.UserListListener;
import com.talbevan.clicker.callbacks.VoidCallback;

/**
 * Desktop stand-in for the VK social provider: there is no VK on the desktop, so the user is never
 * logged in and every VK step just moves the queue on.
 */
public class DesktopVk extends VkClickerBase {

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public String getUserId() {
        return null;
    }

    private VoidCallback nextStep() {
        return new VoidCallback() {
            @Override
            public void invoke() {
                queue.runNext();
            }
        };
    }

    @Override
    protected VoidCallback createJoinRequest(String groupId) {
        return nextStep();
    }

    @Override
    protected VoidCallback createCheckRequest(String groupId) {
        return nextStep();
    }

    @Override
    protected VoidCallback createLoginRequest() {
        return nextStep();
    }

    @Override
    protected VoidCallback createUserInfoRequest() {
        return nextStep();
    }

    @Override
    protected VoidCallback createWallPost(long userId, boolean justJoined, RequestCallback callback) {
        return nextStep();
    }

    @Override
    protected VoidCallback createRequest(long userId, boolean justJoined, String action, RequestCallback callback) {
        return nextStep();
    }

    @Override
    protected VoidCallback createInvite(UserListListener listener, String type) {
        return nextStep();
    }
}
