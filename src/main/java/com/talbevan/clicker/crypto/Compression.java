/*
 * Both methods run a zlib stream through a 4096-byte buffer until the stream reports finished,
 * then free its native state.
 */
package com.talbevan.clicker.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Zlib deflate and inflate of whole byte arrays. inflate reports damaged data as IOException.
 */
public class Compression {

    public static byte[] deflate(byte[] data) throws IOException {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            // deflate returns the number of bytes written this round; the loop continues because
            // the output may exceed one buffer.
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4 + 16);
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // No output while the stream needs more input or a dictionary means the data ended
                // early, for example when it is empty or cut short; without this check the loop
                // would never end.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    throw new IOException("Truncated compressed data");
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            // This runs on failure too, so the native memory is freed either way.
            inflater.end();
        }
        return out.toByteArray();
    }
}
