/*
 * Compresses and inflates zlib-wrapped data through a loop over a 1 KB buffer.
 */
package com.cyvodex.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** zlib 压缩与解压 */
public class ZLibUtils {

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // finish marks the input as complete so deflate flushes everything and finished() can turn
        // true; without it the loop would not end.
        deflater.finish();
        // The input length is only a starting capacity, and the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** 数据不是 zlib 格式时返回空数组 */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // Stops when inflate makes no progress, since truncated input needs more data and
                // no dictionary is ever supplied. The bytes inflated so far are returned.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            // Corrupt or non-zlib bytes give an empty array, with no partial output.
            return new byte[0];
        } finally {
            // end frees the native zlib memory on every path, including the early return.
            inflater.end();
        }
        return out.toByteArray();
    }
}
