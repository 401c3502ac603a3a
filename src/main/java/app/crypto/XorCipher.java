/*
 * Obscures text by XOR with a repeating key and carries the result as Base64. Applying xor twice
 * with the same key restores the bytes, so decryptBase64 undoes encryptBase64.
 */
package app.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 一个简单的异或处理
 */
public class XorCipher {
    public static String decryptBase64(String pwd, String enc) {
        try {
            // Decoding with Base64.DEFAULT accepts the line breaks that DEFAULT encoding adds.
            return new String(xor(pwd, android.util.Base64.decode(enc.getBytes(), Base64.DEFAULT)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptBase64(String pwd, String txt) {
        try {
            return android.util.Base64.encodeToString(xor(pwd, txt.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] xor(String key, byte[] value) {
        byte[] data = new byte[value.length];
        // The key repeats across the data: with a 3-byte key, value byte 4 uses key byte 1.
        byte[] keys = key.getBytes();
        int j = 0;
        for (int i = 0; i < value.length; i++) {
            data[i] = (byte) (value[i] ^ keys[j++]);
            if (j >= keys.length) {
                j = 0;
            }
        }
        return data;
    }
}
