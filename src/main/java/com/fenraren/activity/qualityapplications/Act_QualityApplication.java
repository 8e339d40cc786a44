/*
 * Builds the quality-applications screen as a five-tab container, where each tab launches its own
 * activity. onCreate resets the shared static lists and fills package_Name with every installed
 * package name. init then builds the tabs, highlights the first one and sets IsSDCardExit. A tab
 * switch arrives in onTabChanged, which turns the tab tag into a position and calls setCurrentTab
 * to swap the indicator icons. Both static lists are recreated in onCreate and cleared and nulled
 * in onDestroy, so they hold data only between those two calls. getstoragePath builds a download
 * path from the current storage state and uses no instance state.
 */
package com.fenraren.activity.qualityapplications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.BaseActivity_Tab;
import com.fenraren.bean.ApkBean;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 精品应用管理模块
 */
public class Act_QualityApplication extends BaseActivity_Tab implements TabHost.OnTabChangeListener {

    /**
     * 查看手机是否有SD卡
     **/
    public static boolean IsSDCardExit = true;

    /**
     * 已下载的APK
     **/
    public static List<ApkBean> array_apk_hasDown = new ArrayList<ApkBean>();

    /**
     * SDK能获取到的所有已安装应用的包名
     **/
    public static List<String> package_Name = new ArrayList<String>();

    private Context mContext;
    private TabHost mTabHost;
    /**
     * Found by position in the layout and used only as the parent when inflating the tab
     * indicators.
     */
    private TabWidget mTabWidget;
    /**
     * Holds the indicator layouts in the order the tabs were added, so indexes 0 to 4 match the
     * tab positions; it is a raw list, and elements are cast back to LinearLayout when read.
     */
    private ArrayList tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qualityapplication);
        // A caller may pass a "visibility" extra to show or hide the title bar; without it the bar
        // stays visible.
        setTopVisibility(getIntent().getIntExtra("visibility", View.VISIBLE));
        setTitle("4G精品应用");
        setBackButton();
        setMenuButton();
        setHomeButotn(R.drawable.bg_search_title);
        mContext = Act_QualityApplication.this;
        // Fresh list objects replace whatever an earlier instance left, including the null values
        // onDestroy sets, before installedApp and init use them.
        array_apk_hasDown = new ArrayList<ApkBean>();
        package_Name = new ArrayList<String>();
        installedApp();// 获得手机上装的所有应用
        init();

        CommonJson.setActivityId(this, "04");
    }

    /**
     * 获得手机上装的所有应用
     */
    public void installedApp() {
        package_Name.clear();
        // Flag 0 asks the package manager for no extra detail, because only packageName is read;
        // the list gets one entry per returned package, in the order returned.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            package_Name.add(packageInfo.packageName);
        }
    }

    @Override
    protected void onResume() {
        /** ====================埋点日志信息===================== */
        super.onResume();
        // Paired with stopActivity in onStop, so tracking covers the time the screen is in the
        // foreground.
        TrackingHelper.startActivity(this, "精品应用");
    }


    @Override
    protected void onStop() {
        /** ====================埋点日志信息===================== */
        super.onStop();
        TrackingHelper.stopActivity();
    }



    private void init() {
        GetAPK.GetAPK_Downed(mContext);
        initTabs();
        // The first tab must be highlighted here by hand, because adding it in initTabs selects it
        // before the change listener is registered, so onTabChanged is not called for it.
        setCurrentTab(0);
        // IsSDCardExit is true whenever external storage is mounted; when it is not mounted, the
        // result depends on /data/media. For example, an unmounted card with /data/media present
        // gives true, and an unmounted card with that directory absent gives false.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File("/data/media");
            if (file.exists()) {
                IsSDCardExit = true;
            } else {
                IsSDCardExit = false;
            }
        } else {
            IsSDCardExit = true;
        }

    }

    @Override
    protected void onHomeClick() {
        // The title bar's home button is used to open the search screen.
        startActivity(new Intent(Act_QualityApplication.this, Act_Search.class));
    }

    /**
     * 实例化tab选项卡
     */
    private void initTabs() {
        mTabHost = getTabHost();
        // Depends on the layout structure: the TabHost's second child must be a LinearLayout whose
        // second child is the TabWidget, or these casts throw ClassCastException.
        mTabWidget = (TabWidget) ((LinearLayout) mTabHost.getChildAt(1)).getChildAt(1);

        tabViews = new ArrayList();
        TabHost.TabSpec tabspec;

        // onTabChanged identifies tabs by these tag suffixes, so a renamed tag must be updated
        // there too.
        tabspec = mTabHost.newTabSpec("w3gtj");
        // The TabWidget is passed as parent with attachToRoot false, so its layout params apply
        // without adding the view; addTab attaches it as the indicator. In each indicator, child 0
        // is the label TextView and child 1 is the icon ImageView that setCurrentTab changes.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        TextView textView1 = (TextView) view.getChildAt(0);
        textView1.setText("推荐");
        tabViews.add(view);

        Intent intent = new Intent();
        intent.setClassName(this, Act_Recommend.class.getName());
        intent.putExtra("_id", "1");
        tabspec.setIndicator(view);
        tabspec.setContent(intent);
        // The order of the addTab calls fixes the indexes 0 to 4 shared by tabViews, onTabChanged
        // and setCurrentTab.
        mTabHost.addTab(tabspec);


        tabspec = mTabHost.newTabSpec("w3gph");
        LinearLayout view2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        TextView textView2 = (TextView) view2.getChildAt(0);
        textView2.setText("排行");
        tabViews.add(view2);

        Intent intent2 = new Intent();
        intent2.setClassName(this, Act_Ranking.class.getName());
        intent2.putExtra("_id", "1");
        tabspec.setIndicator(view2);
        tabspec.setContent(intent2);
        mTabHost.addTab(tabspec);


        tabspec = mTabHost.newTabSpec("w3gty");
        LinearLayout view3 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        TextView textView3 = (TextView) view3.getChildAt(0);
        textView3.setText("天翼");
        tabViews.add(view3);

        Intent intent3 = new Intent();
        intent3.setClassName(this, Act_TianYi.class.getName());
        // This tab passes a "hot" extra instead of the "_id" extra the other content tabs use.
        intent3.putExtra("hot", "hot");
        tabspec.setIndicator(view3);
        tabspec.setContent(intent3);
        mTabHost.addTab(tabspec);


        tabspec = mTabHost.newTabSpec("w3gfl");
        LinearLayout view4 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        TextView textView4 = (TextView) view4.getChildAt(0);
        textView4.setText("分类");
        tabViews.add(view4);

        Intent intent4 = new Intent();
        intent4.setClassName(this, Act_Classification.class.getName());
        intent4.putExtra("_id", "3");
        tabspec.setIndicator(view4);
        tabspec.setContent(intent4);
        mTabHost.addTab(tabspec);

        tabspec = mTabHost.newTabSpec("w3gss");
        LinearLayout view5 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_item_tw_applications, mTabWidget, false);
        TextView textView5 = (TextView) view5.getChildAt(0);
        textView5.setText("管理");
        tabViews.add(view5);
        Intent intent5 = new Intent();

        // The management tab is started with no extras.
        intent5.setClassName(this, Act_Management.class.getName());
        tabspec.setIndicator(view5);
        tabspec.setContent(intent5);
        mTabHost.addTab(tabspec);

        // The listener is registered only after all tabs exist, so only later tab switches reach
        // onTabChanged.
        mTabHost.setOnTabChangedListener(this);
    }


    @Override
    public void onTabChanged(String tabId) {
        int index = 0;
        // Any tag that matches none of the first four suffixes, including "w3gss", falls through
        // to index 4.
        if (tabId.endsWith("w3gtj")) {
            index = 0;
        } else if (tabId.endsWith("w3gph")) {
            index = 1;
        } else if (tabId.endsWith("w3gty")) {
            index = 2;
        } else if (tabId.endsWith("w3gfl")) {
            index = 3;
        } else {
            index = 4;

        }

        setCurrentTab(index);
    }

    /**
     * 高亮选中的选项卡，其余恢复默认图标
     */
    private void setCurrentTab(int selectIndex) {
        // Assumes initTabs has already added all five indicators; otherwise get() throws.
        LinearLayout relativelayout1 = (LinearLayout) tabViews.get(0);
        LinearLayout relativelayout2 = (LinearLayout) tabViews.get(1);
        LinearLayout relativelayout3 = (LinearLayout) tabViews.get(2);
        LinearLayout relativelayout4 = (LinearLayout) tabViews.get(3);
        LinearLayout relativelayout5 = (LinearLayout) tabViews.get(4);

        // Exactly one icon is set to the _down drawable and the other four get the plain one; for
        // example, index 2 marks only the 天翼 tab. An index outside 0 to 4 leaves every icon
        // unchanged.
        if (selectIndex == 0) {
            ((ImageView) relativelayout1.getChildAt(1)).setImageResource(R.drawable.iv_title_applications_down);
            ((ImageView) relativelayout2.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout3.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout4.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout5.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);

        } else if (selectIndex == 1) {

            ((ImageView) relativelayout1.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout2.getChildAt(1)).setImageResource(R.drawable.iv_title_applications_down);
            ((ImageView) relativelayout3.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout4.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout5.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);

        } else if (selectIndex == 2) {

            ((ImageView) relativelayout1.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout2.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout3.getChildAt(1)).setImageResource(R.drawable.iv_title_applications_down);
            ((ImageView) relativelayout4.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout5.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);

        } else if (selectIndex == 3) {
            ((ImageView) relativelayout1.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout2.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout3.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout4.getChildAt(1)).setImageResource(R.drawable.iv_title_applications_down);
            ((ImageView) relativelayout5.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);

        } else if (selectIndex == 4) {

            ((ImageView) relativelayout1.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout2.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout3.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout4.getChildAt(1)).setImageResource(R.drawable.iv_title_applications);
            ((ImageView) relativelayout5.getChildAt(1)).setImageResource(R.drawable.iv_title_applications_down);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and then nulls the shared lists, so any later reader sees null until the next
        // onCreate creates them again.
        if (array_apk_hasDown != null) {
            array_apk_hasDown.clear();
            array_apk_hasDown = null;
        }

        if (package_Name != null) {
            package_Name.clear();
            package_Name = null;
        }

        // 清空下载管理的有关信息
        DownloadManager.getInstance().clear();
        // 取消所有的线程
        UIController.getInstance().destroyAllThread();

    }

    /**
     * 存放文件的地址
     */
    public static String getstoragePath(Context context,String apkPackageName) {
        // SD卡上文件存放路径
        String apkPath = "";
        // Storage state is checked again on each call rather than read from IsSDCardExit.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // For example, with external storage mounted at /storage/emulated/0 and package
            // "com.x", the result is "/storage/emulated/0/GDCTJD/com.x"; when storage is not
            // mounted, the same package gives "/data/media/GDCTJD/com.x".
            apkPath = Environment.getExternalStorageDirectory().getPath() + "/GDCTJD/" + apkPackageName;
        } else {
            apkPath = "/data/media" + "/GDCTJD/" + apkPackageName;
        }
        return apkPath;
    }

}
