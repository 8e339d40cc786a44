package com.fenraren.camera;

import android.content.Context;
import android.net.Uri;

/**
 * Small helpers shared by the photo-picking screens.
 */
public class AppCommon {

    /**
     * File path of a picked picture; null when the uri names no file (the caller then reads the
     * picture through the uri itself).
     */
    public static String getPathFromUri(Context context, Uri uri) {
        return PhotoUtil.getPath(context, uri);
    }
}
