/*
 * String constants for two permission names: one scoped to this package, one for Android APN
 * settings.
 */
package com.fenraren;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.fenraren.permission.MIPUSH_RECEIVE";
        public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
    }
}
