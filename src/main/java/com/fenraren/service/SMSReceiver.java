package com.fenraren.service;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.fenraren.common.LogEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动读取短信验证码：收到的下一条含验证码（4 到 8 位数字）的短信，把验证码填入输入框，随后注销自己。
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final String TAG = "SMSReceiver";
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

	private final Activity activity;
	private final EditText codeView;
	private boolean registered;

	private SMSReceiver(Activity activity, EditText codeView) {
		this.activity = activity;
		this.codeView = codeView;
	}

	/**
	 * Waits for the verification SMS and fills its code into codeView. The receiver lives on the
	 * application context and is released when a code arrives or the screen is destroyed.
	 */
	public static void AddAutoReadCode(Activity activity, EditText codeView) {
		final SMSReceiver receiver = new SMSReceiver(activity, codeView);
		IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		activity.getApplicationContext().registerReceiver(receiver, filter);
		receiver.registered = true;
		activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity a, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity a) {
			}

			@Override
			public void onActivityResumed(Activity a) {
			}

			@Override
			public void onActivityPaused(Activity a) {
			}

			@Override
			public void onActivityStopped(Activity a) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity a, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity a) {
				if (a == receiver.activity) {
					a.getApplication().unregisterActivityLifecycleCallbacks(this);
					receiver.release(a.getApplicationContext());
				}
			}
		});
	}

	private void release(Context appContext) {
		if (registered) {
			registered = false;
			appContext.unregisterReceiver(this);
		}
	}

	/** 短信中的验证码，没有时返回 null */
	static String findCode(String body) {
		if (body == null) {
			return null;
		}
		Matcher m = CODE.matcher(body);
		return m.find() ? m.group(1) : null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		final String code = findCode(body.toString());
		LogEx.d(TAG, "onReceive code: " + code);
		if (code == null) {
			return;
		}
		release(context.getApplicationContext());
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					codeView.setText(code);
					codeView.setSelection(code.length());
				}
			});
		}
	}
}
