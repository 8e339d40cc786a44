/*
 * Shows recommended apps with an icon, name, version, size and rating. Each row shows either a
 * batch-selection checkbox or a download button, depending on DownShow. The button's numeric state
 * comes from the download manager's tasks, the shared list of package names, any downloaded APK
 * and the app status. Its listener then installs, launches the app while logging the use on a
 * background thread, queues a download, opens the declare screen, or warns that there is no SD
 * card. array_checked holds the batch selection: it starts from DownAll, checkboxes update it and
 * callers read it through getArrayChecked. Tapping a row opens the details screen with the bean's
 * fields as extras.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.fenraren.activity.qualityapplications.MyButton_classfication;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.BuessBean;
import com.fenraren.db.DBhelperManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

// 应用推荐 下载更多界面
public class Adapter_lv_down_more extends BaseAdapter implements
		PromptDialog.DialogAppListener {
	private Context context;
	private List<BuessBean> arraylist;
	/**
	 * One flag per row, sized to the list when the adapter is built.
	 */
	private boolean[] array_checked;
	/**
	 * Used to find an icon view by its URL tag when an image finishes loading in the background.
	 */
	private ListView mListView;
	private boolean DownShow;
	private boolean DownAll;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Folder for cached icon files, one file per app id.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/gdct/gdct_pic/";
	/**
	 * Package names used to decide the "open" state and to launch an app.
	 */
	private List<String> listPackName;
	private int _state = 0;

	public Adapter_lv_down_more(Context context, List<BuessBean> arraylist,
			ListView mlistView, boolean DownShow, boolean DownAll) {
		this.context = context;
		this.arraylist = arraylist;
		this.mListView = mlistView;
		asyncImageLoader = new AsyncImageLoader(context);
		// Taken from a static field of the quality-application screen. When that field is null an
		// empty list is used, so the contains() checks in getView do not throw.
		listPackName = Act_QualityApplication.package_Name;
		if (listPackName == null) {
			listPackName = new ArrayList<String>();
		}

		this.DownShow = DownShow;
		this.DownAll = DownAll;

		// Every row starts checked or unchecked to match DownAll.
		array_checked = new boolean[arraylist.size()];
		for (int i = 0; i < array_checked.length; i++) {
			array_checked[i] = DownAll;
		}
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean[] getArrayChecked() {
		return array_checked;
	}

	public List<BuessBean> getArray() {
		return arraylist;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BuessBean buessbean = arraylist.get(position);
		// A new row is inflated on every call and convertView is ignored, so no row keeps the tag,
		// listeners or check state of another position.
		View view = LayoutInflater.from(context).inflate(R.layout.view_item_lv_classification_app, null);
		MyView myView = new MyView();
		myView.APP_ICON = (ImageView) view.findViewById(R.id.iv_appicon);
		myView.APP_NAME = (TextView) view.findViewById(R.id.tv_appname);
		myView.APP_VERSION = (TextView) view.findViewById(R.id.tv_version);
		myView.APP_SIZE = (TextView) view.findViewById(R.id.tv_appsize);
		myView.APP_LEVEL = (RatingBar) view.findViewById(R.id.rb);
		myView.APP_DOWN = (MyButton_classfication) view
				.findViewById(R.id.btn_down);
		myView.APP_DWONALL = (CheckBox) view.findViewById(R.id.cb_down);
		myView.APP_progress = (ProgressBar) view.findViewById(R.id.down_pb_adapter);
		myView.APP_progress.setVisibility(View.GONE);
		
		view.setTag(myView);
		// The icon is tagged with its URL so the load callback can find it with findViewWithTag.
		// If no view in the list has that tag, the drawable is not applied.
		myView.APP_ICON.setTag(buessbean.getBs_Icon());
		
		String strurl = null;
		// A cache path is built only when there is an icon URL; for example, id "42" gives
		// ALBUM_PATH + "42.pic.gdct".
		if (buessbean.getBs_Icon() != null
				&& !buessbean.getBs_Icon().equals("")) {
			strurl = ALBUM_PATH + buessbean.getBs_Id() + ".pic.gdct";
		}
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				buessbean.getBs_Icon(), strurl,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) mListView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// A placeholder icon is shown when loadDrawable gives nothing back straight away.
		if (cachedImage == null) {
			myView.APP_ICON.setImageResource(R.drawable.icon_wz3g);
		} else {
			myView.APP_ICON.setImageDrawable(cachedImage);
		}
		// 设置内容
		float strtotalA = Float.valueOf(buessbean.getBs_MonthMoney()) / 1024;
		// The size string is divided by 1024 and rounded to two decimals: "3000" gives 2.9296875,
		// times 100 is 292.97, rounded to 293, giving "2.93M". A non-numeric string makes
		// Float.valueOf throw NumberFormatException.
		myView.APP_SIZE.setText(Math.round(strtotalA * 100) / 100.0 + "M");
		myView.APP_NAME.setText(buessbean.getBs_Name());
		myView.APP_VERSION.setText(buessbean.getVersion());

		myView.APP_DOWN.setID(buessbean.getBs_Id());
		myView.APP_DOWN.setAdapter(this);
		// The progress bar is shown only while a task exists for this id. The percentage uses
		// integer math and is skipped when the file size is 0; for example, 512 * 100 / 2048 = 25.
		if(DownloadManager.getInstance().isExist_Task(buessbean.getBs_Id())){
			myView.APP_progress.setVisibility(View.VISIBLE);
			if(DownloadManager.getInstance().getFileSize(buessbean.getBs_Id()) != 0){
				Log.i("zwf", "progress:" + DownloadManager.getInstance().getDownloadProgress(buessbean.getBs_Id()) * 100 / DownloadManager.getInstance().getFileSize(buessbean.getBs_Id()));
				myView.APP_progress.setProgress(DownloadManager.getInstance().getDownloadProgress(buessbean.getBs_Id()) * 100 / DownloadManager.getInstance().getFileSize(buessbean.getBs_Id()));
				
			}
		}else{
			myView.APP_progress.setVisibility(View.GONE);
		}
		// The order of these checks decides the button state: a running task gives 7, a known
		// package gives 6, an APK found by package name gives 5, app status "2" gives 4, an APK
		// found by app name gives 5, and anything else gives 1. An installed app with a running
		// task therefore shows 7.
		if (DownloadManager.getInstance().isExist_Task(buessbean.getBs_Id())) {
			myView.APP_DOWN.setState(7);
		} else if(listPackName.contains(buessbean.getPackageName())){
			// 打开
			myView.APP_DOWN.setState(6);
			myView.APP_DOWN.setBackgroundResource(R.drawable.btn_open);
		}else if (GetAPK.IsAPKDowned(buessbean.getPackageName())) {
			// 安装
			myView.APP_DOWN.setState(5);
		}else if (buessbean.getAppstatus().equals("2")) {
			myView.APP_DOWN.setState(4);
			myView.APP_DOWN.setBackgroundResource(R.drawable.btn_open);
		} else if (GetAPK.IsAPKDowned(buessbean.getBs_Name())) {
			// 安装
			myView.APP_DOWN.setState(5);
		} else {			
			myView.APP_DOWN.setState(1);
			myView.APP_DOWN.setBackgroundResource(R.drawable.btn_open);
		}
		// 判断view状态
		if (array_checked[position]) {
			myView.APP_DWONALL.setChecked(true);
		} else {
			myView.APP_DWONALL.setChecked(false);
		}

		// In batch mode the checkbox replaces the download button, and the reverse when not in
		// batch mode.
		if (DownShow) {
			myView.APP_DWONALL.setVisibility(View.VISIBLE);
			myView.APP_DOWN.setVisibility(View.GONE);
		} else {
			myView.APP_DWONALL.setVisibility(View.GONE);
			myView.APP_DOWN.setVisibility(View.VISIBLE);
		}
		// The listener is attached after setChecked, so restoring the saved state does not write
		// back into array_checked.
		myView.APP_DWONALL
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						array_checked[position] = isChecked;
					}
				});

		myView.APP_DOWN
				.setDownloadListener(new MyButton_classfication.onAPKDownloadListener() {
					@Override
					public void onAPKDownloadOnClickListener(View view,
							int state, String ID) {

						// State 5 installs the APK found under the app's name.
						if (state == 5) {
							GetAPK.installApk(buessbean.getBs_Name(), context);
						} else if((state != 4)&&listPackName.contains(buessbean.getPackageName())){
							if (listPackName.contains(buessbean.getPackageName())) {
								try {
									// The use is logged only when the stored "phone" preference,
									// after trimming, is not "114". Logging runs on its own thread
									// and any failure is only tracked. The app is launched either
									// way.
									if (!GdctApplication.getInstance()
											.getSharedPreferences("daogouPhone", Context.MODE_PRIVATE)
											.getString("phone", "").trim().equals("114")) {
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													BuessBean buessbeanobjs = arraylist.get(position);
													SaveGdctApi sagegdapi = new SaveGdctApi(
															context);
													sagegdapi.addapk(GdctApplication
															.getInstance()
															.getSharedPreferences(
																	"daogouPhone", 0)
															.getString("phone", ""),
															buessbeanobjs.getBs_Name(), "2");
												} catch (Exception e) {
													TrackingHelper.trkExceptionInfo("onAPKDownloadOnClickListener", e);
												}
											}
										}).start();
									}
									BuessBean buessbeanobj = arraylist.get(position);
									// Any exception while getting the launch intent or starting it
									// is caught and shown as a toast.
									Intent intent_1 = context.getPackageManager().getLaunchIntentForPackage(buessbeanobj.getPackageName());
									context.startActivity(intent_1);
								} catch (Exception e) {
									TrackingHelper.trkExceptionInfo("onAPKDownloadOnClickListener", e);
									Toast.makeText(context, "打开应用失败，请手动打开该应用！", Toast.LENGTH_LONG).show();
								}
							}
						} else {
							// The download path needs the SD-card flag; without it a warning
							// dialog is started.
							if (Act_QualityApplication.IsSDCardExit) {
								BuessBean b = arraylist.get(position);
								// When Bt_Id is "1" the download is queued directly. Otherwise it
								// is queued only when the "isFirstdwon" preference is "1", and if
								// not, Act_declare opens with the URL, id and title.
								if (b.getBt_Id().equals("1")) {							
									DownLoadCommand dcmd = new DownLoadCommand();
									dcmd.setDownload_Path(buessbean.getDo_Url());
									dcmd.setDownload_ID(buessbean.getBs_Id());
									dcmd.setDownload_StoragePath(Act_QualityApplication.getstoragePath(context, buessbean.getBs_Name()));								
									DownloadManager.getInstance().addDownloadCMD(context, dcmd, null);
								} else {
									if (GdctApplication.getInstance().getSharedPreferences("isFirstDown", Context.MODE_PRIVATE).getString("isFirstdwon", "0").equals("1")) {
										DownLoadCommand dcmd = new DownLoadCommand();
										dcmd.setDownload_Path(buessbean.getDo_Url());
										dcmd.setDownload_ID(buessbean.getBs_Id());
										dcmd.setDownload_StoragePath(Act_QualityApplication.getstoragePath(context, buessbean.getBs_Name()));
										DownloadManager.getInstance().addDownloadCMD(context, dcmd, null);

									} else {
										Intent intent = new Intent();
										BuessBean buessbeanobjs = arraylist.get(position);
										intent.putExtra("gourl", buessbeanobjs.getDo_Url());
										intent.putExtra("goid", buessbeanobjs.getBs_Id());
										intent.putExtra("gotitle", buessbeanobjs.getBs_Name());
										intent.putExtra("tag", "list");
										intent.putExtra("tag_s", "1");
										intent.setClass(context, Act_declare.class);
										context.startActivity(intent);
									}

								}
								
							}else{
								Intent intent = new Intent();
								intent.putExtra("warningtitle", "温馨提示");
								intent.putExtra("warningmsg", "请插入SD卡");
								intent.setClass(context, DialogWarning.class);
								context.startActivity(intent);					
							}											
						}
					}

					@Override
					public void onAPKDownloadEndOnListener(String ID) {
						// When the button reports that a download has ended, its command is
						// removed from the download manager.
						DownloadManager.getInstance()
								.removeDownloadCommand(ID);
					}
				});
		// The rating is set only when the star level is not empty, and it must parse as a float.
		if (!"".equals(buessbean.getStarlevel())) {
			myView.APP_LEVEL.setRating(Float.valueOf(buessbean.getStarlevel()));// 设置星星显示()
		}
		// Reads the bean again by position and passes its fields to the details screen as extras.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuessBean buessbean = arraylist.get(position);
				Intent intent = new Intent();
				intent.setClass(context, Act_APPDetails.class);
				Log.e("onclick", "click");
				if (buessbean == null) {
				} else {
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
					intent.putExtra("softlength", buessbean.getBs_MonthMoney());// 大小
					intent.putExtra("version", buessbean.getVersion());// 版本号
					intent.putExtra("picAddrs", buessbean.getPicAddr());
					intent.putExtra("language", buessbean.getLanguage());// 语言
					intent.putExtra("accredit", buessbean.getAccredit());// 授权许可
					intent.putExtra("appstatus", buessbean.getAppstatus());
					intent.putExtra("bustype", buessbean.getBs_Id());
					intent.putExtra("packageName", buessbean.getPackageName());
					context.startActivity(intent);
				}
			}
		});
		return view;
	}

	@Override
	public void doComfirm(int flag, String id) {
		Message msg = new Message();
		switch (flag) {
		case 1:
			DBhelperManager.getInstance(context).update_FUNCTION_ISSHOW(id, "0");
			msg.what = 102;
			break;
		default:
			break;
		}
	}

	@Override
	public void doCancel(int flag) {
	}

	/**
	 * Holds the row's child views; getView stores it as the row's tag.
	 */
	class MyView {
		ImageView APP_ICON;
		TextView APP_NAME;
		TextView APP_VERSION;
		TextView APP_SIZE;
		CheckBox APP_DWONALL;
		RatingBar APP_LEVEL;
		MyButton_classfication APP_DOWN;
		ProgressBar APP_progress;
	}
}
