/*
 * Stores the game's settings in the libGDX preferences named "Clicker Wars". Every value, integers
 * and booleans included, is turned into a string and encrypted with CacheUtils. Typed getters
 * decrypt and parse it, and fall back to a default when the key is absent. Nothing reaches storage
 * until flush().
 */
package com.talbevan.clicker;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.talbevan.clicker.storage.CacheUtils;
import com.talbevan.clicker.logic.BigNumber;

import java.io.IOException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class Settings {

    private static final Preferences preferences;

    static {
        // This runs on the first use of Settings, so Gdx.app must exist by then.
        preferences = Gdx.app.getPreferences("Clicker Wars");
    }

    public static int getTop100ChatIndex() {
        return getInt("top100ChatIndex");
    }

    /**
     * A present key is parsed from its decrypted text; an absent one gives defValue.
     */
    protected static int getInt(String key, int defValue) {
        return preferences.contains(key) ? Integer.parseInt(getString(key)) : defValue;
    }

    public static boolean setTop100ChatIndex(int value) {
        return putInt("top100ChatIndex", value);
    }

    public static boolean setNickname(String nickname) {
        return putEncrypted("nickname", nickname);
    }

    /**
     * Stored under the suffixed vk key, so "gold" becomes "vkgold.102900340". getVkSetting() reads
     * it back, as 0 when absent.
     */
    public static boolean setSettingWithVk(String key, BigNumber value) {
        return putEncrypted(vkSuffixKey(key), value.toString());
    }

    protected static boolean putEncrypted(String key, String value) {
        try {
            // A null value is stored as an empty string without encryption. On an encryption error
            // nothing is stored and false is returned.
            preferences.putString(key, value != null ? CacheUtils.encryptValue(value) : "");
            return true;
        } catch (IOException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A present value that fails to decrypt parses as false, not as defValue.
     */
    protected static boolean getBoolean(String key, boolean defValue) {
        return preferences.contains(key) ? Boolean.parseBoolean(getString(key)) : defValue;
    }

    public static boolean setGPGSCloudRestorePrompt(boolean value) {
        return putBoolean("GPGSCloudRestorePrompt", value);
    }

    public static String getNickname() {
        return getDecrypted("nickname", "");
    }

    protected static String getDecrypted(String key, String defValue) {
        if (preferences.contains(key))
            try {
                return CacheUtils.decryptValue(preferences.getString(key));
            } catch (BadPaddingException | IllegalBlockSizeException | IOException e) {
                e.printStackTrace();
                return defValue;
            }
        return defValue;
    }

    public static boolean setUuid(String uuid) {
        return putEncrypted("uuid", uuid);
    }

    protected static boolean putInt(String key, int value) {
        return putEncrypted(key, String.valueOf(value));
    }

    protected static boolean putBoolean(String key, boolean value) {
        return putEncrypted(key, String.valueOf(value));
    }

    public static boolean setGPGSConnected(boolean value) {
        return putBoolean("GPGSConnected", value);
    }

    public static BigNumber getVkSetting(String key) {
        return new BigNumber(getDecrypted(vkSuffixKey(key), "0"));
    }

    public static String getUuid() {
        return getDecrypted("uuid", "");
    }

    public static boolean setEnterThroughVk(boolean value) {
        return putBoolean("enterThroughVk", value);
    }

    protected static String vkKey(String key) {
        return "vk" + key;
    }

    public static boolean isGPGSCloudRestorePrompt() {
        return getBoolean("GPGSCloudRestorePrompt", false);
    }

    protected static int getInt(String key) {
        return getInt(key, 0);
    }

    public static boolean isGPGSConnected() {
        return getBoolean("GPGSConnected", false);
    }

    protected static String getString(String key) {
        return getDecrypted(key, null);
    }

    /**
     * Defaults to true when never set.
     */
    public static boolean isEnterThroughVk() {
        return getBoolean("enterThroughVk", true);
    }

    private static String vkSuffixKey(String key) {
        return vkKey(key) + ".102900340";
    }

    /**
     * ClickerGame calls this from pause() and dispose().
     */
    public static void flush() {
        preferences.flush();
    }
}
