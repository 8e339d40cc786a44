/*
 * Launches a QR scanner and, when it returns non-empty text, asks in a confirmation dialog whether
 * to open it as a URL with a VIEW intent. Text starting with a fixed order-page prefix gets its
 * own prompt; any other text is quoted in the prompt. Page visits are reported to TrackingHelper
 * between onResume and onStop.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.dialog.CustomDialog;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

/************************************************************
 * ID：Act_Service_Scan.java
 * DESC：扫一扫
 ***********************************************************/
public class Act_Service_Scan extends BaseActivity {

	private Button btnOk;
	private Context myContext;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("电子版回执");
		LayoutInflater inflater = getLayoutInflater();
		// The body reuses the Wi-Fi screen's layout, with its image, description and button text
		// replaced below.
		View view = inflater.inflate(R.layout.act_service_wifi, null);
		SetBodyConten(view);
		myContext = this;
	
		CommonJson.setActivityId(myContext, "030102");
		((ImageView) findViewById(R.id.img))
				.setImageResource(R.drawable.icon_quickmark);
		((TextView) findViewById(R.id.tv_desc))
				.setText(R.string.strquickmark);
		btnOk = (Button) findViewById(R.id.btnwifi);
		btnOk.setText("开始扫描");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 is never checked in onActivityResult, so any result that comes
				// back with RESULT_OK is treated as a scan.
				startActivityForResult(new Intent(myContext,CaptureActivity.class), 0);
			}
		});
	}
	/**页面启动时调用此方法*/
	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "电子版回执");
	}
	/**页面关闭时调用此方法*/
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			// The scanner's text is read from the "result" extra; an empty string skips both
			// dialogs.
			url = intent.getExtras().getString("result");
			if(!url.equals("")){
				String matches = "http://eorder.example/eOrder/getOrderData.action?orderNo";
				// Comparing the first matches.length() characters from offset 0 is a prefix test,
				// so any order number after the prefix still matches.
				if(url.regionMatches(0, matches, 0, matches.length()))
				{// 电子业务单地址
					final CustomDialog dialog = new CustomDialog();
					dialog.showDoubleDialog(myContext, "温馨提示",
							"亲，是否打开该电子业务单？", "打开", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// url is read when the button is pressed, so it holds the
									// field's latest value; if no app can handle the URI,
									// startActivity throws, which is tracked and shown as a toast,
									// and the dialog closes either way.
									Intent intent_open = getURLIntent(url);
									try {
										startActivity(intent_open);
									} catch (Exception e) {
										TrackingHelper.trkExceptionInfo("onClick",e);
										Toast.makeText(myContext, "该地址异常，请检查重试！",Toast.LENGTH_SHORT).show();
									}
									dialog.cancel();
								}
							});
				}
				else
				{// 其他地址
					final CustomDialog dialog = new CustomDialog();
					dialog.showDoubleDialog(myContext, "温馨提示",
							"已检测到地址:" + url + ",是否打开?", "确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent_open = getURLIntent(url);
									try {
										startActivity(intent_open);
									} catch (Exception e) {
										TrackingHelper.trkExceptionInfo("onClick",e);
										Toast.makeText(myContext, "该地址异常，请检查重试！",Toast.LENGTH_SHORT).show();
									}
									dialog.cancel();
								}
							});
				}
			}
		}

	}
	public Intent getURLIntent(String str) {
		Intent intent = new Intent();
		// The string is parsed unchanged into the data URI, so its scheme decides which app can
		// open it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(str.toString());
		intent.setData(content_url);
		return intent;
	}
}
