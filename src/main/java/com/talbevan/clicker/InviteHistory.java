/*
 * Keeps, per user id, the time in milliseconds of the last invite, and stores it with the levels
 * of VK state heroes 0 and 1 in the local file "inv" through SaveCodec. load reads the file back
 * into lastInvited and the hero levels. markInvited stamps the current time and rewrites the file
 * through save and serialize. canInviteAgain and getLastInvite answer from the in-memory map only,
 * so load has to run first for earlier invites to count.
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;
import com.talbevan.clicker.crypto.SaveCodec;
import com.talbevan.clicker.logic.json.VkSave;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class InviteHistory
{

    /**
     * Maps a user id to System.currentTimeMillis() taken when that user was last invited.
     */
    public Map<Long, Long> lastInvited = new HashMap<Long, Long>();

    public void load() {
        try {

            FileHandle fileHandle = Gdx.files.local("inv");
            if (fileHandle.exists())
            {
                parseSave(fileHandle.readString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseSave(String enc)
    {
        try {
            VkSave vkSave = SaveCodec.decodeObject(VkSave.class, enc);
            // Hero levels are applied before the invite map is replaced, so a failure further on
            // leaves them applied.
            ClickerGame.instance.logic.getVkState().setLevel(0, vkSave.heroLevel1);
            ClickerGame.instance.logic.getVkState().setLevel(1, vkSave.heroLevel2);

            lastInvited.clear();

            // Keys and values are decimal strings; one that does not parse ends the loop, keeping
            // the entries read before it, and the exception is only printed.
            for (ObjectMap.Entry<String, String> entry : vkSave.map) {
                lastInvited.put(Long.parseLong(entry.key), Long.parseLong(entry.value));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canInviteAgain(long id)
    {
        // True when the id was never invited or more than one day (86,400,000 ms) has passed:
        // invited at T, the id is refused at T + 86,400,000 and allowed one millisecond later.
        return !lastInvited.containsKey(id) || System.currentTimeMillis() - lastInvited.get(id) > TimeUnit.DAYS.toMillis(1);
    }

    public long getLastInvite(long id)
    {
        if (lastInvited.containsKey(id))
        {
            return lastInvited.get(id);
        }
        // 0 stands for no recorded invite.
        return 0L;
    }

    public void save()
    {
        // With no invites nothing is written, not even the hero levels.
        if (lastInvited.isEmpty())
            return;
        try
        {
            // false overwrites the whole file rather than appending.
            Gdx.files.local("inv").writeString(serialize(), false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String serialize() throws IOException, BadPaddingException, IllegalBlockSizeException {
        VkSave vkSave = new VkSave();
        for (Long id : lastInvited.keySet()) {
            vkSave.map.put(String.valueOf(id), String.valueOf(lastInvited.get(id)));
        }
        vkSave.heroLevel1 = ClickerGame.instance.logic.getVkState().getLevel(0);
        vkSave.heroLevel2 = ClickerGame.instance.logic.getVkState().getLevel(1);
        return SaveCodec.encodeObject(vkSave);
    }

    public void markInvited(long id)
    {
        lastInvited.put(id, System.currentTimeMillis());
        save();
    }

}
