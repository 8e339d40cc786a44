// Stand-in for the old WeChat SDK's WXImageObject: image content of a shared message.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imageData = out.toByteArray();
        }
    }
}
