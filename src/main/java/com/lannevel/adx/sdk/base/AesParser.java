/*
 * Both public pairs share one cipher setup. encrypt draws a fresh random IV, encrypts the UTF-8
 * text and returns Base64 of the IV followed by the cipher text; decrypt splits the first 16 bytes
 * back off as the IV. The one-argument forms read the key from AdTool. A fresh IV per call means
 * the same text encrypts differently each time.
 */
package com.lannevel.adx.sdk.base;

import android.util.Base64;

import com.lannevel.adx.sdk.AdTool;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the protocol's "data" field: AES/CBC/PKCS5Padding with a random 16-byte
 * IV put before the cipher text, all in Base64. The key (16, 24 or 32 characters) is the setting
 * given at init.
 */
public final class AesParser {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String text) {
        return encrypt(text, AdTool.getAdTool().getAesKey());
    }

    public static String decrypt(String text) {
        return decrypt(text, AdTool.getAdTool().getAesKey());
    }

    public static String encrypt(String text, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // Layout is IV, then cipher text. For example, 5 bytes of text pad to 16 cipher bytes,
            // giving 32 bytes in all and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A failure here comes from the key or cipher setup rather than the text, hence
            // IllegalStateException instead of IllegalArgumentException.
            throw new IllegalStateException("AES key setting unusable", e);
        }
    }

    /**
     * Throws IllegalArgumentException when the text is not data encrypted with this key.
     */
    public static String decrypt(String text, String key) {
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input, matching
            // the exception this method documents.
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decrypt data", e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(CIPHER);
        // The key is taken as its UTF-8 bytes, so its byte length, not its character count, must
        // be 16, 24 or 32.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
