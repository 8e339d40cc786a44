/*
 * Shows one application's details screen. It fills a shared BuessBean either from the launch
 * extras or from a background detail request, then initView binds the icon, rating, size and
 * screenshots and sets up a four-state action button. A background recommendation request fills a
 * second gallery; tapping one of its items swaps that bean in and re-runs initView and the
 * recommendation request. Downloads are queued through DownloadManager while a polling thread,
 * controlled by the volatile isRun flag, posts messages to handler2 that advance the progress bar
 * and switch the button to install. A separate direct HTTP path, down_file, streams to
 * downloadPath and reports through sendMsg and handler.
 */
package com.fenraren.activity.qualityapplications;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.ShareAPPActivity;
import com.fenraren.app.BaseActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 应用详情
 */
public class Act_APPDetails extends BaseActivity {

	private Context mContext; // 上下文
	private Gallery gallery;// 图片画廊
	private Gallery gallerys;// 图片画廊
	private ProgressBar progressBar; // 下载进度条
	private ImageView iv_icon;// app图标
	private String strur = "";// 分享链接
	private String strmsg = "";// 分享内容
	private String strID = "";// 分享ID
	private LinearLayout ll_share;// 分享按钮布局
	private Button btn_down;// 下载按钮
	private BuessBean buessbean;// 应用实体
	private List<BuessBean> downlist;// 图标list
	private AsyncImageLoader asyncImageLoader;// 异步加载图片
	private Display display; // 获取分辨率
	private int width = 0; // 广告图片的宽
	private double height = 0; // 广告图片的高
	private View mProgressIndicator;// 加载中进度条
	private EditText et_NUM;// 手机号码输入框
	/**
	 * Maps a position in the recommendation gallery to an index in downlist; Wz3GTyAsyn fills it
	 * as the identity, so position 2 selects downlist.get(2).
	 */
	private int[] down; // 图标的位置
	private String phoneNUm;
	private List<String> listPackName;
	/**
	 * Starts as the external-storage folder; onItemClick resets it to the storage root and
	 * initView appends the APK file name, so each initView call builds on whatever value it finds
	 * here.
	 */
	private String downloadPath = Environment.getExternalStorageDirectory()
			.getPath() + "/GDCTJD/";
	private String wb_tag = "sina";
	/**
	 * Written on the UI thread and read by the polling thread, hence volatile; clearing it ends
	 * the poll loop after at most one more sleep.
	 */
	private volatile boolean isRun = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SetBodyConten(getLayoutInflater().inflate(R.layout.act_app_appdetails,
				null));
		SetHeadtitle("加载中...");
		setBtnHome(4);
		mContext = this;
		display = this.getWindowManager().getDefaultDisplay();
		// Half the screen width minus one pixel: a 480-pixel display gives 239, and height becomes
		// 1.25 times that, 298.75. ImageAdapter scales screenshots to this width.
		width = (display.getWidth() / 2) - 1;
		height = width * 1.25;
		SharedPreferences pref = GdctApplication.getInstance()
				.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// These preference values are only starting values; once a bean is loaded, strmsg and
		// strur are overwritten with its name and download URL.
		strur = pref.getString("SHARE_mourl", "");
		strmsg = pref.getString("SHARE_info", "");

		gallerys = (Gallery) findViewById(R.id.gallery_tj);
		gallerys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Translates the tapped position through down, so the bean comes from the same
				// list that built the gallery's icons.
				int pag = down[position];
				buessbean = downlist.get(pag);
				if (buessbean != null) {
					SetHeadtitle(buessbean.getBs_Name());
					gallery.setVisibility(View.GONE);

					// The path is reset before initView because initView appends the APK name to
					// it; otherwise the new name would be added after the previous one.
					downloadPath = Environment.getExternalStorageDirectory()
							.getPath();
					if (!buessbean.getPicAddr().equals("")) {
						// Screenshot URLs arrive joined by three underscores. For example,
						// "a.jpg___b.jpg___c.jpg" yields three entries, and setSelection(1)
						// centres on the middle one.
						String[] imgURL = buessbean.getPicAddr().split("___");
						if (imgURL.length < 0) {
							imgURL[0] = buessbean.getPicAddr();
						}
						gallery.setVisibility(View.VISIBLE);
						gallery.setAdapter(new ImageAdapter(mContext, imgURL, 1));
						gallery.setSelection(imgURL.length / 2);
					}
					// Rebinds every field and the action button for the new bean, then fetches
					// recommendations for its Bt_Id.
					initView();
					Wz3GTyAsyn w3g = new Wz3GTyAsyn();
					w3g.execute(new String[] { buessbean.getBt_Id() });

				}

			}
		});
		init();
	}

	// 初始化
	private void init() {
		// Package names collected by Act_QualityApplication; initView checks membership here to
		// decide whether the app counts as installed.
		listPackName = Act_QualityApplication.package_Name;
		pb = (ProgressBar) findViewById(R.id.down_pb);
		tv = (TextView) findViewById(R.id.down_tv);
		tv.setText("正在处理中...");
		progressBar = (ProgressBar) findViewById(R.id.down_pb_appdetails);
		asyncImageLoader = new AsyncImageLoader(mContext);
		buessbean = new BuessBean();
		Bundle bundle = getIntent().getExtras();
		String id = bundle.getString("_id");
		String _pid = bundle.getString("_pid");
		// A present "_pid" extra means the caller passed the whole record, so the bean is built
		// from extras without a request. Otherwise only "_id" is used, and AsyncAPPDetail fetches
		// the record and runs initView in its onPostExecute.
		if (_pid != null) {
			buessbean.setBs_Id(id);
			buessbean.setBt_Id(_pid);
			buessbean.setBs_Name(bundle.getString("title"));
			buessbean.setBs_Intro(bundle.getString("intro"));
			buessbean.setDo_Url(bundle.getString("downurl"));
			buessbean.setStarlevel(bundle.getString("rating"));
			buessbean.setBs_Icon(bundle.getString("iconurl"));
			buessbean.setBs_Describe(bundle.getString("detail"));
			buessbean.setBs_Type(bundle.getString("sendtype"));
			buessbean.setSharemsg(bundle.getString("sharemsg"));
			buessbean.setBs_MonthMoney(bundle.getString("softlength"));
			buessbean.setVersion(bundle.getString("version"));
			buessbean.setPicAddr(bundle.getString("picAddrs"));
			buessbean.setLanguage(bundle.getString("language"));
			buessbean.setAccredit(bundle.getString("accredit"));
			buessbean.setAppstatus(bundle.getString("appstatus"));
			buessbean.setPackageName(bundle.getString("packageName"));

			// Must be assigned before Wz3GTyAsyn finishes, because its onPostExecute hides this
			// view.
			mProgressIndicator = findViewById(R.id.fullscreen_loading_indicator);
			Wz3GTyAsyn w3g = new Wz3GTyAsyn();
			w3g.execute(new String[] { buessbean.getBt_Id() });

			initView();
			strmsg = buessbean.getBs_Name();
			strur = buessbean.getDo_Url();
			strID = buessbean.getBs_Id();
		} else {
			AsyncAPPDetail apd = new AsyncAPPDetail();
			apd.execute(id);
		}
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		// The share screen reads the current bean's id, name and icon at click time, so after a
		// recommendation tap it shares the newly selected app.
		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareApk = new Intent(mContext, ShareAPPActivity.class);
				shareApk.putExtra("id", buessbean.getBs_Id());
				shareApk.putExtra("name", buessbean.getBs_Name());
				shareApk.putExtra("pic", buessbean.getBs_Icon());
				startActivity(shareApk);

			}
		});
	}

	// 界面赋值
	private void initView() {
		// The tag encodes the action read back in onClick: "1" download, "2" install, "3" open,
		// "4" update.
		btn_down = (Button) findViewById(R.id.btn_appdetails_dwon);
		btn_down.setTag("1");
		SetHeadtitle(buessbean.getBs_Name());
		iv_icon = (ImageView) findViewById(R.id.iv_appicon);
		// 图标
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				buessbean.getBs_Icon(), null,
				new AsyncImageLoader.ImageCallback() {
					// 异步加载完成之后的回调
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (iv_icon != null) {
							iv_icon.setImageDrawable(imageDrawable);
						}

					}
				});
		// loadDrawable returns a cached drawable when it has one; otherwise a default icon is
		// shown until the callback replaces it.
		if (cachedImage == null) {
			iv_icon.setImageResource(R.drawable.icon_wz3g);
		} else {
			iv_icon.setImageDrawable(cachedImage);
		}
		// 星级
		RatingBar ratingbar = (RatingBar) findViewById(R.id.rb);
		if (buessbean.getStarlevel() != "") {
			ratingbar.setRating(CommonUtil.getFloatFromString(
					buessbean.getStarlevel(), 0));
		}
		((TextView) findViewById(R.id.tv_applaug)).setText(buessbean
				.getLanguage());// 语言
		((TextView) findViewById(R.id.tv_appversion)).setText(buessbean
				.getVersion());// 版本
		((TextView) findViewById(R.id.tv_version)).setText(buessbean
				.getVersion());// 版本
		// The size field is divided by 1024 and rounded to two decimals, so 3584 becomes 3.5 and
		// is shown as "3.5M".
		float strtotalA = CommonUtil.getFloatFromString(
				buessbean.getBs_MonthMoney(), 0) / 1024;// 大小
		((TextView) findViewById(R.id.tv_appsize)).setText((Math
				.round(strtotalA * 100) / 100.0) + "M");
		((TextView) findViewById(R.id.tv_appisfree)).setText(buessbean
				.getAccredit());// 权限
		((TextView) findViewById(R.id.tv_appcontent)).setText(buessbean
				.getBs_Describe());// 详情
		((TextView) findViewById(R.id.tv_appname)).setText(buessbean
				.getBs_Name());// 名称

		// If a task for this id is already queued, the bar shows its current percentage (512 of
		// 2048 gives 25), and the polling thread is started to keep it moving.
		if (DownloadManager.getInstance().isExist_Task(buessbean.getBs_Id())) {
			progressBar.setVisibility(View.VISIBLE);
			int fileSize = DownloadManager.getInstance().getFileSize(
					buessbean.getBs_Id());
			if (fileSize > 0) {
				progressBar.setProgress(DownloadManager.getInstance()
						.getDownloadProgress(buessbean.getBs_Id()) * 100
						/ fileSize);
			}
			isRun = true;
			new Thread(runnable).start();
		}

		gallery = (Gallery) findViewById(R.id.gallery);
		// The screenshot adapter is replaced only when PicAddr is non-empty; otherwise the gallery
		// keeps whatever adapter it had.
		if (!TextUtils.isEmpty(buessbean.getPicAddr())) {
			String[] imgURL = buessbean.getPicAddr().split("___");
			if (imgURL.length < 0) {
				imgURL[0] = buessbean.getPicAddr();
			}
			gallery.setAdapter(new ImageAdapter(this, imgURL, 1));
		}
		boolean sdCardExit = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sdcard是否存在
		// apkFileName keeps only the last path segment, so a name such as "a/b" gives "b.apk".
		String apkName = apkFileName(buessbean.getBs_Name());
		if (sdCardExit) {
			downloadPath = downloadPath + "/" + apkName + ".apk";
		} else {
			downloadPath = "/data/data/com.fenraren/files/downs"
					+ apkName + ".apk";
		}
		File file = new File(downloadPath);
		String apk_path = file.getAbsolutePath();
		mContext.getPackageManager()
				.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);

		// These checks run in order, and later ones overwrite earlier ones: an installed package
		// turns install into open, and appstatus "2" turns any of them into update.
		if (GetAPK.IsAPKDowned(buessbean.getPackageName())) {
			btn_down.setText("安装");
			btn_down.setTag("2");
		} else {
			btn_down.setText("下载");
			btn_down.setTag("1");
		}
		if (listPackName != null
				&& listPackName.contains(buessbean.getPackageName())) {
			// 已安装
			btn_down.setText("打开");
			btn_down.setTag("3");
		}
		if ("2".equals(buessbean.getAppstatus())) {
			// 有更新
			btn_down.setText("更新");
			btn_down.setTag("4");
		}

		btn_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is stored as a String, so it is turned back into text and parsed to pick
				// the case.
				int n = Integer.parseInt(btn_down.getTag() + "");
				switch (n) {
				case 1:
					// A download starts only when Act_QualityApplication reports storage;
					// otherwise DialogWarning is opened with a no-SD-card message.
					if (Act_QualityApplication.IsSDCardExit) {

						download();
						try {
							// Runs after download() has been called. The addapk report with action
							// "1" is sent only when the stored phone is not "114", while the
							// WifiOr3G report below is sent in every case.
							if (!GdctApplication
									.getInstance()
									.getSharedPreferences("daogouPhone", Context.MODE_PRIVATE)
									.getString("phone", "").trim()
									.equals("114")) {

								// The report runs on its own thread so the click returns at once;
								// a failure is only passed to TrackingHelper.
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											SaveGdctApi sagegdapi = new SaveGdctApi(
													mContext);
											sagegdapi
													.addapk(
															GdctApplication
																	.getInstance()
																	.getSharedPreferences(
																			"daogouPhone",
																			0)
																	.getString(
																			"phone",
																			""),
															buessbean
																	.getBs_Name(),
															"1");
										} catch (Exception e) {
											TrackingHelper
													.trkExceptionInfo(
															"onClick", e);
										}
									}
								}).start();
							}
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										SaveGdctApi sagegdapi = new SaveGdctApi(
												mContext);
										SharedPreferences pref = GdctApplication
												.getInstance()
												.getSharedPreferences(
														"user_info", 0);
										String flag = CommonUtil
												.getNetworkType(mContext);
										// Sends the user number, the bean's id and name, action
										// "1", the network type and the current fileSize field as
										// text.
										sagegdapi.WifiOr3G(pref.getString(
												"userNumber", ""), buessbean
												.getBs_Id(), buessbean
												.getBs_Name(), "1", flag, ""
												+ fileSize);
									} catch (Exception e) {
										TrackingHelper
												.trkExceptionInfo("run", e);
									}

								}
							}).start();
						} catch (Exception e) {
							TrackingHelper.trkExceptionInfo("onClick", e);
						}

					} else {
						Intent intent = new Intent();
						intent.putExtra("warningtitle", "温馨提示");
						intent.putExtra("warningmsg", "没有SD卡");
						intent.setClass(mContext, DialogWarning.class);
						startActivity(intent);
					}

					break;
				case 2:
					// Installs by app name through GetAPK, the same helper whose IsAPKDowned check
					// set this tag.
					GetAPK.installApk(buessbean.getBs_Name(), mContext);
					break;
				case 3:
					try {
						if (!GdctApplication.getInstance()
								.getSharedPreferences("daogouPhone", Context.MODE_PRIVATE)
								.getString("phone", "").trim().equals("114")) {

							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										SaveGdctApi sagegdapi = new SaveGdctApi(
												mContext);
										sagegdapi
												.addapk(
														GdctApplication
																.getInstance()
																.getSharedPreferences(
																		"daogouPhone",
																		0)
																.getString(
																		"phone",
																		""),
														buessbean.getBs_Name(),
														"2");
									} catch (Exception e) {
										TrackingHelper.trkExceptionInfo(
												"onClick", e);
									}

								}
							}).start();
						}
						// Any exception from looking up or launching the package is tracked, and a
						// toast asks the user to open the app by hand.
						Intent intent = mContext.getPackageManager()
								.getLaunchIntentForPackage(
										buessbean.getPackageName());
						startActivity(intent);
					} catch (Exception e) {
						TrackingHelper.trkExceptionInfo("onClick", e);
						Toast.makeText(mContext, "打开应用失败，请手动打开该应用！",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 4:
					if (Act_QualityApplication.IsSDCardExit) { // 如果sdcard存在
						// Same flow as case 1, but both addapk and WifiOr3G report action "0".
						download();
						try {
							if (!GdctApplication
									.getInstance()
									.getSharedPreferences("daogouPhone", Context.MODE_PRIVATE)
									.getString("phone", "").trim()
									.equals("114")) {

								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											SaveGdctApi sagegdapi = new SaveGdctApi(
													mContext);
											sagegdapi
													.addapk(
															GdctApplication
																	.getInstance()
																	.getSharedPreferences(
																			"daogouPhone",
																			0)
																	.getString(
																			"phone",
																			""),
															buessbean
																	.getBs_Name(),
															"0");
										} catch (Exception e) {
											TrackingHelper.trkExceptionInfo(
													"run", e);
										}

									}
								}).start();
							}
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										SaveGdctApi sagegdapi = new SaveGdctApi(
												mContext);
										SharedPreferences pref = GdctApplication
												.getInstance()
												.getSharedPreferences(
														"user_info", 0);
										String flag = CommonUtil
												.getNetworkType(mContext);
										sagegdapi.WifiOr3G(pref.getString(
												"userNumber", ""), buessbean
												.getBs_Id(), buessbean
												.getBs_Name(), "0", flag, ""
												+ fileSize);
									} catch (Exception e) {
										TrackingHelper
												.trkExceptionInfo("run", e);
									}

								}
							}).start();
						} catch (Exception e) {
							TrackingHelper.trkExceptionInfo("onClick", e);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("warningtitle", "温馨提示");
						intent.putExtra("warningmsg", "没有SD卡");
						intent.setClass(mContext, DialogWarning.class);
						startActivity(intent);
					}
					break;
				}

			}
		});

	}

	/**
	 * Runs on the UI thread and receives the poller's messages: 111 redraws the percentage, and
	 * 112 hides the bar, stops polling and sets the button to install.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 111:
				// The size check guards the division; with a size of 0 the bar is left unchanged.
				if (DownloadManager.getInstance().getFileSize(
						buessbean.getBs_Id()) != 0) {
					progressBar.setProgress(DownloadManager.getInstance()
							.getDownloadProgress(buessbean.getBs_Id()) * 100
							/ DownloadManager.getInstance().getFileSize(
									buessbean.getBs_Id()));
				}

				break;
			case 112:
				progressBar.setVisibility(View.GONE);
				isRun = false;
				btn_down.setTag("2");
				btn_down.setText("安装");
				break;
			}

		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Polls once a second while isRun holds. It posts only while the bar is visible and
			// the task still exists; a download state of 3 posts 112, and any other state posts
			// 111.
			while (isRun) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					TrackingHelper.trkExceptionInfo("run", e);
					e.printStackTrace();
				}
				if (progressBar.getVisibility() == View.VISIBLE) {
					if (DownloadManager.getInstance().isExist_Task(
							buessbean.getBs_Id())) {
						if (DownloadManager.getInstance().getDownload_state(
								buessbean.getBs_Id()) == 3) {
							Message msg = new Message();
							msg.what = 112;
							handler2.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 111;
							handler2.sendMessage(msg);
						}
					}
				}
			}

		}
	};
	private ProgressBar pb; // 进度条

	private TextView tv;// 显示当前进度

	// 主线程更新进度条的handler对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are acted on only while the current thread is not interrupted;
			// super.handleMessage runs either way.
			if (Thread.currentThread().isInterrupted() == false) {
				switch (msg.what) {
				case -1:
					String error = msg.getData().getString("error");
					Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
					break;
				case 0:
					// There is no break here: case 0 sets the maximum and falls through, so the
					// first progress value is drawn too.
					Act_APPDetails.this.pb.setMax(fileSize); // 设置进度条的最大刻度
				case 1: // 显示进度
					Act_APPDetails.this.pb.setProgress(downLoadFileSize);
					// The percentage comes from byte counts, so 300 of 1200 reads 25; only at
					// exactly 100 does the text switch to the finished wording.
					int result = downLoadFileSize * 100 / fileSize;

					if (result == 100) {
						tv.setText("下载完成：" + result + "%");
					} else {
						tv.setText("正在下载：" + result + "%");
					}
					break;
				case 2:

					Dialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("下载完成!").setMessage("是否安装?")

							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
										}
									})

							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											// Installs from downloadPath, the same path down_file
											// writes to.
											installApk(downloadPath);
											dialog.cancel();
										}
									}).create();

					dialog.show();
					break;
				}

			}

			super.handleMessage(msg);

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag lets the polling thread leave its loop after its current sleep.
		isRun = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private ProgressDialog dialog;// 进度条
	private int downLoadFileSize;// 已经下载的大小
	/**
	 * Set by down_file from the response length, read by handler for the bar maximum, and sent as
	 * text in the WifiOr3G reports.
	 */
	private int fileSize; // 下载文件的大小

	/**
	 * Fetches the full record for an id in the background while a progress dialog is up, then on
	 * the UI thread replaces the bean and runs the same binding as the extras path in init.
	 */
	class AsyncAPPDetail extends AsyncTask<String, String, BuessBean> {
		private ProgressDialog _dialog;

		@Override
		protected BuessBean doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			return sagegdapi.getAPPDetail(params[0]);
		}

		@Override
		protected void onPreExecute() {
			// The dialog can be dismissed with back but not by touching outside it.
			_dialog = ProgressDialog.show(mContext, "", "正在处理中，请稍候 …",
					true, true);
			_dialog.setCanceledOnTouchOutside(false);
		}

		@Override
		protected void onPostExecute(BuessBean result) {
			DialogManager.tryCloseDialog(_dialog);
			buessbean = result;
			mProgressIndicator = findViewById(R.id.fullscreen_loading_indicator);
			Wz3GTyAsyn w3g = new Wz3GTyAsyn();
			// The recommendation request is started before initView; both read the freshly
			// assigned bean.
			w3g.execute(new String[] { buessbean.getBt_Id() });

			initView();
			strmsg = buessbean.getBs_Name();
			strur = buessbean.getDo_Url();
			strID = buessbean.getBs_Id();
		}
	}

	// 下载文件
	private void download() {
		new SaveGdctApi(this);

		// The task is queued only when "isFirstdwon" equals "1". Any other value, including the
		// default "0", opens Act_declare with the URL, id and title instead.
		if (GdctApplication.getInstance()
				.getSharedPreferences("isFirstDown", Context.MODE_PRIVATE)
				.getString("isFirstdwon", "0").equals("1")) {
			DownLoadCommand dcmd = new DownLoadCommand();
			dcmd.setDownload_Path(buessbean.getDo_Url());
			dcmd.setDownload_ID(buessbean.getBs_Id());
			dcmd.setDownload_StoragePath(Act_QualityApplication.getstoragePath(
					mContext, buessbean.getBs_Name()));
			DownloadManager.getInstance().addDownloadCMD(mContext, dcmd, null);
			// Starting the poller only when isRun is false keeps repeated taps from creating a
			// second polling thread.
			if (!isRun) {
				isRun = true;
				new Thread(runnable).start();
				progressBar.setVisibility(View.VISIBLE);
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("gourl", buessbean.getDo_Url());
			intent.putExtra("goid", buessbean.getBs_Id());
			intent.putExtra("gotitle", buessbean.getBs_Name());
			intent.putExtra("tag", "list");
			intent.putExtra("tag_s", "1");
			intent.setClass(mContext, Act_declare.class);
			startActivity(intent);
		}

	}

	// 下载apk
	public void down_file(String url, String path) {
		// Performs blocking network and file I/O, so it has to run off the UI thread; progress
		// reaches the UI only through sendMsg.
		HttpClient client = new DefaultHttpClient();
		HttpGet getMethod = new HttpGet(url);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			HttpResponse httpResponse = client.execute(getMethod);
			// A non-200 status is turned into an IOException, so it reaches the same tracking
			// catch as other failures and no file is opened.
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				throw new IOException("StatusCode!=200");
			}

			HttpEntity entity = httpResponse.getEntity(); // 获取返回实体
			fileSize = (int) (entity.getContentLength()); // 获得文件大小
			is = entity.getContent();
			if (is != null) {
				fos = new FileOutputStream(downloadPath);

				// Reads in 1024-byte chunks and posts a progress message after each, so a 1 MB
				// file posts about 1024 updates.
				byte[] buf = new byte[1024];
				downLoadFileSize = 0;
				sendMsg(0); // 开始下载，设置进度条最大值

				while (true) {
					int numread = is.read(buf); // 读取下载的网络流
					if (numread == -1) {
						break;
					}
					fos.write(buf, 0, numread);
					downLoadFileSize = downLoadFileSize + numread;
					sendMsg(1);
				}
				sendMsg(2);
			}
		} catch (Exception e) {

			TrackingHelper.trkExceptionInfo("down_file", e);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				TrackingHelper.trkExceptionInfo("down_file", e);
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				TrackingHelper.trkExceptionInfo("down_file", e);
				e.printStackTrace();
			}
		}

	}

	// 取应用名称中的文件名部分，不含目录
	private static String apkFileName(String name) {
		// String.valueOf turns a null name into "null", and getName drops everything up to the
		// last separator.
		return new File(String.valueOf(name)).getName();
	}

	/**
	 * Only the what code is sent; handler reads the sizes from the downLoadFileSize and fileSize
	 * fields.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		Act_APPDetails.this.handler.sendMessage(msg);
	}

	// 安装apk
	private void installApk(String filename) {

		File file = new File(filename);
		Intent intent = new Intent();

		// NEW_TASK together with ACTION_VIEW and the APK MIME type hands the file to the system
		// package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);

		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	// 推荐异步加载软件列表
	class Wz3GTyAsyn extends AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
			SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
			// Requests the recommended list with the fixed arguments "3" and "-1" plus the given
			// Bt_Id.
			return sagegdapi.DownAllSoftListTj("3", "-1", params[0]);

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// If the request returns null, downlist stays empty, the loading indicator stays
			// visible and down keeps its previous contents.
			downlist = new ArrayList<BuessBean>();
			if (buessbeanlist != null) {
				down = new int[buessbeanlist.size()];
				downlist = buessbeanlist;
				String[] imgURL = new String[buessbeanlist.size()];
				for (int i = 0; i < buessbeanlist.size(); i++) {
					down[i] = i;
					BuessBean person = buessbeanlist.get(i);
					imgURL[i] = person.getBs_Icon();
				}
				gallerys.setAdapter(new ImageAdapter(mContext, imgURL, 2));
				// With four or more icons, the gallery starts on the third.
				if (imgURL.length >= 4)
					gallerys.setSelection(2);
				mProgressIndicator.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Builds one ImageView per URL. Tag 1 is used for screenshots, scaled to width with the
	 * w3gload placeholder; any other tag shows icons unscaled with the icon_wz3g placeholder.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private String[] imageurl;
		private int tag;
		private AsyncImageLoader asyncImageLoader;

		public ImageAdapter(Context context, String[] url, int tags) {
			mContext = context;
			imageurl = url;
			tag = tags;
			asyncImageLoader = new AsyncImageLoader(mContext);
		}

		public int getCount() {
			return imageurl.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is created on every call; it is captured by the callback, so a late load
			// lands on this view.
			final ImageView adimageview = new ImageView(mContext);
			String strimageurl = imageurl[position];
			Drawable cachedImage = asyncImageLoader.loadDrawable(strimageurl,
					null, new AsyncImageLoader.ImageCallback() {

						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								// Casts the loaded drawable to BitmapDrawable and scales it to
								// width for either tag.
								BitmapDrawable bd = (BitmapDrawable) imageDrawable;
								Bitmap bitmap = bd.getBitmap();
								adimageview.setImageBitmap(CommonUtil
										.setResizedBitmap(bitmap, width));

							}
						}
					});

			if (cachedImage == null) {
				if (tag == 1) {
					adimageview.setImageResource(R.drawable.w3gload);

				} else {

					adimageview.setImageResource(R.drawable.icon_wz3g);
				}

			} else {
				if (tag == 1) {
					BitmapDrawable bd = (BitmapDrawable) cachedImage;
					Bitmap bitmap = bd.getBitmap();
					adimageview.setImageBitmap(CommonUtil.setResizedBitmap(
							bitmap, width));

				} else {
					BitmapDrawable bd = (BitmapDrawable) cachedImage;
					Bitmap bitmap = bd.getBitmap();
					adimageview.setImageBitmap(bitmap);

				}

			}

			// Lets the view size follow the bitmap's aspect ratio.
			adimageview.setAdjustViewBounds(true);
			return adimageview;
		}
	}

}
