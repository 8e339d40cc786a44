/*
 * Offers a button that sends a fixed SMS text to a fixed number through the default SmsManager and
 * tells the user to watch for a reply.
 */
package com.fenraren;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

/************************************************************
 * ID：Act_Service_Wifi.java
 * DESC：账号密码
 ***********************************************************/
public class Act_Service_Wifi extends BaseLeftTitleActivity {

	private Context myContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myContext = this;
		CommonJson.setActivityId(myContext, "030101");

		findViewById(R.id.btnwifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The message is sent with no service center address and no sent or delivery
					// PendingIntents, so the toast only means the send call returned, not that the
					// SMS arrived; exceptions, such as a SecurityException without SMS permission,
					// are caught and tracked.
					SmsManager smsManager = SmsManager.getDefault();
					String destinationAddress = "10001";
					String scAddress = null;
					String text = "WMMCX";// 短信内容
					PendingIntent sentIntent = null, deliveryIntent = null;
					smsManager.sendTextMessage(destinationAddress, scAddress,
							text, sentIntent, deliveryIntent);
					Toast.makeText(myContext, "您的请求已发送，请留意短信！！", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("onClick",e);
				}

			}
		});
	}

	@Override
	protected int getContentResId() {
		return R.layout.act_service_wifi;
	}

	@Override
	protected String getLeftTitle() {
		return "wifi账号密码";
	}
}
