/*
 * Shows this month's total and CDMA data use as pairs of bars, in which a coloured index image is
 * sized as a share of a grey background image's width. Widths are known only after layout, so
 * displayFlow and the task register one-shot global layout listeners. These listeners remove
 * themselves, store the background widths in totalMax and cdmaMax, and then size the index images.
 * init calls displayFlow with fixed figures for the total bar. MyTaoChanAsyn fetches plan data
 * and, for items of type "0", fills the CDMA labels and sizes the CDMA bar the same way.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 流量查询,本月流量使用情况
 * 
 */
public class FlowQueryActivity extends BaseActivity {
	private ImageView mIVTotalIndex;// 本月累计流量 使用部分颜色
	private TextView mTVTotalIndex;// 本月累计流量 标识
	private ImageView mIVTotal;// 本月累计流量 背景灰色
	private TextView mTVTotal;// 本月累计流量
	private ImageView mIVCDMAIndex;// cdma 使用部分颜色
	private TextView mTVCDMAIndex;// cdma 标识
	private ImageView mIVCDMA;// cdma 背景灰色
	private TextView mTVCDMA;// cdma
	/**
	 * These hold the pixel widths of the grey background images and serve as the full-bar width.
	 * They are filled by layout listeners and stay 0 until the first layout pass.
	 */
	private int cdmaMax;
	private int totalMax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("流量查询");
		SetBodyConten(this.getLayoutInflater().inflate(R.layout.flow_query,null));
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this, "流量查询");
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
		
	}
	
	private void init(){
		mTVTotalIndex = (TextView) findViewById(R.id.tv_total_index);
		mTVTotal = (TextView) findViewById(R.id.tv_total);
		mIVTotalIndex = (ImageView) findViewById(R.id.iv_total_index);
		mIVTotal = (ImageView) findViewById(R.id.iv_total);
		mTVCDMAIndex = (TextView) findViewById(R.id.tv_cdma_index);
		mTVCDMA = (TextView) findViewById(R.id.tv_cdma);
		mIVCDMAIndex = (ImageView) findViewById(R.id.iv_cdma_index);
		mIVCDMA = (ImageView) findViewById(R.id.iv_cdma);
		
		displayFlow(50, 100, 1000, 1000);
	}
	
	
	/**
	 * 显示流量使用情况
	 * @param totalIndex 累计使用流量
	 * @param total 本月流量
	 * @param cdmaIndex cdma 使用流量
	 * @param cdma cdma流量
	 */
	private void displayFlow(final int totalIndex,final int total,final int cdmaIndex,final int cdma){
		mTVTotal.setText(total+"");
		ViewTreeObserver vto = mIVTotal.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// The listener removes itself first, so the width is captured once and not on
				// every later layout.
				mIVTotal.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				totalMax =mIVTotal.getWidth();
				
			}
		});
		
		ViewTreeObserver vto2 = mIVTotalIndex.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				mIVTotalIndex.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				ViewGroup.LayoutParams para;
				para = mIVTotalIndex.getLayoutParams();
				para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				if(totalIndex !=total){
					// Example: 50 of 100 on a 300 px background gives 300 × 0.5 = 150 px. This
					// reads totalMax from the listener on mIVTotal, so it relies on that listener
					// having run first; otherwise totalMax is still 0 and the width becomes 0.
					para.width= (int) ( totalMax *((float) totalIndex/(float) total));
				}else{
					// When use equals the quota, the bar gets the full width minus 10 px, for
					// example 300 − 10 = 290 px.
					para.width= (int) ( totalMax *((float) totalIndex/(float) total))-10;
				}
				mIVTotalIndex.setLayoutParams(para);
				mTVTotalIndex.setText(totalIndex+"");
			}
		});
		
		ViewTreeObserver vto3 = mIVCDMA.getViewTreeObserver();
		vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				mIVCDMA.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				cdmaMax =mIVCDMA.getWidth();
			}
		});
	}
	

	class MyTaoChanAsyn extends AsyncTask<String, String, JsonBean> {
		ProgressDialog dialog;

		protected JsonBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(FlowQueryActivity.this);
			return sagegdapi.SaveapiWDTC();
		}

		protected void onPreExecute() {
			dialog = ProgressDialog.show(FlowQueryActivity.this, "", "正在发送请求，请稍等 …",
					true, true);
		}

		protected void onPostExecute(JsonBean jsonBean) {
			try {
				// Any exception in this block is logged by the catch below, including one from a
				// null bean, from parsing the response, or from a non-numeric field, and the
				// dialog still closes.
				if (jsonBean.getErrorcode().equals("00")) {
					JSONObject jsonObject = new JSONObject(
							jsonBean.getResponse());
					// Items are read only when count is positive; the loop itself runs over the
					// array's real length.
					if (jsonObject.getInt("count") > 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("item");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonitem = jsonArray.getJSONObject(i);

							if (jsonitem.getString("type").equals("0")) {
								// initValue1 is taken as the quota and spareValue as what is left,
								// so the amount used is their difference, for example 1000 − 400 =
								// 600.
								final int cdma = Integer.parseInt(jsonitem.getString("initValue1")) ;
								final int cdmaIndex = cdma
										- Integer.parseInt(jsonitem.getString("spareValue"));
								mTVCDMAIndex.setText(cdmaIndex+"");
								mTVCDMA.setText(cdma+"");
								mIVCDMAIndex.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
									public void onGlobalLayout() {
										mIVCDMAIndex.getViewTreeObserver().removeGlobalOnLayoutListener(this);
										ViewGroup.LayoutParams para;
										para = mIVCDMAIndex.getLayoutParams();
										para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
										if(cdmaIndex !=cdma){
											// This uses the same scaling as the total bar, with
											// cdmaMax from the mIVCDMA listener, so 600 of 1000 on
											// a 300 px background gives 180 px.
											para.width= (int) ( cdmaMax *((float) cdmaIndex/(float) cdma));
										}else{
											para.width= (int) ( cdmaMax *((float) cdmaIndex/(float) cdma))-10;
										}
										
										mIVCDMAIndex.setLayoutParams(para);
									}
								});
							}
						}
					}
				} else if (jsonBean.getErrorcode().equals("01")) {

				} else if (jsonBean.getErrorcode().equals("07")) {

				}
			} catch (Exception ex) {
				TrackingHelper.trkExceptionInfo("onPostExecute", ex);
			}

			// The progress dialog closes for every error code and after an exception.
			DialogManager.tryCloseDialog(dialog);

		}
	}
	

}
