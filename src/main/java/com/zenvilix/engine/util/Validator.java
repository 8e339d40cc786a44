package com.zenvilix.engine.util;

/**
 * 校验服务器返回的 IP 地址
 */
public final class Validator {
    /** True for a dotted IPv4 address such as "127.0.0.1". */
    public static boolean isValid(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
