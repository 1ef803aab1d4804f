package com.talbevan.clicker.crypto;

import com.badlogic.gdx.utils.SerializationException;
import com.talbevan.clicker.logic.json.GameState;
import com.talbevan.clicker.storage.CacheUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Turns saved objects into the stored text and back: libGDX JSON, then CacheUtils.encryptValue
 * (deflate, AES, Base64).
 */
public class SaveCodec {

    public static String encodeState(GameState state) throws IOException, BadPaddingException, IllegalBlockSizeException {
        return encodeObject(state);
    }

    public static GameState decodeState(String data) throws SaveFormatException, DecryptException {
        return decodeObject(GameState.class, data);
    }

    public static String encodeObject(Object object) throws IOException, BadPaddingException, IllegalBlockSizeException {
        return CacheUtils.encryptValue(CacheUtils.createJson().toJson(object));
    }

    /**
     * Text that cannot be decrypted throws DecryptException; decrypted text that is not a valid
     * object of the type throws SaveFormatException.
     */
    public static <T> T decodeObject(Class<T> type, String data) throws SaveFormatException, DecryptException {
        // final, assigned exactly once in the try below.
        final String json;
        try {
            json = CacheUtils.decryptValue(data);
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            throw new DecryptException(e);
        }
        try {
            T result = CacheUtils.createJson().fromJson(type, json);
            // A null result becomes SaveFormatException, so callers never receive null.
            if (result == null)
                throw new SaveFormatException("Empty save");
            return result;
        } catch (SerializationException e) {
            throw new SaveFormatException(e);
        }
    }
}
