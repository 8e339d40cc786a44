/*
 * Shares content through the IWXAPI client in two chained async stages. The outer task loads a
 * thumbnail, either from the local picture cache or by downloading imgUrl, and falls back to a
 * bundled icon. It then starts an inner task that registers the app key and sends one request. The
 * inner task reads the outer task's url, scene and dialog. Depending on url it sends a text, image
 * or web page message, then closes the progress dialog shown before loading began.
 */
package com.fenraren.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fenraren.common.LogEx;
import com.fenraren.manager.DialogManager;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

@SuppressWarnings("all")
public class ShareMMAsync extends AsyncTask<String, String, Bitmap> {
    private final static String TAG = "ShareMMAsync";

    private ProgressDialog dialog = null;

    private Context context;

    private String name;

    private String imgUrl;

    private String description;

    /**
     * Chooses the message kind. An empty value sends text, "wifi" sends the thumbnail as an image,
     * and anything else sends a web page link to this address.
     */
    private String url;

    /**
     * Copied into every request's req.scene, and also used to pick the web page title.
     */
    private int scene;

    public ShareMMAsync(Context context, String name, String description,
                        String imgUrl, String url, int scene) {

        this.context = context;
        this.name = name;
        this.imgUrl = imgUrl;
        this.description = description;
        this.scene = scene;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        // Shown here, and closed only when the inner send task reaches its onPostExecute.
        dialog = new ProgressDialog(context);
        dialog.setMessage("正在努力加载数据......");
        dialog.show();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap bmp = null;

        try {
            LogEx.cd(TAG, "imgUrl:" + imgUrl);
            if (imgUrl != null) {
                // A '#' marks a cached picture: "a#b" reads SAVE_PIC_PATH + mD5crypt("ab") +
                // ".jpg", and parts after the second are ignored. Without a '#', imgUrl is opened
                // as a URL and decoded from the stream.
                String[] split = imgUrl.split("#");
                if (split != null && split.length > 1) {
                    String fileName = split[0] + split[1];
                    String md5File = CommonUtil.mD5crypt(fileName);
                    bmp = BitmapFactory.decodeFile(CommonUtil.SAVE_PIC_PATH
                            + md5File + ".jpg");
                } else {
                    // 从网络获取图片
                    URL url = new URL(imgUrl);
                    InputStream in = url.openStream();
                    try {
                        bmp = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing cache file, a bad URL or a network error, leaves bmp
            // null, so onPostExecute switches to the bundled icon.
            TrackingHelper.trkExceptionInfo("doInBackground", e);
            e.printStackTrace();
        }

        return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // Runs on the UI thread, which is also where the follow-on AsyncTask has to be started. If
        // the asset cannot be read either, the null bitmap is passed to the send task unchanged.
        if (bmp == null) {
            try {
                InputStream is = context.getAssets().open("icon.png");
                try {
                    bmp = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
            }
        }

        new MMAsnyc(context, name, description, bmp).execute();
    }

    private class MMAsnyc extends AsyncTask<Void, Void, Void> {

        private Context context;

        private String title;

        private String description;

        private Bitmap logo;

        private IWXAPI api;

        private WXMediaMessage msg;

        public MMAsnyc(Context context, String title, String description,
                       Bitmap logo) {
            this.context = context;
            this.title = title;
            this.description = description;
            this.logo = logo;

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Creates a client and registers the app key on every share, before any request is
            // sent.
            api = WXAPIFactory.createWXAPI(context, ShareUtil.WX_APP_KEY);
            api.registerApp(ShareUtil.WX_APP_KEY);

            if (!"".equals(url)) {
                if ("wifi".equals(url)) {
                    // 使用图片消息
                    WXImageObject imageObject = new WXImageObject(logo);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    // The same bitmap serves as both the image payload and its thumbnail bytes.
                    msg.thumbData = ShareUtil.BitmapToByteArray(logo);
                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = scene;
                    api.sendReq(req);
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;

                    this.msg = new WXMediaMessage(webpage);
                    // For scene 1 the description replaces the title, so both fields carry the
                    // same text. Any other scene keeps the passed name as the title.
                    if (scene == 1) {
                        this.msg.title = description;
                    } else {
                        this.msg.title = title;
                    }

                    this.msg.description = description;
                    this.msg.thumbData = ShareUtil.BitmapToByteArray(logo);
                    // 构造一个Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = this.msg;
                    req.scene = scene;


                    api.sendReq(req);
                }

            } else { // 初始化一个WXTextObject对象
                // The text branch sets no title, and the description is used as both the body text
                // and the description.
                WXTextObject textObj = new WXTextObject();
                textObj.text = description;
                // 用WXTextObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                msg.description = description;
                // 构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = scene;


                // 调用api接口发送数据到微信
                api.sendReq(req);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            DialogManager.tryCloseDialog(dialog);
        }

    }

}
