/*
 * Push-event receiver whose handlers open ActContentByDefinedView from the receiver's context,
 * each launch flagged as a new task. Download, start, pass-through and plain message events open
 * it with no extras. Link and page events first parse the message into extras, or into the static
 * GdctApplication._url. onPushActionLink reads a query string by field position, and
 * onPushActionPage reads a code and id pair, mapping each known code to a numeric $type.
 * GdctApplication._url is only written here while it is empty.
 */
package com.fenraren.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenraren.R;
import com.fenraren.bootstrapPage.ActContentByDefinedView;
import com.fenraren.app.GdctApplication;
import com.fenraren.util.AppLogger;
import com.fenraren.util.PayloadCoder;

import us.melretix.bearing.BearingPushReceiver;

/**
 * 自定义的推送广播接收器，收到推送事件后打开启动页
 */

public class MyBearingPushReceiver extends BearingPushReceiver {

    @Override
    public void onPushActionDownload(Context context, String message) {
        super.onPushActionDownload(context, message);
        Log.e("PushReceiver", "onPushActionDownload:" + message);
        Intent intent = new Intent(context, ActContentByDefinedView.class);
        // Starting an activity from a receiver's context, which is not an activity, fails without
        // FLAG_ACTIVITY_NEW_TASK, so every launch here sets it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public void onPushActionLink(Context context, String message) {
        // Unlike the other callbacks, this one does not call the base implementation.
        Log.e("aa", "onPushActionLink:" + message);
        AppLogger.log("onPushActionLink:" + message);
        try {
            // Messages not starting with the zt_host resource plus the gdty_qll.htm td_code prefix
            // are read as a query where keys are ignored and only positions count, e.g. a message
            // ending in ?type=13&id=5&jumppage=x gives $type 13, $id "5", jumppage "x", and $url
            // as everything before the last ?.
            if (!message.startsWith(context.getString(R.string.zt_host) + "gdty_qll.htm?td_code=")) {
                String query = message.substring(message.lastIndexOf("?") + 1);
                String[] text = query.split("&");
                // Any parse failure in this branch jumps to the outer catch, such as a non-numeric
                // type, too few fields, or a message with no ?.
                int type = Integer.parseInt(text[0].split("=")[1]);
                Log.e("aa", "onPushActionLink $type :" + type);
                AppLogger.log("onPushActionLink  type:" + type);
                Intent intent = new Intent(context, ActContentByDefinedView.class);
                Bundle bundle = new Bundle();
                // Type 12 reads jumppage and productName from the third and fourth fields, and
                // type 13 reads only jumppage. Other types carry just $type, $id and $url.
                if (type == 12) {
                    String jumppage = text[2].split("=")[1];
                    String productName = text[3].split("=")[1];
                    bundle.putString("jumppage", jumppage);
                    bundle.putString("productName", productName);
                } else if (type == 13) {
                    String jumppage = text[2].split("=")[1];
                    bundle.putString("jumppage", jumppage);
                }
                bundle.putInt("$type", type);
                String id = text[1].split("=")[1];
                bundle.putString("$id", id);
                // This uses the same lastIndexOf as the query, so $url and the parsed fields split
                // the message at the same ?.
                String url = message.substring(0, message.lastIndexOf("?"));
                bundle.putString("$url", url);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                try {
                    // The value after the last = is decoded and re-encoded with PayloadCoder, then
                    // appended to the same prefix. If either step throws, the inner catch ends the
                    // call without starting any activity, since the outer fallback is not reached.
                    String tdUrl = context.getString(R.string.zt_host) + "gdty_qll.htm?td_code="
                            + PayloadCoder.encode(new PayloadCoder().decode(message.substring(message.lastIndexOf("=") + 1)));
                    // An existing _url is kept, so a later push does not overwrite one that
                    // is still pending.
                    if (TextUtils.isEmpty(GdctApplication._url)) {
                        GdctApplication._url = tdUrl;
                    }
                    Intent intent = new Intent(context, ActContentByDefinedView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // 解析td_code失败时忽略该推送
                }
            }
        } catch (Exception e) {
            // This is the fallback for any failure in the query branch, including a null message
            // at startsWith, and it opens the start page with no extras.
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


    }

    @Override
    public void onPushActionPage(Context context, String message) {
        super.onPushActionPage(context, message);
        Log.e("PushReceiver", "onPushActionPage:" + message);
        AppLogger.log("onPushActionPage:" + message);
        // Only the first two &-separated fields are read, each as key=value with the key ignored.
        // For type=CZJF&id= the second field splits to just "id", so reading ID throws, ID stays
        // empty, and $type 21 is sent.
        String[] text = message.split("&");
        String ID = "";
        String Type = "";
        try {
            Type = text[0].split("=")[1];
            ID = text[1].split("=")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only ZXYH accepts a non-empty ID, passing it as $id with $type 9. Every other code needs
        // an empty ID, so a code sent with an ID, or an unknown code, falls to the final branch.
        if (Type.equals("ZXYH") && !ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 9);
            intent.putExtra("$id", ID);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Type.equals("ZXYH") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 8);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Type.equals("CZJF") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 21);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Type.equals("JFSC") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 22);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Type.equals("JFDH") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 23);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Type.equals("YYXZ") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 24);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Type.equals("TCBG") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 25);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        else if (Type.equals("ZDCX") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 26);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        else if (Type.equals("LLZZ") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 27);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        else if (Type.equals("ZYJDCX") && ID.trim().equals("")) {
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.putExtra("$type", 28);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


        else {
            // Unknown codes, failed parses and codes sent with an ID open the start page without
            // extras.
            Intent intent = new Intent(context, ActContentByDefinedView.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    @Override
    public void onPushActionStart(Context context, String message) {
        super.onPushActionStart(context, message);
        Log.e("PushReceiver", "onPushActionStart:" + message);
        Intent intent = new Intent(context, ActContentByDefinedView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPushActionThrough(Context context, String message) {
        super.onPushActionThrough(context, message);
        Log.e("PushReceiver", "onPushActionThrough:" + message);
        Intent intent = new Intent(context, ActContentByDefinedView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onPushMessage(Context context, String title, String description) {
        super.onPushMessage(context, title, description);
        Log.e("PushReceiver", "onPushMessage:" + title + "___" + description);

        Intent intent = new Intent(context, ActContentByDefinedView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This override only logs after the base class handles the broadcast, and starts nothing
        // itself.
        super.onReceive(context, intent);
        Log.e("PushReceiver", "onReceive:" + intent);
    }
}
