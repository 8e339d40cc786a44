package com.fenraren;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenraren.activity.business.Act_BusinessDetail;
import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.activity.business.Act_BusinessProcess;
import com.fenraren.activity.preferential.Act_preferential;
import com.fenraren.activity.preferential.Act_winning;
import com.fenraren.activity.qualityapplications.Act_APPDetails;
import com.fenraren.activity.qualityapplications.Act_QualityApplication;
import com.fenraren.adapter.MessageManagerMenuAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.Message;
import com.fenraren.db.MessageDBManager;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.AsyncSQLite;
import com.fenraren.util.AsyncSQLiteImpl;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.Calendar;
import java.util.List;

public class MessageManagerMenuActivity extends BaseActivity implements View.OnClickListener {

	private ListView mLvUnread, mLvRead;
	private MessageManagerMenuAdapter adapterUnread, adapterRead;
	private Button mBtnUnread, mBtnRead;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetHeadtitle("消息中心");

		SetBodyConten(getLayoutInflater().inflate(R.layout.message_manager, null));

		mLvUnread = (ListView) findViewById(R.id.lv_unread);
		mLvUnread.setOnItemClickListener(new UnRead());

		mLvRead = (ListView) findViewById(R.id.lv_read);
		mLvRead.setOnItemClickListener(new Read());

		mBtnUnread = (Button) findViewById(R.id.btn_unread);
		mBtnUnread.setOnClickListener(this);

		mBtnRead = (Button) findViewById(R.id.btn_read);
		mBtnRead.setOnClickListener(this);

		context = MessageManagerMenuActivity.this;

		//获取最新消息
		new LoadMessage().execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackingHelper.startActivity(this,"消息中心");
		//查询本地消息
		refreshUnread();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_unread:
			refreshUnread();
			mBtnUnread.setBackgroundResource(R.drawable.btn_charge_true);
			mBtnRead.setBackgroundResource(R.drawable.btn_charge_false);
			mBtnUnread.setTextColor(Color.parseColor("#fa7635"));
			mBtnRead.setTextColor(Color.parseColor("#5d5d5d"));
			mLvUnread.setVisibility(View.VISIBLE);
			mLvRead.setVisibility(View.GONE);
			break;
		case R.id.btn_read:
			refreshRead();
			mBtnUnread.setBackgroundResource(R.drawable.btn_charge_false);
			mBtnRead.setBackgroundResource(R.drawable.btn_charge_true);
			mBtnUnread.setTextColor(Color.parseColor("#5d5d5d"));
			mBtnRead.setTextColor(Color.parseColor("#fa7635"));
			mLvUnread.setVisibility(View.GONE);
			mLvRead.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public void refreshUnread() {
		new AsyncSQLiteImpl(context, new AsyncSQLite() {

			@Override
			public List<Message> operateSQLite() {
				return MessageDBManager.getInstance(context).query_Status("0");
			}

			@Override
			public void refreshUI(android.os.Message msg) {
				@SuppressWarnings("unchecked")
				List<Message> data = (List<Message>) msg.getData().getSerializable("unread");

				if (data != null && data.size() > 0) {
					adapterUnread = new MessageManagerMenuAdapter(context, data);
					mLvUnread.setAdapter(adapterUnread);
				} else {
					mLvUnread.setAdapter(null);
				}
			}
		}).excute("unread");
	}

	public void refreshRead() {
		new AsyncSQLiteImpl(context, new AsyncSQLite() {

			@Override
			public List<Message> operateSQLite() {
				return MessageDBManager.getInstance(context).query_Status("1");
			}

			@Override
			public void refreshUI(android.os.Message msg) {
				@SuppressWarnings("unchecked")
				List<Message> data = (List<Message>) msg.getData().getSerializable("read");

				if (data != null && data.size() > 0) {
					adapterRead = new MessageManagerMenuAdapter(context, data);
					mLvRead.setAdapter(adapterRead);
				} else {
					mLvRead.setAdapter(null);
				}
			}
		}).excute("read");

	}

	// 本地数据库更新消息状态，并刷新未读消息列表
	class UpdateMessage extends AsyncTask<Message, Void, Void> {
		@Override
		protected Void doInBackground(Message... params) {
			final Message msg = params[0];
			msg.setStatus("1");
			MessageDBManager.getInstance(context).update(msg);
			SaveGdctApi sagegdapi = new SaveGdctApi(context);
			sagegdapi.updateMessage("1", msg.getMessageId(), msg.getMessageType(), msg.getOperTypeMax(), msg.getOperTypeMin(),
					msg.getOperPoId(), msg.getReceiver(), msg.getTitle(), msg.getMessage());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshUnread();
		}
	}

	class LoadMessage extends AsyncTask<Void, Void, Void> {

		ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setMessage("正在加载数据，请稍等...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(context);

			Calendar calendar = Calendar.getInstance();
			String endTime = CommonUtil.getTime(calendar);
			String  startTime = CommonUtil.getBeforeMoth(calendar, -6);


			List<Message> result = sagegdapi.queryMessage("1", startTime, endTime);
			MessageDBManager.getInstance(context).dropAndCreate();
			MessageDBManager.getInstance(context).insertBatch(result);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshUnread();
			DialogManager.tryCloseDialog(dialog);
		}
	}

	class UnRead implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Message msg = (Message) parent.getItemAtPosition(position);

			String typeMax = msg.getOperTypeMax();
			if (typeMax.equals("ZTFX") || typeMax.equals("QT")) {//ZTFX和QT类型不跳转
				//更新数据库消息状态和服务器请求
				new UpdateMessage().execute(msg);
			} else {
				//更新数据库消息状态和服务器请求
				new UpdateMessage().execute(msg);
				if (typeMax.equals("ZZYH")) {
					if (msg.getOperPoId() == null || msg.getOperPoId().equals("")) {
						context.startActivity(new Intent(context, Act_preferential.class));
					}
					else {
						context.startActivity(new Intent(context,
								Act_NewYouHuiDetail.class).putExtra("_id", msg.getOperPoId()).putExtra("ID", 2));
					}
				} else if (typeMax.equals("YWBL")) {
					if (msg.getOperPoId() != null && !msg.getOperPoId().equals("")) {
						context.startActivity(new Intent(context, Act_BusinessDetail.class).putExtra("_id",
								msg.getOperPoId()));
					} else if (msg.getOperTypeMin() != null && !msg.getOperTypeMin().equals("")) {
						String code = "";

						String strTitle = msg.getOperTypeMin();
						if (strTitle.equals("LLB")) {
							code = "流量包";
						} else if (strTitle.equals("LLJCB")) {
							code = "流量加餐包";
						} else if (strTitle.equals("DXB")) {
							code = "短信包";
						} else if (strTitle.equals("DXLLB")) {
							code = "定向内容包";
						} else if (strTitle.equals("ZZYW")) {
							code = "增值业务";
						}

						context.startActivity(new Intent(context, Act_BusinessList2.class).putExtra("code", code));
					} else {
						context.startActivity(new Intent(context, Act_BusinessProcess.class));
					}
				} else if (typeMax.equals("CZJF")) {
					context.startActivity(new Intent(context, Act_ChargeList.class));
				} else if (typeMax.equals("YYFX")) {
					if (msg.getOperPoId() == null || msg.getOperPoId().equals("")) {
						context.startActivity(new Intent(context, Act_QualityApplication.class));
					} else {
						context.startActivity(new Intent(context, Act_APPDetails.class)
								.putExtra("_id", msg.getOperPoId()));
					}
				} else if (typeMax.equals("TYSC")) {
					PackageInfo info = null;
					try {
						info = context.getPackageManager().getPackageInfo("com.cndatacom.yiphonemarket", 0);
					} catch (PackageManager.NameNotFoundException e) {
						info = null;
						e.printStackTrace();
						TrackingHelper.trkExceptionInfo("onItemClick", e);
					}

					if (info != null) {
						SharedPreferences user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);

						Intent intent = new Intent();
						intent.setComponent(new ComponentName("com.cndatacom.yiphonemarket",
								"com.cndatacom.yiphonemarket.home.HomeLoadActivity"));

						intent.putExtra("num", user.getString("userNumber", ""));
						intent.putExtra("name", user.getString("userName", ""));

						String typeMin = msg.getOperTypeMin() == null ? "" : msg.getOperTypeMin();
						if (typeMin.equals("SJ")) {
							intent.putExtra("page", 1);
						} else if (typeMin.equals("TK")) {
							intent.putExtra("page", 2);
						} else if (typeMin.equals("DD")) {
							intent.putExtra("page", 3);
						}

						if (msg.getOperPoId() != null && !msg.getOperPoId().equals(""))
							intent.putExtra("id", msg.getOperPoId());

						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("desc", "你还没有下载天翼商城插件，是否现在现在？");
						intent.putExtra("url", context.getString(R.string.web_host) + "/MOManager/download/shangcheng/YiMarket.apk");
						intent.putExtra("tag", "2");
						intent.setClass(context, UpdateDialog.class);
						context.startActivity(intent);
					}
				} else if (typeMax.equals("JFDH")) {
					if (msg.getOperPoId() == null || msg.getOperPoId().equals("")) {
						context.startActivity(new Intent(context, ConvertMainActivity.class));
					} else {
						context.startActivity(new Intent(context, ConvertActivity.class)
								.putExtra("_id", msg.getOperPoId()));
					}
				} else if (typeMax.equals("ZJJL")) {
					context.startActivity(new Intent(context, Act_winning.class)
							.putExtra("mark", "1"));
				}
			}

		}
	}

	class Read implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Message msg = (Message) parent.getItemAtPosition(position);

			String typeMax = msg.getOperTypeMax();
			if (typeMax.equals("ZTFX") || typeMax.equals("QT")) {
			} else {
				if (typeMax.equals("ZZYH")) {
					if (msg.getOperPoId() == null || msg.getOperPoId().equals("")) {
						context.startActivity(new Intent(context, Act_preferential.class));
					}
					else {
						context.startActivity(new Intent(context,
								Act_NewYouHuiDetail.class).putExtra("_id", msg.getOperPoId()).putExtra("ID", 2));
					}
				} else if (typeMax.equals("YWBL")) {
					if (msg.getOperPoId() != null && !msg.getOperPoId().equals("")) {
						context.startActivity(new Intent(context, Act_BusinessDetail.class).putExtra("_id", msg.getOperPoId()));
					} else if (msg.getOperTypeMin() != null && !msg.getOperTypeMin().equals("")) {
						String code = "";

						String strTitle = msg.getOperTypeMin();
						if (strTitle.equals("LLB")) {
							code = "流量包";
						} else if (strTitle.equals("LLJCB")) {
							code = "流量加餐包";
						} else if (strTitle.equals("DXB")) {
							code = "短信包";
						} else if (strTitle.equals("DXLLB")) {
							code = "定向内容包";
						} else if (strTitle.equals("ZZYW")) {
							code = "增值业务";
						}

						context.startActivity(new Intent(context, Act_BusinessList2.class).putExtra("code", code));
					} else {
						context.startActivity(new Intent(context, Act_BusinessProcess.class));
					}
				} else if (typeMax.equals("CZJF")) {
					context.startActivity(new Intent(context, Act_ChargeList.class));
				} else if (typeMax.equals("YYFX")) {
					if (msg.getOperPoId() == null || msg.getOperPoId().equals("")) {
						context.startActivity(new Intent(context, Act_QualityApplication.class));
					} else {
						context.startActivity(new Intent(context, Act_APPDetails.class)
								.putExtra("_id", msg.getOperPoId()));
					}
				} else if (typeMax.equals("TYSC")) {
					PackageInfo info = null;
					try {
						info = context.getPackageManager().getPackageInfo("com.cndatacom.yiphonemarket", 0);
					} catch (PackageManager.NameNotFoundException e) {
						TrackingHelper.trkExceptionInfo("onItemClick", e);
						info = null;
						e.printStackTrace();
					}

					if (info != null) {
						SharedPreferences user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);

						Intent intent = new Intent();
						intent.setComponent(new ComponentName("com.cndatacom.yiphonemarket",
								"com.cndatacom.yiphonemarket.home.HomeLoadActivity"));

						intent.putExtra("num", user.getString("userNumber", ""));
						intent.putExtra("name", user.getString("userName", ""));

						String typeMin = msg.getOperTypeMin() == null ? "" : msg.getOperTypeMin();
						if (typeMin.equals("SJ")) {
							intent.putExtra("page", 1);
						} else if (typeMin.equals("TK")) {
							intent.putExtra("page", 2);
						} else if (typeMin.equals("DD")) {
							intent.putExtra("page", 3);
						}

						if (msg.getOperPoId() != null && !msg.getOperPoId().equals(""))
							intent.putExtra("id", msg.getOperPoId());

						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("desc", "你还没有下载天翼商城插件，是否现在现在？");
						intent.putExtra("url", context.getString(R.string.web_host) + "/MOManager/download/shangcheng/YiMarket.apk");
						intent.putExtra("tag", "2");
						intent.setClass(context, UpdateDialog.class);
						context.startActivity(intent);
					}
				} else if (typeMax.equals("JFDH")) {
					if (msg.getOperPoId() == null || msg.getOperPoId().equals("")) {
						context.startActivity(new Intent(context, ConvertMainActivity.class));
					} else {
						context.startActivity(new Intent(context, ConvertActivity.class)
								.putExtra("_id", msg.getOperPoId()));
					}
				} else if (typeMax.equals("ZJJL")) {
					context.startActivity(new Intent(context, Act_winning.class)
							.putExtra("mark", "1"));
				}
			}
		}
	}
}
