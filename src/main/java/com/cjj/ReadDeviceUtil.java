/*
 * Exposes a native emulator check backed by a bundled native library.
 */
package com.cjj;

import android.content.Context;

public class ReadDeviceUtil {

    static {
        // Runs once at class initialization, so checkEmulator can resolve its native code.
        System.loadLibrary("ReadDeviceUtil");
    }

    public static native boolean checkEmulator(Context context);
}
