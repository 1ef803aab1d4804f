/*
 * Completion handlers for one user, a user list or no result; each does nothing.
 */
package com.talbevan.clicker;

import com.talbevan.clicker.logic.json.UserVK;

import java.util.List;

public class EmptyCallback {

    public void onComplete(UserVK user) {

    }

    public void onComplete(List<UserVK> users) {

    }

    public void onComplete() {

    }

}
