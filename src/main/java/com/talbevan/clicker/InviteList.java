/*
 * Holds the users that may be invited now. Each incoming batch is filtered through an
 * InviteHistory that is loaded from disk when the list is built, and removeAndForget records an
 * invite in that history.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.utils.Array;
import com.talbevan.clicker.logic.json.UserVK;

public class InviteList {

    private Array<UserVK> users = new Array<UserVK>();
    InviteHistory history = new InviteHistory();

    public InviteList()
    {
        history.load();
    }

    public Array<UserVK> getUsers() {
        return users;
    }

    public void addInvitable(Array<UserVK> data) {
        if (data != null && data.size > 0)
        {
            for (UserVK userVK : data)
            {
                // Users invited less than a day ago are dropped; kept users get their last invite
                // time, or 0 if never invited. Duplicates are not checked.
                if (history.canInviteAgain(userVK.getId()))
                {
                    userVK.setLastInvite(history.getLastInvite(userVK.getId()));
                    users.add(userVK);
                }
            }
        }
    }

    public void removeUser(UserVK vk) {
        if (users!=null)
            users.removeValue(vk, true);
    }

    public void clear() {
        if (users != null)
            users.clear();
    }

    public void removeAndForget(UserVK user)
    {
        history.markInvited(user.getId());
        // Matches by equals, while removeUser matches by identity.
        users.removeValue(user, false);
    }

}
