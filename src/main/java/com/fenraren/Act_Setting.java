/*
 * Settings screen that sends each row tap to onClick by view id. A separate view holding three
 * image buttons is inflated once in onCreate and shown in a PopupWindow under the li row.
 * popupWindow being null means no popup is showing. onResume rereads the saved phone, which the
 * popup's dial and SMS buttons then use. The wifi checkbox is loaded from the "gdct_op_wifi"
 * preferences and given to WifiCheckListener along with those same preferences.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenraren.asynctask.VersionUpdateAsyn;
import com.fenraren.util.Analytics;
import com.fenraren.util.NetworkUtil;

/**
 * 设置页面
 * 
 */
public class Act_Setting extends com.fenraren.app.TitledActivity  implements
		View.OnClickListener {
	/**
	 * Refreshed in every onResume from the "daogouPhone" preferences; it is "" when nothing has
	 * been saved.
	 */
	private String phone;
	private SharedPreferences daogouPrefs;
	private SharedPreferences user_info;
	private LinearLayout li;
	Context context;
	ProgressDialog progressDialog;
	private PopupWindow popupWindow;

	private View contentView;

	private String autout = "";

	private CheckBox checkwifi;

	private LinearLayout flow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.trackPage(getApplication(), "侧栏", "侧栏-设置");
		setTitleText("设置");
		setContentLayout(getLayoutInflater().inflate(R.layout.act_setting, null));
		context = this;
		daogouPrefs = getSharedPreferences("daogouPhone", Context.MODE_PRIVATE);
		user_info = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		flow = (LinearLayout) this.findViewById(R.id.ll_flow);
		flow.setOnClickListener(this);
		
		View gnjs = this.findViewById(R.id.lygnjs);
		gnjs.setOnClickListener(this);
		
		View about = this.findViewById(R.id.lyabout);
		about.setOnClickListener(this);
		
		View update = this.findViewById(R.id.lyupdate);
		update.setOnClickListener(this);
		
		View ltfz = this.findViewById(R.id.liuliangfazhi);
		ltfz.setOnClickListener(this);
		
		View ytx = this.findViewById(R.id.yuetixing);
		ytx.setOnClickListener(this);
		
		li = (LinearLayout) this.findViewById(R.id.ly3g);
		li.setOnClickListener(this);
		

		// Inflated once and reused for every popup. Its three image views send clicks to this
		// activity's onClick, next to the row ids.
		contentView = getLayoutInflater().inflate(R.layout.daogouview, null);
		((ImageView) contentView.findViewById(R.id.img01))
				.setOnClickListener(this);
		((ImageView) contentView.findViewById(R.id.img02))
				.setOnClickListener(this);
		((ImageView) contentView.findViewById(R.id.img03))
				.setOnClickListener(this);

		// 上网方式
		View wifi = this.findViewById(R.id.lywifi);
		wifi.setOnClickListener(this);
		checkwifi = (CheckBox) this.findViewById(R.id.checkwifi);
		SharedPreferences settings = this.getSharedPreferences("gdct_op_wifi",
				Context.MODE_PRIVATE);
		// Defaults to unchecked when no value has been stored yet.
		boolean isChecked = settings.getBoolean("wifi_op", false);
		checkwifi.setChecked(isChecked);
		checkwifi.setOnCheckedChangeListener(new WifiCheckListener(this,settings));
	}

	public void onResume() {
		super.onResume();
		phone = daogouPrefs.getString("phone", "");
		// This assumes the second child of li is a TextView; the cast fails if the layout changes.
		TextView text = (TextView) this.li.getChildAt(1);
		text.setText("3G应用辅导员   " + phone);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		Uri uri = null;
		switch (v.getId()) {
		case R.id.ll_flow:
			i = new Intent();
			i.setClassName(context, SetLiuliangActivity.class.getName());
			startActivity(i);
			break;
		// Tapping the row flips the checkbox. setChecked fires its change listener, so a row tap
		// goes through the same listener as a direct tap on the box.
		case R.id.lywifi:
			if (checkwifi.isChecked()) {

				checkwifi.setChecked(false);
			} else {
				checkwifi.setChecked(true);
			}
			break;
		case R.id.ly3g:
			if (NetworkUtil.isLoggedIn(context)) {
				// A second tap on the row dismisses the popup and resets the field, so the next
				// tap builds a new one sized to li's current width and height.
				if (popupWindow == null) {
					popupWindow = new PopupWindow(contentView, li.getWidth(),
							li.getHeight());
					popupWindow.showAsDropDown(li);
					popupWindow.setOutsideTouchable(true);
				} else {
					popupWindow.dismiss();
					popupWindow = null;
				}
			} else {
				// The "_tag" value "1" makes LoginActivity clear the session when the user backs
				// out of it.
				Intent intent = new Intent(context, LoginActivity.class)
						.putExtra("_tag", "1");
				startActivity(intent);
			}
			break;
		case R.id.lyupdate:
			 new VersionUpdateAsyn(this, true, true, "3").execute();
			break;
		case R.id.liuliangfazhi:
			// The popup is closed first so it does not stay anchored over this screen after the
			// new activity opens.
			dismissPopup();
			i=new Intent(context,Act_liuliangtixing.class);
			startActivity(i);
			break;
		case R.id.yuetixing:
			dismissPopup();
			i=new Intent(context,Act_yuetixing.class);
			startActivity(i);
			break;
		case R.id.lygnjs:
			i =new Intent(context,Act_Wap.class).putExtra("id", "8");
			startActivity(i);
			break;
		case R.id.lyabout:
			i=new Intent(context,AboutActivity.class);
			startActivity(i);
			break;
		case R.id.img01:
			// With no saved phone this becomes "tel:" and opens the dialer without a number.
			uri = Uri.parse("tel:" + phone);
			i = new Intent("android.intent.action.DIAL", uri);
			startActivity(i);
			break;
		case R.id.img02:
			String number = phone;
			// Only the exact value "114" is rewritten to "118114"; any other number is messaged
			// unchanged.
			if (phone.equals("114")) {
				number = "118114";
			}
			uri = Uri.parse("smsto:" + number);
			i = new Intent("android.intent.action.SENDTO", uri);
			i.putExtra("sms_body", "3G");
			startActivity(i);
			break;
		case R.id.img03:
			// img03 lives only inside the popup's view, so it can only be tapped while popupWindow
			// is set.
			popupWindow.dismiss();
			popupWindow = null;
			i = new Intent();
			i.setClassName(context, Set3GUserActivity.class.getName());
			startActivity(i);
			break;
		}

	}

	/**
	 * Returns 0 if the package lookup fails.
	 */
	final int getVersionCode() {
		int versionCode = 0;
		PackageManager m = getPackageManager();
		try {
			PackageInfo pi = m.getPackageInfo(getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Keeps "1.0" if the package lookup fails.
	 */
	final String getVersionName() {
		PackageManager m = getPackageManager();
		String versionName = "1.0";
		try {
			PackageInfo pi = m.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Clearing the field keeps the ly3g toggle in step, so the next tap on that row opens the
	 * popup again instead of trying to dismiss it.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {

			popupWindow.dismiss();
			popupWindow = null;

		}
	}

	

	
}
