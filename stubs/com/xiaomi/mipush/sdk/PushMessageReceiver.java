// Stand-in for the Xiaomi push SDK's PushMessageReceiver: a BroadcastReceiver that turns a push
// broadcast into a MiPushMessage or MiPushCommandMessage and calls the callback its action names.
// Message extras: "message_id", "title", "content". Command extras: "command",
// "command_arguments" (string array list), "result_code" (long), "reason".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_PASS_THROUGH_MESSAGE = "com.xiaomi.mipush.PASS_THROUGH_MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.xiaomi.mipush.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.xiaomi.mipush.NOTIFICATION_CLICKED";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";
    public static final String ACTION_REGISTER_RESULT = "com.xiaomi.mipush.REGISTER_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_COMMAND_RESULT.equals(action) || ACTION_REGISTER_RESULT.equals(action)) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringArrayListExtra("command_arguments"),
                    intent.getLongExtra("result_code", 0L), intent.getStringExtra("reason"));
            if (ACTION_REGISTER_RESULT.equals(action)) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("message_id"),
                intent.getStringExtra("title"), intent.getStringExtra("content"));
        if (ACTION_PASS_THROUGH_MESSAGE.equals(action)) {
            onReceivePassThroughMessage(context, message);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationMessageClicked(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            onReceiveMessage(context, message);
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
