/*
 * Shows a QR code for a face-to-face data exchange. onCreate reads the mode and amount from the
 * intent, then AddQrcodeRecordAsyn registers a record with the server off the UI thread. On an
 * "00" reply, SbParem combines the returned qr_code with the stored user number, the mode and the
 * amount into an encrypted JSON payload and appends it to a page URL. CreatCode then renders that
 * URL as a square black-and-white bitmap sized from the screen width. The task reads type, flow,
 * tagType and width, so it is started only after onCreate has set them.
 */
package com.fenraren.sendflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.AES;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sina.weibo.sdk.log.Log;

import java.util.Hashtable;

import org.json.JSONObject;

public class SF_QRcode_SQ extends BaseLeftTitleActivity {
	private ImageView imgcode;
	private ImageView icon_logo;
	private Context mContext;
	private int width;
	private ProgressDialog dialog;
	private String qz_phone;
	private String flow;
	private String type; // 当面求：4，其他为当面送
	private String tagType; //q =你要流量  z =送流量 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		// Read before super.onCreate, so type is already set if getLeftTitle is called during the
		// base class's setup.
		type = getIntent().getStringExtra("TYPE");
		flow = this.getIntent().getStringExtra("M");

		super.onCreate(savedInstanceState);

		mContext = this;
		setv_line_downGone();

		qz_phone = getSharedPreferences("user_info", MODE_PRIVATE).getString(
				"userNumber", "");

		imgcode = (ImageView) this.findViewById(R.id.img_code);
		icon_logo = (ImageView) this.findViewById(R.id.icon_logo);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The QR side is the screen width in pixels minus whatever CommonUtil.dip2px returns for
		// 45 dp; for example, a 1080 px screen with a result of 135 gives 945 px, which is used
		// for both width and height.
		width = dm.widthPixels - CommonUtil.dip2px(this, 45.0F);
 
		// Mode "4" maps to tag "q", and any other value, including a missing extra (null), maps to
		// "z"; SbParem uses the tag to pick the landing page.
		if ("4".equals(type)) {
			tagType = ("q");
		} else {
			tagType = ("z");
		}

		new AddQrcodeRecordAsyn().execute(flow);

	}

	@Override
	protected int getContentResId() {
		return R.layout.act_qrcode_sq;
	}

	@Override
	protected String getLeftTitle() {
		return "4".equals(type) ? "当面求" : "当面送";
	}

	/**
	 * The link is the zt_host string resource plus the page chosen by tag, then td_code set to the
	 * hex form of the encrypted JSON. If encryption throws, the exception is tracked and the URL
	 * is returned ending at "td_code=".
	 */
	private String SbParem(String qr_code,String tag) {
		StringBuffer sb = new StringBuffer();
		if(tag.equals("q")){
			sb.append(getString(R.string.zt_host) + "gdty_qll.htm?td_code=");
		}else{
			sb.append(getString(R.string.zt_host) + "gdty_zll.htm?td_code=");
		}
		
		String json ="{\"qr_code\":\""+qr_code+"\",\"to_phone\":\""+qz_phone+"\",\"type\":\""+type+"\",\"zc_ll\":\""+flow+"\"}";
		try {
			AES aes = new AES();
			sb.append(AES.bytesToHex(aes.encrypt(json)));
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("SbParem", e);
		}
		Log.d("ISTAGURL", sb.toString());

		return sb.toString();
	}

	/**
	 * Both sizes must be positive because they size the pixel array; a null or empty url returns
	 * without changing the views. Pixels are stored row by row, so cell (x, y) lands at y * width
	 * + x; with width 945, cell (2, 1) goes to index 947. Only WriterException is caught, and the
	 * two image views become visible only after a successful encode.
	 */
	public void CreatCode(String url, int QR_WIDTH,int QR_HEIGHT) {

		try {
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			// 把输入的文本转为二维码
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT, hints);

			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// A set matrix cell becomes opaque black and an unset one opaque white.
					if (matrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

			imgcode.setVisibility(View.VISIBLE);
			icon_logo.setVisibility(View.VISIBLE);
			imgcode.setImageBitmap(bitmap);

		} catch (WriterException e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("CreatCode", e);
		}

	}

	/**
	 * Calls addQrcodeRecord with the amount passed to execute and the current mode, while a
	 * progress dialog that ignores outside touches is shown.
	 */
	class AddQrcodeRecordAsyn extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... str) {
			SaveGdctApi api = new SaveGdctApi(mContext);
			return api.addQrcodeRecord(str[0], type, "", "", 1);
		}

		@Override
		protected void onPreExecute() {
			dialog = DialogManager.tryShowProgressDialog(SF_QRcode_SQ.this,
					"正在获取数据，请稍等 …", dialog);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			DialogManager.tryCloseDialog((Activity) mContext, dialog);
			// A null result just closes the dialog; a code other than "00" shows the server
			// message; JSON errors, such as a missing qr_code, are only tracked, so no code is
			// drawn.
			if (null != jsonBean) {
				try {
					if (jsonBean.getErrorcode().equals("00")) {
						JSONObject jsonObject = new JSONObject(
								jsonBean.getResponse());
						CreatCode(SbParem(jsonObject.getString("qr_code"),tagType), width,width);
						
					} else {
						Toast.makeText(mContext, jsonBean.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("onPostExecute", e);
				}
			}
		}
	}
}
