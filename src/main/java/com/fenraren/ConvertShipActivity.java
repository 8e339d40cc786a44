package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.UserInfo;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

/**
 * 填写收货人信息并兑换：显示礼品（extra "data"，ConvertGridBean）和可用积分，收货地址取用户的默认收货地址
 * （没有默认时取第一个），提交后扣减积分，结果由 ConvertInfoActivity 显示。
 */
public class ConvertShipActivity extends BaseActivity implements View.OnClickListener {

	private Context thiscontext;
	/** 要兑换的礼品 */
	private ConvertGridBean gridBean = null;
	/** 收货地址，没有地址时为 null */
	private UserInfo address = null;
	private TextView ship_address = null;
	private Button ship_submit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("积分兑换");
		SetBodyConten(getLayoutInflater().inflate(R.layout.convert_info, null));
		thiscontext = this;
		gridBean = (ConvertGridBean) getIntent().getSerializableExtra("data");

		((TextView) findViewById(R.id.ship_title)).setText(gridBean.getTitle());
		((TextView) findViewById(R.id.ship_credit)).setText(Html.fromHtml("<font color=\"#b7b7b7\">积分：</font><font color=\"#f26c4f\">"
				+ gridBean.getCredit() + "分" + "</font>"));
		((TextView) findViewById(R.id.ship_draw)).setText("领取方式：" + gridBean.getSendtype());
		((TextView) findViewById(R.id.ship_valid)).setText("有  效  期：" + gridBean.getValidEnd());
		((TextView) findViewById(R.id.ship_cuse)).setText("可用积分："
				+ getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("JFCX_totalcanuse", "") + "分");
		ship_address = (TextView) findViewById(R.id.ship_address);
		findViewById(R.id.ship_add).setOnClickListener(this);
		ship_submit = (Button) findViewById(R.id.ship_submit);
		ship_submit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "积分兑换");
		// Reloads on every resume, so an address added or made default meanwhile is picked up.
		new AddressAsyn().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 管理收货地址 */
		case R.id.ship_add:
			if (address == null) {
				startActivity(new Intent(thiscontext, Convert_Add_Activity.class));
			} else {
				startActivity(new Intent(thiscontext, ConvertAccAddressActivity.class));
			}
			break;
		/** 提交兑换 */
		case R.id.ship_submit:
			// 实物礼品（giftType V）要寄送，必须有收货地址
			if (address == null && "V".equals(gridBean.getGiftType())) {
				Toast.makeText(thiscontext, "请先添加收货地址", Toast.LENGTH_SHORT).show();
			} else {
				new ExchangeAsyn().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 读取收货地址
	 */
	class AddressAsyn extends AsyncTask<String, String, List<UserInfo>> {

		@Override
		protected List<UserInfo> doInBackground(String... params) {
			return new SaveGdctApi(thiscontext).JfAddress("2", "");
		}

		@Override
		protected void onPostExecute(List<UserInfo> result) {
			address = null;
			for (UserInfo info : result) {
				if (address == null || "1".equals(info.getIsPrimary())) {
					address = info;
				}
			}
			if (address != null) {
				ship_address.setText(address.getUsername() + "  " + address.getMobile() + "\n" + address.getAddress());
			} else {
				ship_address.setText("您还没有添加地址哦，添加地址试试看！");
			}
		}
	}

	/**
	 * 提交兑换，成功或失败都进入兑换结果页
	 */
	class ExchangeAsyn extends AsyncTask<String, String, JsonBean> {
		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(thiscontext);
			dialog.setMessage("正在提交数据，请等待");
			dialog.show();
		}

		@Override
		protected JsonBean doInBackground(String... params) {
			return new SaveGdctApi(thiscontext).JfExchange(gridBean.getGiftid(), "1",
					address == null ? "" : address.getAddressid());
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			DialogManager.tryCloseDialog(dialog);
			boolean issucess = "00".equals(result.getErrorcode());
			if (!issucess) {
				Toast.makeText(thiscontext, result.getMsg() == null || result.getMsg().length() == 0 ? "兑换失败，请重试"
						: result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			startActivity(new Intent(thiscontext, ConvertInfoActivity.class).putExtra("data", gridBean)
					.putExtra("issucess", issucess));
			finish();
		}
	}
}
