package com.talbevan.clicker.crypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the local save files, the preference values, the cloud payloads and the avatar
 * cache: AES with the game's own fixed key, CBC mode, PKCS5 padding. The two Cipher objects are
 * shared and keep state between calls, so callers lock them around each doFinal.
 */
public class AesCipher {
    public static final Charset charset = Charset.forName("UTF-8");

    private static final byte[] KEY = "tb.clicker.save1".getBytes(charset);
    private static final byte[] IV = "tb.clicker.iv.01".getBytes(charset);

    /**
     * Built during class init. A failure in create surfaces on first use of this class.
     */
    public static final Cipher encryptor = create(Cipher.ENCRYPT_MODE);
    public static final Cipher decryptor = create(Cipher.DECRYPT_MODE);

    private static Cipher create(int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher;
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped so the ciphers can be built in static fields.
            throw new IllegalStateException(e);
        }
    }
}
