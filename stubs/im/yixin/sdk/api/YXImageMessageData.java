// Stand-in for the Yixin SDK's YXImageMessageData: image content of a shared message.
package im.yixin.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class YXImageMessageData {
    public byte[] imageData;

    public YXImageMessageData(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imageData = out.toByteArray();
        }
    }
}
