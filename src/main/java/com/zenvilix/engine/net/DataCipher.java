package com.zenvilix.engine.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上传数据加密: AES (ECB, PKCS5 padding) under one of the keys below, Base64 without line breaks.
 * The upload says which key it used ("EncryIndex"), so the server decrypts with the same entry.
 */
public final class DataCipher {
    public static final String[] keys = new String[] { "zenvilix.engine0", "zenvilix.engine1" };

    /** Returns "" when the text cannot be encrypted. */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
