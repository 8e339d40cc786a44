/*
 * Runs a network speed test and shows its progress on a dial, and also lets a signed-in user order
 * or cancel a related data package. A TaskTestObject reports through onReceveMsg. Speed samples,
 * per-task results and the final job result are posted as codes 1, 2 and 3 to a Handler, which
 * turns bytes per second into Mb/s, rotates the needle, keeps a running average, fills the result
 * list and re-enables the retest button. Signal readings go straight into per-network signal
 * icons. The package flow queries the product, asks for confirmation, then runs an order or cancel
 * task; these steps share the product, opType and dialog fields.
 */
package com.fenraren.speedmeasure;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Telrerix.Object.SignalTestObject;
import com.OblaFen.OblaFen;
import com.PelraRex.Object.TaskMsgCallBack;
import com.PelraRex.Object.TaskTestObject;
import com.fenraren.R;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.app.BaseActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.common.LogEx;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.dialog.DialogTwoLineMsgIcon;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.sendflow.SF_RuleIntroAct;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives test callbacks as a TaskMsgCallBack; the result list, sample list and needle angle
 * persist across runs of the test.
 */
public class Act_SpeedMeasure extends BaseActivity implements TaskMsgCallBack,ComDialog.CancleListener
{
	private ImageView iv_4g_rule;//规则
	private TextView order_cancel;//订购和取消订购
	private TaskTestObject m_taskTestObj = null;
	private Context mContext;
	private final String TAG = "IsSignal";
	private ConvertNoscrollListView listview;
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter mSimpleAdapter;
	byte[] imageData = null;
	private ImageView imageView; //指针图像
	private TextView speedavg;
	private TextView now_speed;
	private TextView tv_re;
	private TextView tv_4g;//流量包
	/**
	 * Last needle angle in degrees; each animation starts here, so the needle moves on from where
	 * it stopped, even across reruns.
	 */
	private long begin = 0;
	long numberTotal = 0;
	/**
	 * Mb/s samples for the current run, averaged by the Handler and cleared by initNet.
	 */
	List<Long> list = new ArrayList<Long>();
	DecimalFormat df = new DecimalFormat("0.00");
	private double avgspeed = 0;
	private String SizeSum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SetHeadtitle("4G测速");

		// The speed_check layout is inflated into the base activity's body before any findViewById
		// lookup below can succeed.
		View T = getLayoutInflater().inflate(R.layout.speed_check, null);
		this.SetBodyConten(T);
		try
		{
			// OblaFen is initialised before the test object is created; if either step throws, the
			// error is only logged and m_taskTestObj may stay null.
			OblaFen.Init(this);
			m_taskTestObj = TaskTestObject.newInstance(this, this);
			m_taskTestObj.Init();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			TrackingHelper.trkExceptionInfo("onCreate",ex);
		}

		listview = (ConvertNoscrollListView) findViewById(R.id.mList);
		findViewById(R.id.ly_show1).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_show2).setVisibility(View.GONE);
		imageView = (ImageView) findViewById(R.id.iv_needle);
		speedavg = (TextView) findViewById(R.id.tv_speedavg);
		now_speed = (TextView) findViewById(R.id.tv_now_speed);
		tv_re = (TextView) findViewById(R.id.btn_re);
		iv_4g_rule = (ImageView) findViewById(R.id.iv_4g_rule);
		tv_4g = (TextView) findViewById(R.id.tv_4g);
		order_cancel = (TextView) findViewById(R.id.order_cancel);
		// Only a signed-in user gets a product query; otherwise the order button is greyed out
		// until a login returns through onActivityResult.
		if (CommonUtil.isLogin(this))//已登录
		{
			new QueryFlowProductAsync().execute();
		}else {
			order_cancel.setEnabled(false);
			order_cancel.setBackgroundResource(R.drawable.btn_cancel_unable);
			order_cancel.setTextColor(getResources().getColor(R.color._BDBDBD));
		}
		//4G规则说明
		iv_4g_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Act_SpeedMeasure.this,SF_RuleIntroAct.class).putExtra("_id","0005"));
				TrackingHelper.trkButtonClick("4G测速流量包规则");
			}
		});
		//订购和取消订购
		order_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not signed in is sent to login with ORDERREQUEST, and
				// onActivityResult then re-queries the product.
				if (CommonUtil.isLogin(Act_SpeedMeasure.this))//判断登录
				{
					openOrCloseProduct();
				}else {
					Intent intent = new Intent(mContext, MainLoginActivity.class);
					intent.putExtra(MainLoginActivity._WINDOW_TYPE, MainLoginActivity.WINDOW_TYPE_PHONE);
					intent.putExtra("_tag", "7");
					startActivityForResult(intent, ORDERREQUEST);
				}

			}
		});
		findViewById(R.id.btn_guifan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Act_SpeedMeasure.this,SF_RuleIntroAct.class).putExtra("_id","0004"));
				TrackingHelper.trkButtonClick("4G测速规则");
			}
		});
		// mContext must be set before initView at the end of onCreate, which passes it to the
		// SimpleAdapter.
		mContext = this;
		findViewById(R.id.btn_begin).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					// The first start relies on the Init call made in onCreate; the page then
					// switches from the start panel to the results panel.
					m_taskTestObj.Start();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					TrackingHelper.trkExceptionInfo("onClick",ex);
				}
				findViewById(R.id.ly_show1).setVisibility(View.GONE);
				findViewById(R.id.ly_show2).setVisibility(View.VISIBLE);
				initNet();
			}
		});

		//重测
		tv_re.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A rerun disables the button until the job result (Handler code 3) re-enables it,
				// and empties the task list before the test object is re-initialised and started.
				tv_re.setText("测试中");
				tv_re.setEnabled(false);
				tv_re.setBackgroundResource(R.drawable.btn_grey);
				listItem.clear();
				mSimpleAdapter.notifyDataSetChanged();
				try
				{
					m_taskTestObj.Init();
					m_taskTestObj.Start();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					TrackingHelper.trkExceptionInfo("onClick",ex);
				}
				initNet();
			}
		});
		initView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TrackingHelper.startActivity(this,"4G测速");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/**
	 * Resets the samples behind the running average, so the average shown covers only the run just
	 * started.
	 */
	private void initNet()
	{
		list.clear();
		numberTotal = 0;
	}

	protected void startAnimation(double d)
	{
		// Each call animates from the previous angle to the one for d over 500 ms. fillAfter keeps
		// the needle at the end angle, and the pivot at 1.0, 1.0 relative to the view is its
		// bottom-right corner.
		AnimationSet animationSet = new AnimationSet(true);
		int end = getDuShuNew(d);
		LogEx.d(TAG, "begin:" + begin + ";end:" + end + ";d:" + d);
		RotateAnimation rotateAnimation = new RotateAnimation(begin, end, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setFillAfter(true);
		animationSet.addAnimation(rotateAnimation);
		imageView.startAnimation(animationSet);
		begin = end;
	}

	/**
	 * Maps a speed in Mb/s to a needle angle from 0 to 180 over six bands: 0–20, 20–50, 50–100,
	 * 100–150, 150–200 and 200–300, each band spanning 30 degrees. For example, 75 gives 60 + 25 /
	 * 8.33 × 5 = 75. Negative values and values above 300 match no band and return 0. The result
	 * is truncated to an int.
	 */
	public int getDuShuNew(double number)
	{
		double fianl = 0;

		if (number >= 0 && number <= 20)
		{
			fianl = number / 3.3333333333333335 * 5;
		}
		else if (number > 20 && number <= 50)
		{
			fianl = 30 + (number - 20) / 5.0 * 5;
		}
		else if (number > 50 && number <= 100)
		{
			fianl = 60 + (number - 50) / 8.333333333333334 * 5;
		}
		else if (number > 100 && number <= 150)
		{
			fianl = 90 + (number - 100) / 8.333333333333334 * 5;
		}
		else if (number > 150 && number <= 200)
		{
			fianl = 120 + (number - 150) / 8.333333333333334 * 5;
		}
		else if (number > 200 && number <= 300)
		{
			fianl = 150 + (number - 200) / 16.666666666666668 * 5;
		}
		return (int) fianl;
	}

	private void initView()
	{
		// Each row binds its "title" and "speedavg" map entries to the two row TextViews; listItem
		// is the adapter's live backing list.
		mSimpleAdapter = new SimpleAdapter(mContext, listItem, R.layout.item, new String[] { "title", "speedavg" }, new int[] {
				R.id.tv_title, R.id.tv_speedavg });
		listview.setAdapter(mSimpleAdapter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// The test object is stopped before OblaFen.exit, the reverse of the Init order in
			// onCreate.
			m_taskTestObj.Stop();
			OblaFen.exit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			TrackingHelper.trkExceptionInfo("onDestroy",ex);
		}
	}

	@Override
	public void onReceveMsg(MsgType _eType, Object _objInfo)
	{
		// strMsg exists only for the debug log at the end of the method.
		String strMsg = "";
		switch (_eType)
		{
		case eCurSpeed:

			if (null != _objInfo)
			{
				// The eCurSpeed payload must be a Double in bytes per second.
				double dSpeed = (Double) _objInfo;
				strMsg = String.valueOf(dSpeed) + "Byte/s";
				// The speed is truncated to a long before being posted, so Handler case 1 receives
				// a boxed Long.
				Message msg = handler.obtainMessage(1, new Double(dSpeed).longValue());
				handler.sendMessage(msg);
			}
			break;
		case eSignal:
			if (null != _objInfo)
			{
				MsgSignalInfo signalInfo = (MsgSignalInfo) _objInfo;
				strMsg = signalInfo.toString();
				((TextView) findViewById(R.id.tv_net_type)).setText(signalInfo.m_strNetwork+"");
				Log.d(TAG, "MsgSignalInfo:----------------LTE----------------");
				// Updates the LTE icon from RSRP, then the two CDMA icons and the GSM icon from
				// their receive levels, each with its own thresholds.
				set4g(signalInfo.m_dRsrp);
				Log.d(TAG, "MsgSignalInfo:----------------CDMA----------------");
				set3g_2g_gsm(signalInfo.m_dRx3G, R.id.img_3g);
				set3g_2g_gsm(signalInfo.m_dRx2G, R.id.img_2g);
				Log.d(TAG, "MsgSignalInfo:----------------GSM----------------");
				set3g_2g_gsm(signalInfo.m_dRxGsm, R.id.img_gsm);
			}
			break;
		case eTestState:
			if (null != _objInfo)
			{
				strMsg = (String) _objInfo;
			}
			break;
		case eTaskRet:
			if (null != _objInfo)
			{
				MsgTaskRetult taskresult = (MsgTaskRetult) _objInfo;
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("title", taskresult.m_strTaskName+"");
				// The task's average bytes per second is converted to Mb/s with two decimals; for
				// example, 1,250,000 B/s × 8 / 1,000,000 gives "10.00Mb/s".
				map.put("speedavg", df.format((taskresult.m_dSpeedAvg*8)/1000/1000)+"Mb/s");
				// The row is added here, but the adapter is only told to refresh by Handler code
				// 2.
				listItem.add(map);
				LogEx.d(TAG, "project  " + taskresult.m_strTaskName + ":" + taskresult.m_dSpeedAvg);
				handler.sendEmptyMessage(2);
			}
			break;
		case eJobRet:

			if (null != _objInfo)
			{

				MsgJobResult jobRet = (MsgJobResult) _objInfo;
				avgspeed = jobRet.getDownSpeedAvg();

				if (product != null)
				{
					// Converts the total traffic from bytes to MB; for example, 5,242,880 bytes
					// shows as "5.00M". The waived note is added only while the product status is
					// "1".
					String tips = "本次测速消耗流量" + df.format( Float.parseFloat("" +jobRet.getTracSizeSum()) / 1024.0f/1024.0f)+"M";
					if ("1".equals(product.getStatus()))
						tips += "，已减免";

					Toast.makeText(this,tips, Toast.LENGTH_LONG).show();
				}

				Log.d(TAG, "MsgJobResult----:" + "总消耗流量" + jobRet.getTracSizeSum() + "byte");
				handler.sendEmptyMessage(3);
			}
			break;
		default:
			break;
		}
		Log.d("TaskMsgCallBack", _eType.name() + ":" + strMsg);
	}

	/**
	 * Message codes: 1 is a speed sample in B/s, 2 refreshes the task list, and 3 shows the
	 * overall average and re-enables retest.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		// This list refers to the activity's list field, so initNet clears it. The average shown
		// therefore covers only the samples received since the current run started.
		List<Long> list = Act_SpeedMeasure.this.list;

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what){
			case 1:
				long tem = (long) msg.obj;
				// Integer division truncates; for example, 2,600,000 B/s × 8 gives 20,800,000,
				// which becomes 20 Mb/s.
				tem = (tem * 8 / 1000 / 1000); // 将B/s 转化为Mb/s
				list.add(tem);
				Log.i("a", "tem****" + tem);
				// numberTotal is used only as scratch space here: it sums all samples, gives an
				// integer mean and is reset to 0 right away.
				for (long a : list)
					numberTotal += a;
				long falg = numberTotal / list.size();

				numberTotal = 0;
				startAnimation(Double.parseDouble("" + tem));
				now_speed.setText("" + tem);
				speedavg.setText(falg + "");
				break;
			case 2:
				mSimpleAdapter.notifyDataSetChanged();
				break;
			case 3:

				((TextView)findViewById(R.id.tv_speedavg)).setText(""+df.format((avgspeed*8)/1000/1000));

				setReTest();
				break;
			}
		}
	};

	/**
	 * Only RSRP values strictly between -140 and 0 change the icon; any other value leaves the
	 * previous image. For example, -95 falls in the -105 to -90 band and selects the signal_3
	 * drawable.
	 */
	private void set4g(double tag)
	{

		ImageView img = (ImageView) findViewById(R.id.img_4g);
		if (tag > -140 && tag < 0)
		{
			if (tag < -105)
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_4_cdma);
			}
			else if (tag >= -105 && tag < -90)
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_3_cdma);
			}
			else if (tag >= -90 && tag < -80)
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_2_cdma);
			}
			else if (tag >= -80 && tag < -70)
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_1_cdma);
			}
			else if (tag >= -70)
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_0_cdma);
			}
		}

	}

	/**
	 * Same banding as set4g, but over the open range -120 to 0 with cut points at -105, -90, -75
	 * and -60. For example, -70 selects the signal_1 drawable.
	 */
	private void set3g_2g_gsm(double tag, int id)
	{
		ImageView img = (ImageView) findViewById(id);
		if (tag > -120 && tag < 0)
		{
			if (tag < -105)//信号较差
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_4_cdma);
			}
			else if (tag >= -105 && tag < -90)//信号普通
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_3_cdma);
			}
			else if (tag >= -90 && tag < -75)
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_2_cdma);
			}
			else if (tag >= -75 && tag < -60)
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_1_cdma);
			}
			else if (tag >= -60)//信号较好
			{
				img.setImageResource(R.drawable.stat_sys_r_signal_0_cdma);
			}
		}
	}

	private void msg()
	{
		tv_re.setText("重测");
		tv_re.setEnabled(true);
		tv_re.setBackgroundResource(R.drawable.btn_orange);
	}

	@Override
	public void setReTest()
	{
		tv_re.setText("重测");
		tv_re.setEnabled(true);
		tv_re.setBackgroundResource(R.drawable.btn_orange);
	}

	public static void checkSign(Context context)
	{
		// Creates a separate signal test object and calls Init before Start, the same order the
		// speed test object needs; the instance is not kept.
		SignalTestObject m_signalObj = SignalTestObject.newInstance(context);

		m_signalObj.Init();

		m_signalObj.Start();

	}

	/**
	 * Status "1" is treated as ordered (the button offers cancellation) and "2" as not ordered;
	 * null means the query failed or returned nothing.
	 */
	private MyProduct product = null;//查询4G测速流量包
	/**
	 * "1" requests an order and "2" a cancellation; the value is read again when the order task
	 * finishes.
	 */
	private String opType = "";
	private final static int ORDERREQUEST = 0x22;
	/**
	 * Shared by both async tasks and both dialog listeners; whichever task ran onPreExecute last
	 * owns the current progress dialog.
	 */
	private ProgressDialog dialog;

	/**
	 * 订购和取消订购流量包
	 */
	private void openOrCloseProduct()
	{
		// Any status other than "1" or "2" leaves opType and the message empty, and the
		// confirmation dialog is still shown.
		opType = "";

		if (product != null)
		{
			String msg = "";
			if (product.getStatus().equals("1"))
			{
				opType = "2";
				msg = "是否要取消订购？";
				TrackingHelper.trkButtonClick("取消订购");
			}
			else if (product.getStatus().equals("2"))
			{
				opType = "1";
				msg = "是否要订购？";
				TrackingHelper.trkButtonClick("免费订购");
			}
			DialogTwoLineMsg.showDialog(this,true,"温馨提示",msg,submitListener);

		}

	}
	private BaseDialog.DialogClickListener submitListener = new BaseDialog.DialogClickListener(){
		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Cancels the progress dialog held in the field before the order task replaces it in
			// its own onPreExecute.
			dialog.cancel();
			try {
				// The five arguments arrive in doInBackground as params[0] to params[4]: code, an
				// empty string, name, opType and type.
				new OpenAndCloseProductAsync(Act_SpeedMeasure.this).showDefaultDialog().Execute(product.getCode(), "", product.getName(), opType, product.getType());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	class QueryFlowProductAsync extends AsyncTask<String, Void, MyProduct>
	{


		@Override
		protected void onPreExecute()
		{
			dialog = ProgressDialog.show(Act_SpeedMeasure.this, "", "正在获取数据，请稍等 …", true, true);
			dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected MyProduct doInBackground(String... params)
		{
			// Only the first product returned is used; a null or empty result becomes null.
			List<MyProduct> result = new SaveGdctApi(Act_SpeedMeasure.this).MyProductNew("1", "4", "481", "");
			if (result != null && result.size() > 0)
			{
				return result.get(0);
			}
			return null;
		}

		@Override
		protected void onPostExecute(MyProduct result)
		{
			super.onPostExecute(result);
			DialogManager.tryCloseDialog(Act_SpeedMeasure.this, dialog);
			// product is overwritten even with null, which makes openOrCloseProduct do nothing
			// until a later query succeeds.
			product = result;
			if (result == null)
			{
				Toast.makeText(Act_SpeedMeasure.this, "获取流量包数据失败", Toast.LENGTH_SHORT).show();
				order_cancel.setEnabled(false);
				order_cancel.setBackgroundResource(R.drawable.btn_cancel_unable);
				order_cancel.setTextColor(getResources().getColor(R.color._BDBDBD));
			}else {
				order_cancel.setEnabled(true);
				order_cancel.setBackgroundResource(R.drawable.btn_orange_blank);
				order_cancel.setTextColor(getResources().getColor(R.color._fe9024));
				tv_4g.setText(result.getName());
				if (result.getStatus().equals("1"))
				{
					order_cancel.setText("取消订购");
				}else {
					order_cancel.setText("免费订购");
				}
			}
		}

	}

	class OpenAndCloseProductAsync extends BaseAsyncTaskDialog<JsonBean>
	{
		public OpenAndCloseProductAsync(Context mContext)
		{
			super(mContext);
		}

		@Override
		protected void onPreExecute()
		{
			dialog = ProgressDialog.show(Act_SpeedMeasure.this, "", "正在获取数据，请稍等 …", true, true);
			dialog.setCanceledOnTouchOutside(false);
		}
		@Override
		protected JsonBean doInBackground(String... params)
		{
			SaveGdctApi _api = new SaveGdctApi(mContext);
			return _api.openAndCloseProduct(params[0], params[1], params[2], params[3], params[4], "");
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean)
		{
			DialogManager.tryCloseDialog(Act_SpeedMeasure.this, dialog);
			super.onPostExecute(jsonBean);
			String title, msg;
			// An error code of "00" counts as success. The cached product status is then flipped
			// locally to match, without a fresh query, so the next click offers the opposite
			// action.
			if ("00".equals(jsonBean.getErrorcode()))
			{
				if (opType.equals("1"))//订购
				{
					if (product != null)
						product.setStatus("1");
					title = "订购提示";
					msg = "订购成功";
					order_cancel.setText("取消订购");
				}
				else
				{
					if (product != null)
						product.setStatus("2");
					title = "退订提示";
					msg = "退订成功";
					order_cancel.setText("免费订购");
				}
				DialogTwoLineMsgIcon.showSuccuessDialog(mContext,title,msg,new BaseDialog.DialogClickListener(){
					@Override
					public void onClick(View v) {
						super.onClick(v);
						dialog.cancel();
					}
				});
			}
			else
			{
				// Any opType other than "1" is reported as a cancellation, on failure as on
				// success.
				if (opType.equals("1"))//订购
				{
					title = "订购提示";
					msg = "订购失败";
				}
				else
				{
					title = "退订提示";
					msg = "退订失败";
				}
				DialogTwoLineMsgIcon.showFaildDialog(mContext,title,msg);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Re-queries the product after every returning activity, whatever the request or result
		// code, so a fresh login is reflected on the order button.
		new QueryFlowProductAsync().execute();
	}
}
