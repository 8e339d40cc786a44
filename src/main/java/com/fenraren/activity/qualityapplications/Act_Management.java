/*
 * Shows a management screen with three containers: apps the server says can be updated, downloads
 * in progress, and APK files already on storage but not installed. On creation it registers a
 * receiver for install broadcasts and chains two background tasks. The first fetches the update
 * list and builds its rows, and only then starts the second, which scans storage for APK files and
 * builds the install rows. Tapping update moves a bean from the update list into the downloading
 * container as a View_DownING that gets this activity's handler, and handler messages take it out
 * again, optionally returning it to the update list.
 */
package com.fenraren.activity.qualityapplications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.bean.ApkBean;
import com.fenraren.bean.BuessBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Act_Management extends Activity {

	public static ArrayList<ApkBean> list1;
	/**
	 * Static, so it is shared by every instance of this activity and outlives it; FindAllAPKFile
	 * searches it by title to mark installed packages.
	 */
	public static ArrayList<ApkBean> list2;
	/**
	 * Static and cleared at the start of each storage scan, then refilled only with APKs whose
	 * package is not installed.
	 */
	public static ArrayList<ApkBean> list3; //用于存放未安装apk对象
	public static ArrayList<ApkBean> list4;
	/**
	 * Root folder scanned for APK files when external storage is mounted.
	 */
	public static final String path = Environment.getExternalStorageDirectory().getPath()+"/GDCTJD/";
	private LinearLayout ll_downing;
	private LinearLayout ll_updates;
	private LinearLayout ll_install;
	private Context mContext;
	private ProgressDialog progressDialog;
	/**
	 * Folder for cached icons; a bean's cache file is this path plus its Bs_Id plus ".pic.gdct".
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/gdct/gdct_pic/";
	private List<BuessBean> list_downing;
	private List<BuessBean> list_updates;
	/**
	 * Rows shown in the install container; rebuilt from list_found after each scan and shrunk by
	 * the install receiver.
	 */
	private List<ApkBean> list_install;
	/**
	 * Filled by the scan on the background thread and read only in onPostExecute, which AsyncTask
	 * runs after doInBackground finishes.
	 */
	private final List<ApkBean> list_found = new ArrayList<ApkBean>();
	private int fileSize; //文件大小
	private  AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		asyncImageLoader = new AsyncImageLoader(this.mContext);
		setContentView(R.layout.act_management);
		// The receiver is dispatched on the main thread, so it cannot fire before init below has
		// created list_install in this same call.
		registInstalledBroadcast();
		init();
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackingHelper.stopActivity();
	}

	private void init() {
		 // The static lists are created only once per process and then reused by later instances.
		 if(list2==null){
			 list2=new ArrayList<ApkBean>();
		 }
		 if(list3==null){
			 list3=new ArrayList<ApkBean>();
		 }
		 if(list4==null){
			 list4=new ArrayList<ApkBean>();
		 }
		ll_downing = (LinearLayout) findViewById(R.id.ll_downing_management);
		ll_updates = (LinearLayout) findViewById(R.id.ll_updates_management);
		ll_install = (LinearLayout) findViewById(R.id.ll_install_management);
		list_downing = new ArrayList<BuessBean>();//正在下载的程序集合
		list_updates = new ArrayList<BuessBean>();//可更新程序是合
		list_install=new ArrayList<ApkBean>();
		// Starts the task chain; the storage scan is started from this task's onPostExecute.
		new Wz3GUpdateApkAsyn().execute();

	}

	/* 查找本地已下载的安装包，并去掉已安装的程序 */
	class Wz3GUpdateAsyn extends AsyncTask<String, String, List<BuessBean>> {
		protected List<BuessBean> doInBackground(String... params) {
					// Both lists are cleared first so a rescan replaces earlier results instead of
					// appending to them.
					list_found.clear();
					list3.clear();
					// Without a mounted card it falls back to /data/media, and only if that
					// directory exists.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// 没有挂载SD卡则去其他的文件夹找找
						File sysPath = new File("/data/media");
						if (sysPath.exists()) {
							FindAllAPKFile(sysPath);
						}
					} else {
						File sdPath = new File(path); // 已挂载
						FindAllAPKFile(sdPath);
					}
			return null;
		}

		protected void onPostExecute(List<BuessBean> result) {
			
			ll_install.removeAllViews();
			list_install.clear();
			list_install.addAll(list_found);
			// Collects every scanned package name that Act_QualityApplication.package_Name also
			// holds; a name is added once per match, so duplicates are possible.
			List<String> list_hasAPK=new ArrayList<String>();//存放相同包名
			for(int i=0;i<list_install.size();i++){
				for(int j=0;j<Act_QualityApplication.package_Name.size();j++){
					if(Act_QualityApplication.package_Name.get(j).equals(list_install.get(i).getPagName())){
						list_hasAPK.add(list_install.get(i).getPagName());
					}					
				}
			}
				// Removes the first matching row once per collected name. Example: rows a, b, a
				// with "a" once in package_Name give ["a","a"], removing both a rows and leaving
				// only b.
				for(int i=0;i<list_hasAPK.size();i++){
						for(int j=0;j<list_install.size();j++){
							if(list_hasAPK.get(i).equals(list_install.get(j).getPagName())){
								list_install.remove(j);
								break;
							}
						}
				}				
	      addInstall();

		}
	}

	/* 找寻已安装应用 
	 * 若已安装，则设置其状态为已安装，(在开始下载中改变)保证前面的应用容器中不会有安装了的应用，
	 * 若未安装则添加进已下载（未安装）容器
	 * */
	private void FindAllAPKFile(File mfile) {
		// Walks the tree recursively: files ending in .apk in any letter case are parsed,
		// directories are descended, and other files are ignored.
		if (mfile.isFile()) {
			if (mfile.getName().toLowerCase().endsWith(".apk")) {
				String apk_path = mfile.getAbsolutePath();
				PackageManager pm = mContext.getPackageManager();
				// Returns null for archives that cannot be parsed, which are skipped entirely.
				PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					// 得到该应用程序的包名
					String packageName = appInfo.packageName;
					String Version = packageInfo.versionName;
					// Size in KB by integer division, e.g. 1,536,000 bytes gives "1500".
					String apksize = "" + (mfile.length() / 1024);
					String apkname = mfile.getName();
					// 只截取文件名
					apkname = apkname.substring(0, apkname.lastIndexOf('.'));
					ApkBean wzbeans = new ApkBean();
					System.out.println("apk_path  " + apk_path);
					// Pointing both source paths at the archive lets loadIcon read the icon from
					// the uninstalled file.
					appInfo.sourceDir = apk_path;
					appInfo.publicSourceDir = apk_path;
					wzbeans.setDra_icon(appInfo.loadIcon(pm));
					wzbeans.setTitle(apkname);
					wzbeans.setVersion(Version);
					// 保存单位为KB
					wzbeans.setLength(apksize);
					wzbeans.setUrl(apk_path);
					wzbeans.setPagName(packageName);
					wzbeans.setState("安装");
					wzbeans.setTag("2");
					//存放已下载，未安装的应用信息
					list_found.add(wzbeans);
					PackageInfo pi=null;
					try {
						// Throws NameNotFoundException when the package is not installed, leaving
						// pi null.
						pi = getPackageManager().getPackageInfo(packageName, 0);
					} catch (PackageManager.NameNotFoundException e) {
						TrackingHelper.trkExceptionInfo("FindAllAPKFile",e);
						e.printStackTrace();
					}
					if(pi!=null){
						// Beans are matched by file title, not by package name; the method returns
						// whether or not a match is found.
						for(ApkBean bean:list2){
							if(apkname.equals(bean.getTitle())){
								bean.setState("安装");
								return;
							}
						}
						return;
					}				
					// Reached only when the package is not installed.
					list3.add(wzbeans);
				}
			}
		} else {
			// listFiles returns null for unreadable paths, which ends this branch just like an
			// empty directory.
			File[] mfiles = mfile.listFiles();
			if (null == mfiles || mfiles.length <= 0) {
				return;
			}
			for (File file_str : mfiles) {
				FindAllAPKFile(file_str);
			}
		}
	}

	/**
	 * 填充已下载未安装的应用列表
	 */
	private void addInstall(){
		// Rebuilds the whole container, so callers only need to update list_install first.
		ll_install.removeAllViews();
		for (int i = 0; list_install != null && i < list_install.size(); i++) {
			final ApkBean apkBean = list_install.get(i);
			final LinearLayout item_install = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.view_item_lv_ranking_app, null);
			final MyView myView = new MyView();
			myView.APP_ICON = (ImageView) item_install.findViewById(R.id.iv_appicon);
// 应用名称
			myView.APP_NAME = (TextView) item_install.findViewById(R.id.tv_appname);
// 应用version
			myView.APP_VERSION = (TextView) item_install.findViewById(R.id.tv_version);
			// 应用大小
			
			myView.APP_SIZE = (TextView) item_install.findViewById(R.id.tv_appsize);
// 下载应用 /已安装或已下载字样按钮
			myView.APP_DOWN = (Button) item_install.findViewById(R.id.btn_down);
// 应用级别(目前没有)
			myView.APP_LEVEL =  (RatingBar) item_install.findViewById(R.id.rb);
			myView.APP_ICON.setImageDrawable(apkBean.getDra_icon());
			myView.APP_NAME.setText(apkBean.getTitle());					
			DecimalFormat df2 = new DecimalFormat("###.00");
			// Length is KB as an integer string; "2048" gives 2.0 and "2.00M", while "512" gives
			// ".50M" because the pattern has no required integer digit.
			myView.APP_SIZE.setText(df2.format(Integer.parseInt(apkBean.getLength()) / 1024f) + "M");
			myView.APP_VERSION.setText(apkBean.getVersion());

			myView.APP_DOWN.setText("安装");
			myView.APP_LEVEL.setVisibility(View.GONE);
			// 点击安装
			myView.APP_DOWN.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String apkName = apkBean.getTitle();
					// Passes the title, the file name without ".apk", not the stored path in
					// getUrl.
					GetAPK.installApk(apkName, mContext);
				}
			});

			ll_install.addView(item_install);
			// Adds a divider only between rows, never after the last one.
			if (i < list_install.size() - 1) {
				ImageView iv = new ImageView(mContext);
				ViewGroup.LayoutParams Iv_Params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(Iv_Params);
				iv.setImageResource(R.drawable.divider);
				ll_install.addView(iv);
			}

		}
	}
	private void addUpdates(List<BuessBean> buessbeanlist) {
		// A null list leaves the existing rows untouched.
		if (buessbeanlist != null) {
			ll_updates.removeAllViews();
			for (int i = 0; i < buessbeanlist.size(); i++) {
				final BuessBean buessbean = buessbeanlist.get(i);
				/** 填充更新应用数据 */
				final String ID = buessbean.getBt_Id();
				final LinearLayout item_updates = (LinearLayout) LayoutInflater.from(mContext)
						.inflate(R.layout.view_item_lv_ranking_app, null);
				final MyView myView = new MyView();
				myView.APP_ICON = (ImageView) item_updates.findViewById(R.id.iv_appicon);
//应用名称
				myView.APP_NAME = (TextView) item_updates.findViewById(R.id.tv_appname);
//应用version
				myView.APP_VERSION = (TextView) item_updates.findViewById(R.id.tv_version);
				// 应用大小
				
				myView.APP_SIZE = (TextView) item_updates.findViewById(R.id.tv_appsize);
//下载应用 /已安装或已下载字样按钮
				myView.APP_DOWN = (Button) item_updates.findViewById(R.id.btn_down);
				myView.APP_DOWN.setText("更新");
				myView.APP_DOWN.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {												
						// Without the SD card flag the download is not started and a warning
						// activity is shown instead.
						if(Act_QualityApplication.IsSDCardExit){
							// The bean is removed before the rebuild, so its row disappears from
							// the update container as it moves into the downloading one.
							list_updates.remove(buessbean);
							addUpdates(list_updates);//更新界面
							ll_updates.invalidate();
		                    // The view gets this activity's handler, through which the 401 and
		                    // 4002 cases remove it again.
		                    View_DownING view_down=new View_DownING(mContext,buessbean,handler,ID);
		                    ll_downing.addView(view_down);
		                    ll_downing.invalidate();
		                }else{
		                	Intent i=new Intent();
		    				i.putExtra("warningtitle", "温馨提示");
		    				i.putExtra("warningmsg", "没有SD卡");
		    				i.setClass(mContext, DialogWarning.class);
		    				startActivity(i);
		                }											
					}
				});
				myView.APP_LEVEL =  (RatingBar) item_updates.findViewById(R.id.rb);
				// An empty star level leaves the rating bar at its default; any other value must
				// parse as a float.
				if(!"".equals(buessbean.getStarlevel())){
					myView.APP_LEVEL.setRating(Float.valueOf(buessbean.getStarlevel()));
				}
									
				myView.APP_ICON.setTag(buessbean.getBs_Icon());							
				String strurl=null;
				// Without an icon URL the cache path stays null.
				if(buessbean.getBs_Icon()!=null&&!buessbean.getBs_Icon().equals("")){
					strurl=ALBUM_PATH+buessbean.getBs_Id()+".pic.gdct";
				}
				// Returns an already cached drawable or null; the callback later sets the loaded
				// image on this row's own icon view.
				Drawable cachedImage = asyncImageLoader.loadDrawable(buessbean.getBs_Icon(), strurl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String Url) {
								ImageView imageViewByTag = myView.APP_ICON;
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}

							}
						});
				if (cachedImage == null) {
					myView.APP_ICON.setImageResource(R.drawable.icon_wz3g);
				} else
					myView.APP_ICON.setImageDrawable(cachedImage);
				
				// Bs_MonthMoney is read as KB and rounded to two decimals in MB, e.g. "3584" gives
				// 3.5 and "3.5M".
				float strtotalA=Float.valueOf(buessbean.getBs_MonthMoney())/1024;
				myView.APP_SIZE.setText(Math.round(strtotalA*100)/100.0+"M");
				myView.APP_NAME.setText(buessbean.getBs_Name());
				myView.APP_VERSION.setText(buessbean.getVersion());								
				ll_updates.addView(item_updates);	

               // Unlike addInstall, a divider follows every row, including the last.
               ImageView iv=new ImageView(mContext);
               ViewGroup.LayoutParams Iv_Params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
               iv.setLayoutParams(Iv_Params);
               iv.setImageResource(R.drawable.divider);
    		   ll_updates.addView(iv);
			}
		}
	}

	/** 填充正在下载的应用 */
	private void addDowning(List<BuessBean> buessbeanlist) {
		// Appends rows without clearing the container first and uses the downloading layout with
		// its progress bar.
		if (buessbeanlist != null) {
			for (int i = 0; i < buessbeanlist.size(); i++) {
				final BuessBean buessbean = buessbeanlist.get(i);
				final LinearLayout item_updates = (LinearLayout) LayoutInflater.from(mContext)
						.inflate(R.layout.view_adapter_management, null);
				final MyView myView = new MyView();
				myView.APP_ICON = (ImageView) item_updates.findViewById(R.id.iv_appicon);
				myView.APP_NAME = (TextView) item_updates.findViewById(R.id.tv_appname);
				myView.APP_VERSION = (TextView) item_updates.findViewById(R.id.tv_version);
				myView.APP_SIZE = (TextView) item_updates.findViewById(R.id.tv_appsize);
				myView.APP_DOWN = (Button) item_updates.findViewById(R.id.btn_down);
				// INVISIBLE keeps the button's space in the row layout, unlike GONE.
				myView.APP_DOWN.setVisibility(View.INVISIBLE);
				myView.APP_DOWNING = (ProgressBar) item_updates.findViewById(R.id.down_pb);
				myView.APP_LEVEL =  (RatingBar) item_updates.findViewById(R.id.rb);
				myView.APP_LEVEL.setVisibility(View.GONE);
				myView.APP_ICON.setTag(buessbean.getBs_Icon());
				String strurl=null;
				if(buessbean.getBs_Icon()!=null&&!buessbean.getBs_Icon().equals("")){
					strurl=ALBUM_PATH+buessbean.getBs_Id()+".pic.gdct";
				}
				Drawable cachedImage = asyncImageLoader.loadDrawable(buessbean.getBs_Icon(), strurl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String Url) {
								ImageView imageViewByTag = myView.APP_ICON;
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}

							}
						});
				if (cachedImage == null) {
					myView.APP_ICON.setImageResource(R.drawable.icon_wz3g);
				} else
					myView.APP_ICON.setImageDrawable(cachedImage);

				float strtotalA=Float.valueOf(buessbean.getBs_MonthMoney())/1024;
				myView.APP_SIZE.setText(Math.round(strtotalA*100)/100.0+"M");
				myView.APP_NAME.setText(buessbean.getBs_Name());
				myView.APP_VERSION.setText(buessbean.getVersion());
				ll_updates.addView(item_updates);
				if (i < buessbeanlist.size() - 1) {
					ImageView iv=new ImageView(mContext);
					ViewGroup.LayoutParams Iv_Params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
					iv.setLayoutParams(Iv_Params);
					iv.setImageResource(R.drawable.divider);
					ll_updates.addView(iv);
				}
			}
		}
	}

	class Wz3GUpdateApkAsyn extends AsyncTask<String, String, List<BuessBean>> {

		@Override
		protected List<BuessBean> doInBackground(String... params) {
		// The network fetch runs off the main thread; its result goes straight to onPostExecute.
		SaveGdctApi sagegdapi=new SaveGdctApi(mContext);
		return sagegdapi.getUpdateLists();
		}	
		@Override		
		protected void onPreExecute() {
			// The dialog is shown in the parent activity's window; the last argument makes it
			// cancelable.
			progressDialog = ProgressDialog.show(getParent(), "", "数据加载中,请稍等...", true,true);
			
		}
		@Override
		protected void onPostExecute(List<BuessBean> buessbeanlist) {
			// The returned list becomes the working update list that the button clicks and handler
			// messages then change.
			list_updates=buessbeanlist;
			addUpdates(buessbeanlist);//填充界面可更新应用
			DialogManager.tryCloseDialog(progressDialog);
			// Started only after the update rows exist, so the two tasks never run at the same
			// time.
			new Wz3GUpdateAsyn().execute();//执行APP_Install界面塞入数据
		}
	}
	
	/**
	 * 安装应用
	 * 
	 * @param fileName
	 *            APK的本地路径
	 */
	private void installApk(String fileName) {
		// Opens the file with the package archive MIME type; NEW_TASK allows starting it from any
		// context.
		File file = new File(fileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		mContext.startActivity(intent);
	}

	/**
	 * Holds the widgets of one inflated row so the click and image callbacks can reach them.
	 */
	class MyView {
		ImageView APP_ICON;
		TextView APP_NAME;
		TextView APP_VERSION;
		TextView APP_SIZE;
		Button APP_DOWN;
		RatingBar APP_LEVEL;
		ProgressBar APP_DOWNING;
		Handler APP_HANDLER;
	}
	/**
	 * Created during construction on the main thread, so messages are handled on the UI thread
	 * where the containers can be changed; msg.obj must be a BuessBean.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(final Message msg){
			switch(msg.what){
			// Removes the matching downloading view and returns the bean to the update list,
			// rebuilding its rows.
			case 4002://从下载中移除，并放回可更新容器
				for(int i=0;i<ll_downing.getChildCount();i++){//在downing中remove
					// The cast relies on every child of the downloading container being a
					// View_DownING, as addUpdates creates them; beans are matched by Bs_Id.
					if(((View_DownING)ll_downing.getChildAt(i)).getID().getBs_Id().equals(((BuessBean) msg.obj).getBs_Id())){
						ll_downing.removeViewAt(i);
					}
				}
				ll_downing.invalidate();
				list_updates.add(((BuessBean)msg.obj));
				addUpdates(list_updates);
				ll_updates.invalidate();
				break;
			// Removes the matching downloading view without returning the bean to the update list.
			case 401://从下载中移除
				for(int i=0;i<ll_downing.getChildCount();i++){//在downing中remove
					Log.e("packagename", ((View_DownING)ll_downing.getChildAt(i)).getID().getBs_Id());
					Log.e("packagename", ((BuessBean)msg.obj).getBs_Id());
					if(((View_DownING)ll_downing.getChildAt(i)).getID().getBs_Id().equals(((BuessBean) msg.obj).getBs_Id())){
						ll_downing.removeViewAt(i);
					}
				}
				ll_downing.invalidate();//刷新函数
				break;
			}

			
		}
	};
	
	/**注册安装应用广播
	 * 
	 */
	private void registInstalledBroadcast(){
		// Listens for the app's own "com.fenraren.installed" action; the highest priority only
		// matters for ordered broadcasts.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.fenraren.installed");
		intentFilter.setPriority(Integer.MAX_VALUE);
		// Registered in onCreate and paired with the unregister in onDestroy.
		registerReceiver(installed,intentFilter);
		Log.e("regist", "regist");
	}
	private BroadcastReceiver installed=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras=intent.getExtras();
			if(extras==null){
				return;
			}
			String packageName=extras.getString("packageName");
			// The package manager is checked again, so a broadcast for a package that is not
			// installed changes nothing.
			if(packageName==null||!isPackageInstalled(packageName)){
				return;
			}
			for(int i=0;i<list_install.size();i++){
				if(list_install.get(i).getPagName().equals(packageName)){
					// Recording the name here makes later scans filter this package out in
					// onPostExecute.
					Act_QualityApplication.package_Name.add(packageName);
					list_install.remove(i);
					// Steps back so the element that moved into slot i is also checked.
					i--;
					addInstall();
					ll_install.invalidate();
				}
			}
		}
	};
	
	/**
	 * getPackageInfo throws NameNotFoundException for unknown packages, which becomes false.
	 */
	private boolean isPackageInstalled(String packageName){
		try{
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}catch(PackageManager.NameNotFoundException e){
			return false;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(installed);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with TrackingHelper.stopActivity in onStop, so each visible period is tracked
		// under the label "管理".
		TrackingHelper.startActivity(this, "管理");
	}
}
