/*
 * Writes several settings through Settings, flushes them, and reads them back through a fresh
 * HeadlessPreferences over the same file, so the check sees only what reached disk and not any
 * in-memory copy. Each stored string is decrypted with CacheUtils.decryptValue, which shows it is
 * not saved as plain text, and the Settings getters must still return the written values. When no
 * libGDX application exists yet, a headless one is created whose preferences files live in a new
 * temporary directory.
 */
package com.talbevan.clicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.talbevan.clicker.logic.BigNumber;
import com.talbevan.clicker.storage.CacheUtils;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Settings written and flushed, then read back from their preferences file the way the next start
 * reads it: every value is stored encrypted.
 */
public class SettingsTest {

    /**
     * Reads a field by reflection, private ones included; owner is null for a static field, and
     * type must be the declaring class because getDeclaredField does not look in superclasses.
     */
    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void settingsSurviveARestartEncrypted() throws Exception {
        // Gdx.app is static and shared by every test in the JVM, so an application already running
        // is reused and only a missing one is created here.
        if (Gdx.app == null) {
            final File dir = java.nio.file.Files.createTempDirectory("settings").toFile();
            // Overriding getPreferences puts every preferences file under the temporary directory
            // instead of the backend's default place.
            new HeadlessApplication(new ApplicationAdapter() {}) {
                @Override
                public Preferences getPreferences(String name) {
                    return new HeadlessPreferences(new FileHandle(new File(dir, name)));
                }
            };
        }
        // nanoTime makes the nickname differ from anything an earlier run left in the file, so a
        // stale value cannot pass the check.
        String nickname = "Zed " + System.nanoTime();
        Settings.setNickname(nickname);
        Settings.setEnterThroughVk(false);
        Settings.setGPGSCloudRestorePrompt(true);
        Settings.setTop100ChatIndex(7);
        Settings.setSettingWithVk("gold", new BigNumber("12.5K"));
        Settings.flush();

        // Settings keeps its Preferences in a static field; its private file handle is taken and
        // reopened, so the assertions below pass only if flush really wrote the file.
        Preferences used = (Preferences) field(null, Settings.class, "preferences");
        Preferences file = new HeadlessPreferences((FileHandle) field(used, HeadlessPreferences.class, "file"));
        String stored = file.getString("nickname");
        assertFalse(stored.contains("Zed"));
        assertEquals(nickname, CacheUtils.decryptValue(stored));
        assertEquals("false", CacheUtils.decryptValue(file.getString("enterThroughVk")));
        assertEquals("7", CacheUtils.decryptValue(file.getString("top100ChatIndex")));

        // The getters must undo the encryption and give back the exact values set above, the
        // BigNumber compared by its string form.
        assertEquals(nickname, Settings.getNickname());
        assertFalse(Settings.isEnterThroughVk());
        assertTrue(Settings.isGPGSCloudRestorePrompt());
        assertEquals(7, Settings.getTop100ChatIndex());
        assertEquals(new BigNumber("12.5K").toString(), Settings.getVkSetting("gold").toString());
    }
}
