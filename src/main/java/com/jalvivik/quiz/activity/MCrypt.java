/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding under a fixed key and IV, and turns
 * any byte array into lowercase hex, so that encrypt's output can be sent as a plain string.
 */
package com.jalvivik.quiz.activity;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC with the app's own key and IV; the backend decrypts the point ids with the same pair.
public class MCrypt {
    /**
     * Both strings must stay 16 single-byte characters: 16 key bytes select AES-128, and CBC needs
     * a 16-byte IV; any other length makes init throw.
     */
    private static final String KEY = "Jq4rWv8ZkT2mXa6N";
    private static final String IV = "p3Hs9LdE5uYc1GbF";

    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // Every call uses the same IV, so equal texts always give equal bytes; padding rounds up
        // to whole 16-byte blocks, e.g. 20 bytes of text give 32.
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // The mask stops negative bytes from sign-extending, so (byte) -1 prints as ff, and
            // every byte gives exactly two characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
