/*
 * Listener told either that loading users failed or which users were loaded.
 */
package com.talbevan.clicker.callbacks;

import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.logic.json.UserVK;

public interface UserListListener {

    void onError();

    void onUsersLoaded(Array<UserVK> friends);
}
