/*
 * Lists the apps of one category and lets the user pick several to download. init reads the
 * category ID and name from the intent, starts Wz3GTyAsyn to fetch the list in the background, and
 * wires the controls: "more" switches to selection mode, the select-all box rebuilds the adapter
 * with every item checked, "cancel" returns to plain mode, and "confirm" collects checked items
 * and adds a View_DownING row for each. Every mode change replaces the adapter rather than
 * changing the existing one. handler is handed to each View_DownING and removes rows whose bean
 * matches a 401 or 4002 message.
 */
package com.fenraren.activity.qualityapplications;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.adapter.Adapter_lv_down_more;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类应用的ListView列表
 * 
 */
public class Act_ClassificationDetails extends BaseActivity
{

	private List<BuessBean> list_down;

	private List<BuessBean> list;

	private Context context;

	private ListView lv;

	private Adapter_lv_down_more adapter;

	private Adapter_downing_management adapter_downing;

	private Button btn_more, btn_sure_down, btn_cancel_down;

	private CheckBox cb_downAll;

	private LinearLayout ll_sure_down, ll_bottom_down, ll_downAll,
			ll_downing;

	private int classification_ID;

	private String classification_NAME;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getLayoutInflater();
		View APK_Page = LayoutInflater.from(this).inflate(
				R.layout.act_details_classification, null);
		this.SetBodyConten(APK_Page);
		setBtnHome(4);

		context = this;
		Act_QualityApplication_init();
		init();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TrackingHelper.startActivity(this, classification_NAME);
	}

	/**
	 * Act_QualityApplication初始化工作
	 */
	private void Act_QualityApplication_init()
	{
		// Resets the static list shared with Act_QualityApplication before GetAPK.GetAPK_Downed
		// runs.
		Act_QualityApplication.array_apk_hasDown = new ArrayList<>();

		/* 检测SD卡是否存在工作 */
		GetAPK.GetAPK_Downed(context);
		// Without mounted external storage, the storage flag falls back to whether /data/media
		// exists; the flag gates the confirm-download button.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
		{
			File sdcard = new File("/data/media");
			Act_QualityApplication.IsSDCardExit = sdcard.exists();
		}
		else
		{
			Act_QualityApplication.IsSDCardExit = true;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		TrackingHelper.stopActivity();
	}

	/**
	 * 初始化对象工作
	 */
	private void init()
	{
		// Defaults to category 1 when the extra is missing.
		classification_ID = getIntent().getIntExtra("ID", 1);
		if (!getIntent().getStringExtra("NAME").equals(null))
		{
			classification_NAME = getIntent().getStringExtra("NAME");
			if (classification_NAME == null)
			{
				classification_NAME = "";
			}
			// 设置标题
			SetHeadtitle(classification_NAME);
		}

		list_down = new ArrayList<BuessBean>();
		lv = (ListView) findViewById(R.id.lv_details_classification);
		ll_downing = (LinearLayout) findViewById(R.id.ll_downing_classification);
		
		// The task starts before the controls below are found, but onPostExecute runs on the UI
		// thread after onCreate returns, so ll_bottom_down is assigned by then.
		new Wz3GTyAsyn().execute("" + classification_ID);

		ll_sure_down = (LinearLayout) findViewById(R.id.ll_down_sure);
		ll_bottom_down = (LinearLayout) findViewById(R.id.ll_bottom_down);
		btn_more = (Button) findViewById(R.id.btn_downmore);
		btn_more.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ll_sure_down.setVisibility(View.VISIBLE);
				btn_more.setVisibility(View.GONE);
				ll_downAll.setVisibility(View.VISIBLE);

				// The fourth adapter argument is true on every selection-mode path and the fifth
				// only when select-all is checked; these adapters read list, which doInBackground
				// sets.
				adapter = new Adapter_lv_down_more(context, list, lv, true,
						false);
				lv.setAdapter(adapter);
				lv.invalidate();
			}
		});
		
		btn_sure_down = (Button) findViewById(R.id.btn_sure_down);
		btn_sure_down.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (Act_QualityApplication.IsSDCardExit)
				{
					// Checked items are read first, because unchecking select-all fires its
					// listener and rebuilds the adapter, which would replace the checked array.
					getDownArray();
					cb_downAll.setChecked(false);
					if (list_down.size() > 0)
					{
						// The list and selection controls are hidden, and each chosen bean gets a
						// View_DownING row carrying handler and the bean's bt id.
						ll_bottom_down.setVisibility(View.GONE);
						ll_downAll.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
						for (int i = 0; i < list_down.size(); i++)
						{
							ll_downing.addView(new View_DownING(context,
									list_down.get(i), handler,
									list_down.get(i).getBt_Id()));
						}
					}
					else
					{
						Toast.makeText(context, "请选择要下载的APK...",
								Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Intent intent = new Intent();
					intent.putExtra("warningtitle", "温馨提示");
					intent.putExtra("warningmsg", "没有SD卡");
					intent.setClass(context, DialogWarning.class);

					startActivity(intent);
				}
			}
		});
		btn_cancel_down = (Button) findViewById(R.id.btn_cancel_down);
		btn_cancel_down.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ll_sure_down.setVisibility(View.GONE);
				btn_more.setVisibility(View.VISIBLE);
				ll_downAll.setVisibility(View.GONE);
				cb_downAll.setChecked(false);

				adapter = new Adapter_lv_down_more(context, list, lv, false,
						false);
				lv.setAdapter(adapter);
				lv.invalidate();
			}
		});
		ll_downAll = (LinearLayout) findViewById(R.id.ll_dwonall);
		cb_downAll = (CheckBox) findViewById(R.id.cb_all);
		cb_downAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked)
			{
				if (isChecked)
				{
					adapter = new Adapter_lv_down_more(context, list, lv, true,
							true);
				}
				else
				{
					adapter = new Adapter_lv_down_more(context, list, lv, true,
							false);
				}
				lv.setAdapter(adapter);
				lv.invalidate();
			}
		});
	}

	/**
	 * 获取下载数组adapter
	 */
	private void getDownArray()
	{
		// Cleared so repeated confirms don't pile up; getArrayChecked must have at least
		// lv.getCount() entries, with index i matching adapter item i.
		list_down.clear();
		boolean[] cb = adapter.getArrayChecked();
		for (int i = 0; i < lv.getCount(); i++)
		{
			if (cb[i])
			{
				list_down.add((BuessBean) adapter.getItem(i));
			}
		}
	}

	class Wz3GTyAsyn extends AsyncTask<String, String, List<BuessBean>>
	{

		@Override
		protected List<BuessBean> doInBackground(String... params)
		{
			// Runs off the UI thread; params[0] is the category ID as a string, and the other two
			// arguments are fixed.
			SaveGdctApi sagegdapi = new SaveGdctApi(context);
			List<BuessBean> beuess = null;
			beuess = sagegdapi.DownAllSoftListNew("3", "-1", params[0]);
			// Also kept in list so the button handlers rebuild adapters from the same data; a null
			// result leaves list null.
			list = beuess;
			return beuess;
		}

		@Override
		protected void onPreExecute()
		{
			// Indeterminate and cancelable; onPostExecute closes it whatever the result.
			progressDialog = ProgressDialog.show(context, "", "数据加载中，请稍等 …",
					true, true);
		}
		
		@Override
		protected void onPostExecute(List<BuessBean> result)
		{
			// A null or empty result sets no adapter and does not reveal the bottom bar.
			if (result != null && result.size() > 0)
			{
				adapter = new Adapter_lv_down_more(context, result, lv, false,
						false);
				lv.setAdapter(adapter);
				ll_bottom_down.setVisibility(View.VISIBLE);
			}
			DialogManager.tryCloseDialog(progressDialog);
		};
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 401:
				// Finds rows whose bean has the same bs id as the BuessBean in msg.obj.
				for (int i = 0; i < ll_downing.getChildCount(); i++)
				{
					if (((View_DownING) ll_downing.getChildAt(i)).getID()
							.getBs_Id()
							.equals(((BuessBean) msg.obj).getBs_Id()))
					{
						ll_downing.removeViewAt(i);
					}
				}
				ll_downing.invalidate();
				break;
			// Handled the same way as 401.
			case 4002:
				for (int i = 0; i < ll_downing.getChildCount(); i++)
				{
					if (((View_DownING) ll_downing.getChildAt(i)).getID()
							.getBs_Id()
							.equals(((BuessBean) msg.obj).getBs_Id()))
					{
						ll_downing.removeViewAt(i);
					}
				}
				ll_downing.invalidate();
				break;
			default:
				break;
			}
		}
	};
}
