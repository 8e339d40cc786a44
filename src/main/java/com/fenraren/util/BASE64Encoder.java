package com.fenraren.util;

import android.util.Base64;

/**
 * Base64 text of a byte array, on one line (used for the HMAC signature in AuthUtils).
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
