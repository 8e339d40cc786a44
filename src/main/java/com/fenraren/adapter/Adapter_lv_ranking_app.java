/*
 * Binds ranked app entries to list rows that show icon, name, version, size, star rating and a
 * download button, and runs each row's download, install or launch action. For each row, getView
 * picks the button state from these checks in order: an active DownloadManager task, the shared
 * installed-package list, an already downloaded APK, and the entry's appstatus. The button's click
 * listener then branches on that state. Icons load through AsyncImageLoader and are matched back
 * to their rows by a URL tag on the ImageView. The constructor hands this adapter to the
 * ApkManagerDownloader instance, and the PromptDialog confirm callback hides a function entry in
 * the database.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.DialogWarning;
import com.fenraren.PromptDialog;
import com.fenraren.R;
import com.fenraren.activity.qualityapplications.Act_APPDetails;
import com.fenraren.activity.qualityapplications.Act_QualityApplication;
import com.fenraren.activity.qualityapplications.Act_declare;
import com.fenraren.activity.qualityapplications.DownLoadCommand;
import com.fenraren.activity.qualityapplications.DownloadManager;
import com.fenraren.activity.qualityapplications.GetAPK;
import com.fenraren.activity.qualityapplications.MyButton;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.BuessBean;
import com.fenraren.db.DBhelperManager;
import com.fenraren.net.ApkManagerDownloader;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用
 */
public class Adapter_lv_ranking_app extends BaseAdapter implements PromptDialog.DialogAppListener{
	/**
	 * Backing list. The row listeners look positions up here again at click time, so the list must
	 * keep the same order while its rows are shown.
	 */
	private List<BuessBean> arraylist;
	private Context context;
	private ApkManagerDownloader downloader;
	private AsyncImageLoader asyncImageLoader;
	private ListView mListView;
	/**
	 * Installed package names, used to decide whether a row's button opens the app. This shares
	 * Act_QualityApplication.package_Name when that is set, so changes made there show up on the
	 * next getView.
	 */
	private List<String> listPackName;
	/**
	 * Directory for cached icon files; each entry's cache file is named from its Bs_Id plus
	 * ".pic.gdct".
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/gdct/gdct_pic/";
	private String downloadPath = Environment.getExternalStorageDirectory()
			.getPath() + "/GDCTJD/";
	private int _state = 0;
	public Adapter_lv_ranking_app(Context context, List<BuessBean> arraylist,
			ListView mlistView) {
		this.context = context;
		this.arraylist = arraylist;
		this.mListView = mlistView;
		asyncImageLoader = new AsyncImageLoader(context);
		listPackName = Act_QualityApplication.package_Name;
		listPackName = Act_QualityApplication.package_Name;
		// Falls back to an empty list when the shared one is null, so later contains calls never
		// hit null.
		if (listPackName == null)
			listPackName = new ArrayList<String>();

		downloader = ApkManagerDownloader.getInstance();
		downloader.setAdapter(this);
	}

	@Override
	public int getCount() {
		return this.arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holder cached as the row view's tag, so recycled rows skip the findViewById lookups.
	 */
	class MyView {
		TextView APP_VERSION;
		TextView APP_NAME;
		TextView APP_SIZE;
		ImageView APP_ICON;
		RatingBar APP_LEVEL;
		ProgressBar APP_progress;
		MyButton APP_DOWN;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BuessBean buessbean = arraylist.get(position);
		MyView myView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_lv_ranking_app, null);
			myView = new MyView();
			myView.APP_ICON = (ImageView) convertView
					.findViewById(R.id.iv_appicon);
			myView.APP_NAME = (TextView) convertView
					.findViewById(R.id.tv_appname);
			myView.APP_VERSION = (TextView) convertView
					.findViewById(R.id.tv_version);
			myView.APP_SIZE = (TextView) convertView.findViewById(R.id.tv_appsize);
			myView.APP_LEVEL = (RatingBar) convertView.findViewById(R.id.rb);
			myView.APP_DOWN = (MyButton) convertView.findViewById(R.id.btn_down);
			myView.APP_progress = (ProgressBar) convertView
					.findViewById(R.id.down_pb_adapter);
			// New rows start with the progress bar hidden; each later bind sets its visibility
			// from the download task state.
			myView.APP_progress.setVisibility(View.GONE);
			convertView.setTag(myView);
		} else {
			myView = (MyView) convertView.getTag();
		}
		// The icon URL becomes the ImageView's tag so the async callback can find the row still
		// showing this URL; a recycled row gets a new tag and is skipped.
		myView.APP_ICON.setTag(buessbean.getBs_Icon());
		String strurl = null;
		// No cache path is given when the icon URL is null or empty; otherwise, for example, Bs_Id
		// "42" maps to ALBUM_PATH + "42.pic.gdct".
		if ((buessbean.getBs_Icon() == null) || (buessbean.getBs_Icon().equals("")))
			strurl = null;
		else
			strurl = ALBUM_PATH + buessbean.getBs_Id() + ".pic.gdct";
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				buessbean.getBs_Icon(), strurl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
						// findViewWithTag returns null when the row has scrolled away or has been
						// rebound to another icon, and the drawable is then not applied.
						if (imageViewByTag != null)
							imageViewByTag.setImageDrawable(imageDrawable);
					}
				});
		// A null result means the image is not ready yet, so a placeholder is shown until the
		// callback sets the real image.
		if (cachedImage == null) {
			myView.APP_ICON.setImageResource(R.drawable.icon_wz3g);
		} else {
			myView.APP_ICON.setImageDrawable(cachedImage);
		}
		// Bs_MonthMoney is shown as the size: divided by 1024 and rounded to two decimals. For
		// example, "2560" gives 2.5 and shows "2.5M"; a non-numeric string throws
		// NumberFormatException here.
		float strtotalA = (Float.valueOf(buessbean.getBs_MonthMoney()) / (1024f));
		myView.APP_SIZE.setText(Math.round(strtotalA*100)/100.0 + "M");
		myView.APP_NAME.setText(buessbean.getBs_Name());
		myView.APP_VERSION.setText(buessbean.getVersion());
		myView.APP_DOWN.setID(buessbean.getBs_Id());
		myView.APP_DOWN.setAdapter(this);
		if (DownloadManager.getInstance().isExist_Task(buessbean.getBs_Id())) {
			myView.APP_progress.setVisibility(View.VISIBLE);
			// Skipped while the file size is still zero, so there is no division by zero.
			// Otherwise the percent uses integer math: 512 of 2048 gives 25.
			if (DownloadManager.getInstance().getFileSize(buessbean.getBs_Id()) != 0) {
				Log.i("zwf", "progress:"+DownloadManager.getInstance().getDownloadProgress(buessbean.getBs_Id())
						* 100/ DownloadManager.getInstance().getFileSize(buessbean.getBs_Id()));
				myView.APP_progress.setProgress(DownloadManager.getInstance().getDownloadProgress(buessbean.getBs_Id()) * 100/ DownloadManager.getInstance().getFileSize(buessbean.getBs_Id()));
			}
		} else {
			myView.APP_progress.setVisibility(View.GONE);
		}
		// The button state is the first match: active task 7, installed package 6, APK downloaded
		// under the package name 5, appstatus "2" 4, APK downloaded under the app name 5,
		// otherwise 1.
		if (DownloadManager.getInstance().isExist_Task(buessbean.getBs_Id())) {
			myView.APP_DOWN.setState(7);
		} else {
			if (listPackName.contains(buessbean.getPackageName())) {
				myView.APP_DOWN.setState(6);
				myView.APP_DOWN.setBackgroundResource(R.drawable.btn_open);
			} else {
				if (GetAPK.IsAPKDowned(buessbean.getPackageName())) {
					myView.APP_DOWN.setState(5);
				} else {
					if (buessbean.getAppstatus().equals("2")) {
						myView.APP_DOWN.setState(4);
						myView.APP_DOWN.setBackgroundResource(R.drawable.btn_open);
					} else {
						if (GetAPK.IsAPKDowned(buessbean.getBs_Name())) {
							myView.APP_DOWN.setState(5);
						} else {
							myView.APP_DOWN.setState(1);
							myView.APP_DOWN.setBackgroundResource(R.drawable.btn_open);
						}
					}
				}
			}
		}
		myView.APP_DOWN.setDownloadListener(new MyButton.onAPKDownloadListener() {

			@Override
			public void onAPKDownloadOnClickListener(View v, int this_state,
					String ID) {
				// State 5 installs the downloaded APK, located by the app name.
				if (this_state == 5) {//下载完成
					GetAPK.installApk(buessbean.getBs_Name(), context);
				} else if (this_state != 4 && listPackName.contains(buessbean.getPackageName())) {//已安装
					if (this_state == 6) {
						try {
							// 增加使用轨迹（自用）
							if (!GdctApplication.getInstance().getSharedPreferences("daogouPhone", Context.MODE_PRIVATE).getString("phone", "").trim().equals("114")) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											// Reads the entry again by position when the thread
											// runs.
											BuessBean buessbeanobjs = arraylist.get(position);
											SaveGdctApi sagegdapi = new SaveGdctApi(context);
											sagegdapi.addapk(GdctApplication.getInstance().getSharedPreferences("daogouPhone",Context.MODE_PRIVATE).getString("phone", ""),buessbeanobjs.getBs_Name(), "2");
										} catch (Exception ex) {
											TrackingHelper.trkExceptionInfo("onAPKDownloadOnClickListener", ex);
										}
									}

								}).start();
							}
							BuessBean buessbeanobj = arraylist.get(position);
							// Any exception from the launch-intent lookup or from starting the
							// activity is caught below, tracked and shown as a toast.
							Intent intent_1 = context.getPackageManager().getLaunchIntentForPackage(buessbeanobj.getPackageName());
							context.startActivity(intent_1);
						} catch (Exception e) {
							TrackingHelper.trkExceptionInfo("onAPKDownloadOnClickListener", e);
							Toast.makeText(context, "打开应用失败，请手动打开该应用！", Toast.LENGTH_LONG).show();
						}
					}
				} else if (Act_QualityApplication.IsSDCardExit) {
					BuessBean buessbeanobj = arraylist.get(position);
					// Entries with Bt_Id "1" download at once. Other entries download at once only
					// when the isFirstDown preference holds "1"; until then they open the
					// declaration screen with the URL, id and name.
					if (buessbeanobj.getBt_Id().equals("1")) {//直接下载
						DownLoadCommand dcmd = new DownLoadCommand();
						dcmd.setDownload_Path(buessbean.getDo_Url());
						dcmd.setDownload_ID(buessbean.getBs_Id());
						dcmd.setDownload_StoragePath(Act_QualityApplication.getstoragePath(context,buessbean.getBs_Name()));
						// Queues the download keyed by Bs_Id, the same key isExist_Task checks
						// when rows are rebound.
						DownloadManager.getInstance().addDownloadCMD(context, dcmd, null);
					} else {
						String isfirst = GdctApplication.getInstance().getSharedPreferences("isFirstDown", Context.MODE_PRIVATE).getString("isFirstdwon", "0");
						if (isfirst.equals("1")) {
							DownLoadCommand dcmd = new DownLoadCommand();
							dcmd.setDownload_Path(buessbean.getDo_Url());
							dcmd.setDownload_ID(buessbean.getBs_Id());
							dcmd.setDownload_StoragePath(Act_QualityApplication.getstoragePath(context,buessbean.getBs_Name()));
							DownloadManager.getInstance().addDownloadCMD(context, dcmd, null);
						} else {//先显示声明页面
							Intent intent = new Intent();
							intent.putExtra("gourl", buessbeanobj.getDo_Url());
							intent.putExtra("goid", buessbeanobj.getBs_Id());
							intent.putExtra("gotitle", buessbeanobj.getBs_Name());
							intent.putExtra("tag", "list");
							intent.putExtra("tag_s", "1");
							intent.setClass(context, Act_declare.class);
							context.startActivity(intent);
						}
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("warningtitle", "温馨提示");
					intent.putExtra("warningmsg", "请插入SD卡");
					intent.setClass(context, DialogWarning.class);
					context.startActivity(intent);
				}
			}

			@Override
			public void onAPKDownloadEndOnListener(String ID) {
				// Called when the download ends. The task is removed, so later binds stop showing
				// state 7 and progress for this id.
				DownloadManager.getInstance().removeDownloadCommand(ID);
			}
		});
		// The rating is set only for a non-empty star level.
		if (buessbean.getStarlevel() != null && !buessbean.getStarlevel().equals("")) {
			myView.APP_LEVEL.setRating(Float.valueOf(buessbean.getStarlevel()));
		}
		// Tapping the row opens the details screen with the entry's fields as extras, read again
		// by position at click time.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BuessBean buessbean = arraylist.get(position);
				Intent intent = new Intent();
				intent.setClass(context, Act_APPDetails.class);
				Log.e("onclick", "click");
				if (buessbean != null) {
					Log.e("onclick", "click");
					intent.putExtra("_id", buessbean.getBs_Id());
					intent.putExtra("_pid", buessbean.getBt_Id());
					intent.putExtra("title", buessbean.getBs_Name());
					intent.putExtra("intro", buessbean.getBs_Intro());
					intent.putExtra("rating", buessbean.getStarlevel());
					intent.putExtra("sharemsg", buessbean.getSharemsg());
					intent.putExtra("downurl", buessbean.getDo_Url());
					intent.putExtra("iconurl", buessbean.getBs_Icon());
					intent.putExtra("detail", buessbean.getBs_Describe());
					intent.putExtra("sendtype", buessbean.getBs_Type());
					intent.putExtra("softlength", buessbean.getBs_MonthMoney());
					intent.putExtra("version", buessbean.getVersion());
					intent.putExtra("picAddrs", buessbean.getPicAddr());
					intent.putExtra("language", buessbean.getLanguage());
					intent.putExtra("accredit", buessbean.getAccredit());
					intent.putExtra("appstatus", buessbean.getAppstatus());
					intent.putExtra("bustype", buessbean.getBs_Id());
					intent.putExtra("packageName", buessbean.getPackageName());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	@Override
	public void doComfirm(int flag, String tag) {
		Message msg = new Message();
		switch (flag) {		
		case 1:
			DBhelperManager.getInstance(context).update_FUNCTION_ISSHOW(tag, "0");
			msg.what = 102;
			break;
		}
	}

	@Override
	public void doCancel(int flag) {
	}
}
