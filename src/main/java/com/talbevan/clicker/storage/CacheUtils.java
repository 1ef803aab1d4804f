/*
 * Static helpers shared by the storage classes: a Json factory, reversible text encoding (charset
 * bytes, deflate, AES, Base64, and the reverse for decoding), date text with one fixed pattern,
 * splitting milliseconds into clock parts, and checks for generated font files under gf/. The
 * encrypt and decrypt helpers share the static ciphers from AesCipher and lock on them around
 * doFinal, so concurrent callers do not interleave on one Cipher. A missing font file empties the
 * whole font folder.
 */
package com.talbevan.clicker.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.talbevan.clicker.crypto.AesCipher;
import com.talbevan.clicker.crypto.Compression;
import com.talbevan.clicker.text.FontPreset;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class CacheUtils {
    /**
     * One shared formatter, used by both formatDate and parseDate, so text written by one parses
     * back with the other.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    public static Json createJson() {
        return new Json(JsonWriter.OutputType.json);
    }

    public static String encryptText(String content) throws IOException, BadPaddingException, IllegalBlockSizeException {
        final byte[] encrypted;
        // The cipher is shared, so the lock keeps one doFinal from running while another thread
        // uses the same Cipher.
        synchronized (AesCipher.encryptor) {
            encrypted = AesCipher.encryptor.doFinal(Compression.deflate(content.getBytes(AesCipher.charset)));
        }
        return String.valueOf(Base64Coder.encode(encrypted));
    }

    public static String formatDate(final Date d) {
        return dateFormat.format(d);
    }

    public static boolean hasAllVariants(String fontName, int fontSize) {
        // Returns false at the first preset whose file is missing; the remaining presets are not
        // checked.
        for (FontPreset preset : FontPreset.values()) {
            if(!fontExists(preset.buildName(fontName, fontSize))) return false;
        }
        return true;
    }

    /**
     * Days are dropped: 3,725,000 ms gives {1, 2, 5}, and 25 hours gives an hour of 1 because
     * hours wrap at 24.
     */
    public static int[] splitDuration(long millis) {
        int hour = (int) ((millis / (1000 * 60 * 60)) % 24);
        int min = (int) ((millis / (1000*60)) % 60);
        int sec = (int) ((millis / 1000) % 60);
        return new int[] {hour, min, sec};
    }

    public static String decryptText(String content) throws IOException, BadPaddingException, IllegalBlockSizeException {
        final byte[] decrypted;
        synchronized (AesCipher.decryptor) {
            decrypted = AesCipher.decryptor.doFinal(Base64Coder.decode(content));
        }
        return new String(Compression.inflate(decrypted), AesCipher.charset);
    }

    public static void clearFontCache() {
        Gdx.files.local("gf/").emptyDirectory();
    }

    public static Date parseDate(final String dateSt) throws ParseException {
        return dateFormat.parse(dateSt);
    }

    /**
     * For example, "title" becomes "gf/title.fnt".
     */
    public static String fontPath(String fileName) {
        return "gf/" + fileName + ".fnt";
    }

    /**
     * Same pipeline as encryptText; decryptValue reverses it.
     */
    public static String encryptValue(final String content) throws IOException, BadPaddingException,
            IllegalBlockSizeException {
        final byte[] deflated = Compression.deflate(content.getBytes(AesCipher.charset));
        final byte[] encrypted;
        synchronized (AesCipher.encryptor) {
            encrypted = AesCipher.encryptor.doFinal(deflated);
        }
        return String.valueOf(Base64Coder.encode(encrypted));
    }

    public static String decryptValue(final String encoded) throws IOException, BadPaddingException,
            IllegalBlockSizeException {
        final byte[] in = Base64Coder.decode(encoded);
        final byte[] decrypted;
        synchronized (AesCipher.decryptor) {
            decrypted = AesCipher.decryptor.doFinal(in);
        }
        final byte[] data = Compression.inflate(decrypted);
        return new String(data, AesCipher.charset);

    }

    private static boolean fontExists(String fileName) {
        final String path = fontPath(fileName);
        final boolean exists = localFile(path).exists();
        // A single missing file wipes every cached font so they can be rebuilt as a set.
        if(!exists) clearFontCache();
        return exists;
    }

    private static FileHandle localFile(final String path) {
        return Gdx.files.local(path);
    }

}
