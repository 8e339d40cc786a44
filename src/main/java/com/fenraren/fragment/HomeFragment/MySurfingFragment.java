/*
 * Builds the signed-in user's account page: head icon and background images, two point counts, two
 * menu lists with a message badge, and a logout button. onCreate sets the layout and registers a
 * receiver that refreshes the badge, onCreatingView builds the views once and blanks the display,
 * and onFragmentShow or updateView call initUserData, which fills the page from the "user_info"
 * preferences and, when logged in, starts background tasks for the points and image URLs.
 * Replacing an image runs in a fixed order: a click fills currentInfo and the static mPhotoPath,
 * the user picks gallery or camera, onActivityResult writes the picture to mPhotoPath and opens
 * ImageViewZoomActivity, and a crop result of 11000 starts the upload. Every step of that chain
 * reads the same currentInfo and mPhotoPath, so both must be set before the source dialog opens.
 */
package com.fenraren.fragment.HomeFragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.Act_MyTaoCan;
import com.fenraren.Act_Setting_New;
import com.fenraren.Act_Wap;
import com.fenraren.ConvertMainActivity;
import com.fenraren.DwImg;
import com.fenraren.FeedbackActivity;
import com.fenraren.MessageManagerMenuNewActivity;
import com.fenraren.R;
import com.fenraren.activity.business.Act_MainBusiness;
import com.fenraren.activity.preferential.Act_winning;
import com.fenraren.activity.qualityapplications.BroadRecevier;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.SettingMenuInfo;
import com.fenraren.camera.AppCommon;
import com.fenraren.camera.ImageViewZoomActivity;
import com.fenraren.camera.PhotoUtil;
import com.fenraren.common.LogEx;
import com.fenraren.common.MainTransfer;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.FileUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHolder;
import com.fenraren.view.MScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的天翼
 */
public class MySurfingFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Also used as the name of the SharedPreferences file (Prefe_Name) that holds the image URLs
     * and local path, so changing it leaves earlier saved entries behind.
     */
    private static final String TAG = "mysurfing";
    /**
     * Opened in ImageCompressAsyncTask.onPreExecute and closed through
     * DialogManager.tryCloseDialog in its onPostExecute.
     */
    private ProgressDialog waitingDialog;
    private ProgressDialog dialog;
    /**
     * When true, onCreatingView, onResume, onStart, onPause and onStop return right after the
     * super call and skip all view work.
     */
    private boolean isCrash;
    private static final String PageName = "我的天翼";

    /**
     * Entry rows for the bills, package and booked-business screens; each click passes
     * checkLoginAndGo before anything opens.
     */
    private View ll_my_bills, rl_mytaocan, rl_bookingbusiness;

    /**
     * Tappable containers around the two point counts; both lead to ConvertMainActivity with
     * "tabindex" 2.
     */
    private View ll_used_point, ll_Overdue_point;

    /**
     * Show the point values from the "user_info" preferences, with "- -" as the placeholder while
     * loading or when logged out.
     */
    private TextView tv_used_point, tv_Overdue_point;

    /**
     * Rebuilt on every photo click in OnPhotoClick, shown by the handler, and cancelled by the
     * gallery or camera click.
     */
    private AlertDialog choosePhotoDialog;

    /**
     * lv_user holds the winning-record and message-center rows, lv_setting holds settings,
     * feedback and help.
     */
    private ListView lv_user, lv_setting;

    /**
     * File names are appended straight onto this string with no separator added, for example
     * savePath + "head.jpg". onCreatingView creates the folder if it is missing.
     */
    private static String savePath = AsyncImageNewLoader.ALBUM_PATH;

    /**
     * Zero is the value of Context.MODE_PRIVATE, so these preferences are private to the app.
     */
    private static final int Prefe_Mode = 0;

    private static final String Prefe_Name = TAG;

    /**
     * Used three ways: as the file name under savePath, as the marker in PhotoInfo that isHead
     * compares against, and as the preference key for the local path of an uploaded head image.
     */
    private static final String _HEAD = "head.jpg";

    /**
     * Preference key for the head image URL returned by the server; blanked on view creation, on
     * logout and in requestData.
     */
    private static final String _HEAD_NET = "head.net";

    private static final String _BACKGROUND = "background.jpg";

    private static final String _BACKGROUND_NET = "background.net";

    /**
     * Target sizes copied into PhotoInfo on click: 480 by 300 for the background, 600 by 800 for
     * the head icon.
     */
    private static final float backgroundWidth = 480;// 背景图片限制宽度

    private static final float backgroundHeight = 300;// 背景图片限制高度

    private static final float headWidth = 600; // 头像图片限制宽度

    private static final float headHeight = 800; // 头像图片限制高度

    /**
     * One megabyte, 1024 * 1024 = 1048576. It is passed to ImageCompressAsyncTask as a string via
     * float concatenation, giving "1048576.0".
     */
    private static final float headSize = 1024 * 1024;

    private static final float backgroundSize = 1024 * 1024;

    /**
     * Read once when the class loads, so mounting or removing the card later in the same process
     * does not change it.
     */
    private static boolean sdCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

    /**
     * Set by selectPhotoFromCamera to the file at mPhotoPath; onActivityResult treats a non-empty
     * file as a finished camera capture.
     */
    private File tempFile;

    private static final String tempFileName = "temp";

    /**
     * Static and shared by all instances. It starts as savePath + "temp" and each head or
     * background click overwrites it with savePath plus that file name. Camera output, the rotated
     * gallery copy, the zoom screen and the upload all use this one path.
     */
    private static String mPhotoPath = savePath + tempFileName;

    /**
     * Request codes given to startActivityForResult and matched against requestCode in
     * onActivityResult; the crop code is public.
     */
    private static final int resultCode_gallery = 1;

    private static final int resultCode_camera = 2;

    public static final int requstCode_cut = 3;

    /**
     * The image being replaced, created fresh on each head or background click. It is null until
     * the first such click; isHead and isBackground then return false.
     */
    private PhotoInfo currentInfo;

    private ImageView iv_background, iv_headicon;

    private TextView tv_name;

    private Button btn_logout;

    private MenuListAdapter userAdapter, settingAdapter;

    private MScrollView mSView;

    private SharedPreferences user;

    private MainTransfer transfer;

    private MenuListAdapter menuListAdapter;

    private int redCount;

    private int redPoint;

    /**
     * Registered in onCreate and unregistered in onDestroy with the same mContext.
     */
    private RedRecevier redRecevier = null;

    /**
     * Carries the settings picked for one image change: the target file name, the crop aspect
     * parts (3:4 for the head, 6:5 for the background), target sizes and a byte limit.
     */
    private class PhotoInfo {
        // 图片截取的宽高比例.
        private String fileName;

        private Bitmap bitmap;

        private int cropH;

        private int cropW;

        private float cropHeight;

        private float cropWidth;

        private float limitFileSize;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getCropH() {
            return cropH;
        }

        public void setCropH(int cropH) {
            this.cropH = cropH;
        }

        public int getCropW() {
            return cropW;
        }

        public void setCropW(int cropW) {
            this.cropW = cropW;
        }

        public float getCropHeight() {
            return cropHeight;
        }

        public void setCropHeight(float cropHeight) {
            this.cropHeight = cropHeight;
        }

        public float getCropWidth() {
            return cropWidth;
        }

        public void setCropWidth(float cropWidth) {
            this.cropWidth = cropWidth;
        }

        public float getLimitFileSize() {
            return limitFileSize;
        }

        public void setLimitFileSize(float limitFileSize) {
            this.limitFileSize = limitFileSize;
        }
    }

    /**
     * Message 1 shows the photo source dialog built in OnPhotoClick; message 2 shows a toast that
     * no SD card was found.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The dialog is shown first and its window content is then replaced with the
                    // custom layout; both rows send their clicks back into onClick.
                    choosePhotoDialog.show();
                    Window window = choosePhotoDialog.getWindow();
                    window.setContentView(R.layout.activity_dialog_camera_gallery);
                    window.findViewById(R.id.rl_gallery).setOnClickListener(MySurfingFragment.this);
                    window.findViewById(R.id.rl_camera).setOnClickListener(MySurfingFragment.this);

                    TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                    // The title follows currentInfo's file name; for any other name it keeps
                    // whatever text the layout holds.
                    if (_HEAD.equals(currentInfo.getFileName())) {
                        tv_title.setText("更换头像");
                    } else if (_BACKGROUND.equals(currentInfo.getFileName())) {
                        tv_title.setText("更换背景图片");
                    }

                }
                    break;
                case 2:
                    Toast.makeText(mContext, "检查不到SD卡", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public MySurfingFragment() {

    }

    public MySurfingFragment(int FragmentId) {
        super(FragmentId);
    }

    /**
     * The receiver registered here listens for the "red_point_state" action and is unregistered in
     * onDestroy, so both must use the same mContext.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogEx.d("MySurfingFragment", "onCreate :" + savedInstanceState);
        }
        setContView(R.layout.act_mysurfing);

        DwImg.show(mContext, PageName, R.drawable.iv_tips_mysurfing);

        redRecevier = new RedRecevier();
        IntentFilter filter = new IntentFilter();
        filter.addAction("red_point_state");
        mContext.registerReceiver(redRecevier, filter);
    }

    @Override
    public void onCreatingView(Bundle savedInstanceState) {
        if (isCrash) {
            return;
        }
        // Views and menu data are built only when isFromCreate is set; other calls reuse the views
        // already found.
        if (isFromCreate) {
            transfer = MainTransfer.getInstance(mContext);
            // Makes sure the image folder exists before anything is written to mPhotoPath.
            File savePathFile = new File(savePath);
            if (!savePathFile.exists()) {
                savePathFile.mkdirs();
            }
            initView();
            initViewData();
        }

        // user 存储的是登录成功后返回的用户信息
        user = getSharedPreferences("user_info", Context.MODE_PRIVATE);

        // 先把数据置空，显示用
        tv_Overdue_point.setText("- -");
        // Clearing the loader's drawables and the saved URLs means initUserData finds no stale URL
        // to load. Images reappear only after ImageDownLoadAsyncTask stores fresh ones.
        tv_used_point.setText("- -");
        AsyncImageNewLoader.removeDrawable(iv_headicon);
        AsyncImageNewLoader.removeDrawable(iv_background);
        setToPrefe(_BACKGROUND_NET, "");
        setToPrefe(_HEAD_NET, "");
        iv_headicon.setImageResource(R.drawable.icon_unselect_user_login);
        iv_background.setImageResource(R.drawable.iv_background);

        LogEx.d("MySurfingFragment", "onCreateView");
    }

    public void onResume() {
        super.onResume();
        if (isCrash) {
            return;
        }
        // Badge counts are re-read from the "red_info" preferences on every resume.
        // menuListAdapter comes from initViewData, so this needs the views to have been built.
        SharedPreferences red_infoSP = getSharedPreferences("red_info", Context.MODE_PRIVATE);
        redCount = red_infoSP.getInt("redcount", 0);
        // These keys must match the ones RedRecevier reads and whatever writes "red_info".
        redPoint = red_infoSP.getInt("renpoint", 0);
        menuListAdapter.notifyDataSetChanged();

        LogEx.d("MySurfingFragment", "onremuse");
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isCrash) {
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isCrash) {
            return;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isCrash) {
            return;
        }
    }

    @Override
    void onFragmentShow() {
        // Runs each time the page is shown, so the points and images are refreshed on every visit.
        initUserData();
    }

    @Override
    void onFragmentHidden() {

    }

    private void test() {
    }

    /**
     * All plain clicks route to onClick by view id. Both lists share menuItemClickListener, which
     * reads the row's tag set in MenuListAdapter.getView.
     */
    private void initView() {
        mSView = (MScrollView) findViewById(R.id.mySView);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        iv_headicon = (ImageView) findViewById(R.id.iv_headicon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_used_point = (TextView) findViewById(R.id.tv_used_point);
        tv_Overdue_point = (TextView) findViewById(R.id.tv_Overdue_point);
        ll_used_point = findViewById(R.id.ll_used_point);
        ll_Overdue_point = findViewById(R.id.ll_Overdue_point);
        ll_my_bills = findViewById(R.id.ll_my_bills);
        rl_mytaocan = findViewById(R.id.ll_wodetaocan);
        rl_bookingbusiness = findViewById(R.id.ll_booking_business);
        lv_user = (ListView) findViewById(R.id.lv_user);
        lv_setting = (ListView) findViewById(R.id.lv_setting);
        btn_logout = (Button) findViewById(R.id.btn_logout);

        iv_background.setOnClickListener(this);
        iv_headicon.setOnClickListener(this);
        ll_my_bills.setOnClickListener(this);
        rl_mytaocan.setOnClickListener(this);
        rl_bookingbusiness.setOnClickListener(this);
        ll_used_point.setOnClickListener(this);
        ll_Overdue_point.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        lv_user.setOnItemClickListener(menuItemClickListener);
        lv_setting.setOnItemClickListener(menuItemClickListener);

    }

    /**
     * Winning records and message center call setLogin(true), settings calls setLogin(false), and
     * feedback and help never call it, so they carry SettingMenuInfo's default. Help passes the id
     * "8" and the help URL string resource to Act_Wap.
     */
    private void initViewData() {
        SettingMenuInfo infoMyfavorite = new SettingMenuInfo();
        infoMyfavorite.setId(2);
        infoMyfavorite.setName("中奖记录");
        infoMyfavorite.setIconResId(R.drawable.icon_my_winning);
        infoMyfavorite.setClassName(Act_winning.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("mark", "1");
        infoMyfavorite.setBundle(bundle2);
        infoMyfavorite.setLogin(true);

        SettingMenuInfo infoMymessage = new SettingMenuInfo();
        infoMymessage.setId(3);
        infoMymessage.setName("消息中心");
        infoMymessage.setIconResId(R.drawable.icon_mymessage);
        infoMymessage.setClassName(MessageManagerMenuNewActivity.class);
        infoMymessage.setLogin(true);

        SettingMenuInfo infoSetting = new SettingMenuInfo();
        infoSetting.setId(5);
        infoSetting.setName("设置");
        infoSetting.setIconResId(R.drawable.icon_menu_setting);
        infoSetting.setClassName(Act_Setting_New.class);

        infoSetting.setLogin(false);

        SettingMenuInfo infoFeedback = new SettingMenuInfo();
        infoFeedback.setId(6);
        infoFeedback.setName("用户反馈");
        infoFeedback.setIconResId(R.drawable.icon_menu_feedback);
        infoFeedback.setClassName(FeedbackActivity.class);

        SettingMenuInfo infoHelp = new SettingMenuInfo();
        infoHelp.setId(8);
        infoHelp.setName("使用帮助");
        infoHelp.setIconResId(R.drawable.icon_menu_help);
        infoHelp.setClassName(Act_Wap.class);
        Bundle bundle8 = new Bundle();
        bundle8.putString("id", "8");
        bundle8.putString("url", getString(R.string.help_url));
        infoHelp.setBundle(bundle8);

        List<SettingMenuInfo> myInfos = new ArrayList<SettingMenuInfo>();
        List<SettingMenuInfo> settingInfo = new ArrayList<SettingMenuInfo>();

        myInfos.add(infoMyfavorite);
        myInfos.add(infoMymessage);

        settingInfo.add(infoSetting);
        settingInfo.add(infoFeedback);
        settingInfo.add(infoHelp);

        // Only the user list's adapter is kept in a field, because badge updates only need to
        // refresh the message-center row.
        menuListAdapter = new MenuListAdapter(mContext, myInfos);
        lv_user.setAdapter(menuListAdapter);

        // 设置
        lv_setting.setAdapter(new MenuListAdapter(mContext, settingInfo));
    }

    /**
     * When logged out it shows the default images and hides the name and logout button. When
     * logged in it first shows saved URLs for a quick display, then starts tasks for fresh points
     * and image URLs.
     */
    private void initUserData() {
        user = getSharedPreferences("user_info", Context.MODE_PRIVATE); // user 存储的是登录成功后返回的用户信息

        tv_used_point.setText(user.getString("JFCX_totalcanuse", "- -"));
        tv_Overdue_point.setText(user.getString("JFCX_expirepoint", "- -"));

        if (CommonUtil.isLogin(mContext)) {
            tv_name.setText(CommonUtil.getWellcomeUser(mContext));
            tv_name.setVisibility(View.VISIBLE);
            btn_logout.setVisibility(View.VISIBLE);

            // The tag is set by the image loader or after an upload. With no cached URL the
            // logged-in placeholder icon is shown.
            AsyncImageNewLoader.ImageCacheInfo cacheInfo = (AsyncImageNewLoader.ImageCacheInfo) iv_headicon.getTag(R.id.imgCacheUrl);
            if (cacheInfo == null || TextUtils.isEmpty(cacheInfo.Url)) {
                iv_headicon.setImageResource(R.drawable.icon_after_login);
            }

            // After onCreatingView blanks these keys they are empty, so the loads are skipped
            // until ImageDownLoadAsyncTask saves new URLs.
            String headurl = getFromPrefe(_HEAD_NET);
            if (!TextUtils.isEmpty(headurl)) {
                AsyncImageNewLoader.loadImageFromUrlOrCacheNoDefault(mContext, headurl, iv_headicon);
            }

            String backgroundUrl = getFromPrefe(_BACKGROUND_NET);
            if (!TextUtils.isEmpty(backgroundUrl)) {
                AsyncImageNewLoader.loadImageFromUrlOrCacheNoDefault(mContext, backgroundUrl, iv_background);
            }

            // Both tasks start on every show and update their views independently in
            // onPostExecute.
            new ImageDownLoadAsyncTask().execute();
            new GetUserPointAsyncTask().execute();
        } else {
            tv_name.setVisibility(View.INVISIBLE);
            btn_logout.setVisibility(View.GONE);

            iv_headicon.setImageResource(R.drawable.icon_unselect_user_login);
            iv_background.setImageResource(R.drawable.iv_background);
        }
    }

    /**
     * On a true result the counts are read again from the user preferences; the task result
     * carries no point values itself.
     */
    class GetUserPointAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            return new SaveGdctApi(mContext).SaveapiJfcx();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                tv_used_point.setText(user.getString("JFCX_totalcanuse", "- -"));
                tv_Overdue_point.setText(user.getString("JFCX_expirepoint", "- -"));
            }
        }
    }

    /**
     * A new dialog is built each time. Showing it goes through the handler so the window setup
     * happens in handleMessage.
     */
    private void OnPhotoClick() {
        if (sdCardExit) {
            choosePhotoDialog = new AlertDialog.Builder(mContext).create();
            choosePhotoDialog.setCancelable(true);
            choosePhotoDialog.setCanceledOnTouchOutside(true);
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * A single Intent is shared across the cases. Cases that open a screen only set its class, and
     * the final component check starts it. If the login check fails, no component is set and
     * nothing opens.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_background:// 背景
                TrackingHelper.trkButtonClickNextSend("背景");
                if (checkLoginAndGo()) {
                    currentInfo = new PhotoInfo();
                    currentInfo.setFileName(_BACKGROUND);
                    currentInfo.setCropHeight(backgroundHeight);
                    currentInfo.setCropWidth(backgroundWidth);
                    currentInfo.setCropH(5);
                    currentInfo.setCropW(6);
                    currentInfo.setLimitFileSize(backgroundSize);
                    mPhotoPath = savePath + currentInfo.getFileName();
                    OnPhotoClick();

                }
                break;
            case R.id.iv_headicon: // 头像
                TrackingHelper.trkButtonClickNextSend("用户头像");
                if (checkLoginAndGo()) {
                    currentInfo = new PhotoInfo();
                    currentInfo.setFileName(_HEAD);
                    currentInfo.setCropHeight(headHeight);
                    currentInfo.setCropWidth(headWidth);
                    currentInfo.setCropH(4);
                    currentInfo.setCropW(3);
                    currentInfo.setLimitFileSize(headSize);
                    mPhotoPath = savePath + currentInfo.getFileName();
                    OnPhotoClick();
                }
                break;
            // There is no break here, so a used-point tap falls into the next case. The id check
            // keeps the second tracking event from firing, for example tapping ll_used_point logs
            // "已用积分" only and then opens tab 2.
            case R.id.ll_used_point: // 已用积分
                TrackingHelper.trkButtonClickNextSend("已用积分");
            case R.id.ll_Overdue_point: // 即将到期积分
                if (v.getId() == R.id.ll_Overdue_point) {
                    TrackingHelper.trkButtonClickNextSend("即将到期积分");
                }
                if (checkLoginAndGo()) {
                    intent.setClass(mContext, ConvertMainActivity.class);
                    intent.putExtra("tabindex", 2);
                }
                break;
            case R.id.ll_my_bills: // 我的订单
                TrackingHelper.trkButtonClickNextSend("我的订单");
                if (checkLoginAndGo()) {
                    // When toHideMenuByComponentName returns false for "113", single sign-on opens
                    // the order URL from resources.
                    if (!transfer.toHideMenuByComponentName("113")) {
                        transfer.toSinglePointLogin189(getString(R.string.myorderbillurl), "我的订单");
                    }
                }
                break;
            case R.id.ll_wodetaocan:
                TrackingHelper.trkButtonClickNextSend("我的套餐");
                if (checkLoginAndGo()) {
                    intent.setClass(mContext, Act_MyTaoCan.class);
                }
                break;
            case R.id.ll_booking_business:
                TrackingHelper.trkButtonClickNextSend("已订业务");
                if (checkLoginAndGo()) {
                    intent.setClass(mContext, Act_MainBusiness.class);
                }
                break;
            case R.id.btn_logout:
                TrackingHelper.trkButtonClickNextSend("退出登录");
                LogEx.d("fragment", "已经退出登录!");
                // The login screen is started before CommonUtil.Logout clears the login state. The
                // points and saved image URLs are then blanked.
                MainLoginActivity.startActivityAfterLogout(mContext, false, 1);
                CommonUtil.Logout(mContext, true);
                // 先把数据置空，显示用
                tv_Overdue_point.setText("- -");
                tv_used_point.setText("- -");
                AsyncImageNewLoader.removeDrawable(iv_headicon);
                AsyncImageNewLoader.removeDrawable(iv_background);
                setToPrefe(_BACKGROUND_NET, "");
                setToPrefe(_HEAD_NET, "");
                break;
            case R.id.rl_gallery: // 相册
                TrackingHelper.trkButtonClickNextSend("选择相册");
                // The picker is launched before the dialog is cancelled. Its result comes back
                // under resultCode_gallery.
                selectPhotoFromGallery();
                choosePhotoDialog.cancel();
                break;
            case R.id.rl_camera: // 照像机
                selectPhotoFromCamera();
                choosePhotoDialog.cancel();
                break;
            default:
                break;
        }
        if (intent.getComponent() != null) {
            mContext.startActivity(intent);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        v.getId();
        return true;
    }

    /**
     * Branches on requestCode only. Gallery results rely on data being non-null and camera results
     * on the temp file being non-empty, rather than on resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case resultCode_gallery:
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        LogEx.d(TAG, " uri：" + uri);
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        // When the uri cannot be resolved to a file path, PhotoUtil gets the uri
                        // itself. If both attempts give null, MediaStore decodes the uri as a last
                        // fallback.
                        String imgPath = AppCommon.getPathFromUri(getActivity(), uri);
                        LogEx.d(TAG, "imgPath:" + imgPath);
                        Bitmap bitmap = null;
                        if (TextUtils.isEmpty(imgPath)) {
                            bitmap = PhotoUtil.getBitpMap(getActivity(), uri, display);
                        } else {
                            bitmap = PhotoUtil.getBitpMap(getActivity(), imgPath, display);
                        }
                        if (bitmap == null) {
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        LogEx.d(TAG, " bitmap：" + bitmap);
                        if (bitmap != null) {
                            // The picture is rotated by the angle PhotoUtil.readPictureDegree
                            // returns and written at quality 100 to mPhotoPath. The write must
                            // come before recycle, because createBitmap can return the source
                            // bitmap itself when the rotation is zero.
                            Matrix matrix = new Matrix();
                            matrix.setRotate(PhotoUtil.readPictureDegree(PhotoUtil.getPath(getActivity(), uri)));
                            Bitmap saveBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            LogEx.d(TAG, "saveBitmap：" + saveBitmap + ";imagePath1:" + mPhotoPath);
                            PhotoUtil.writeToFile(mPhotoPath, saveBitmap, 100);
                            bitmap.recycle();
                            Class<?> imageViewZoomActivity = ImageViewZoomActivity.class;
                            LogEx.d(TAG, " Class<?> cls：" + String.valueOf(imageViewZoomActivity));
                            Intent intent = new Intent(getActivity(), imageViewZoomActivity);
                            intent.putExtra("imagePath", mPhotoPath);
                            // getCropType gives 2 for the head and 1 otherwise, so the zoom screen
                            // is told which image it is cropping.
                            intent.putExtra("type", getCropType());
                            startActivityForResult(intent, requstCode_cut);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onActivityResult", e);
                }
                break;
            case resultCode_camera:
                try {
                    // The camera wrote straight to mPhotoPath, so the file is compressed in place
                    // and then follows the same zoom and crop path as a gallery pick.
                    if (tempFile != null && tempFile.isFile() && tempFile.length() > 0) {
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        PhotoUtil.compressImage(mPhotoPath, display);

                        Intent intent = new Intent(getActivity(), ImageViewZoomActivity.class);
                        intent.putExtra("imagePath", mPhotoPath);
                        intent.putExtra("type", getCropType());
                        startActivityForResult(intent, requstCode_cut);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onActivityResult", e);
                }

                break;
            case requstCode_cut:
                try {
                    // Only result code 11000 from the crop screen starts the upload. The path and
                    // limit are passed as strings, but doInBackground uses mPhotoPath and
                    // currentInfo instead.
                    if (resultCode == 11000) {
                        new ImageCompressAsyncTask().execute(savePath + currentInfo.getFileName(), currentInfo.getLimitFileSize() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onActivityResult", e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the same upload as a successful crop result. currentInfo must already be set by a
     * head or background click.
     */
    public void cut() {

        new ImageCompressAsyncTask().execute(savePath + currentInfo.getFileName(), currentInfo.getLimitFileSize() + "");

    }

    /**
     * The file at mPhotoPath is deleted and recreated empty before capture. That way the length
     * check in onActivityResult only passes when the camera actually wrote a new picture.
     */
    private void selectPhotoFromCamera() {
        try {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            tempFile = new File(mPhotoPath);
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            } else {
                tempFile.delete();
                tempFile.createNewFile();
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            intent.putExtra("CameraPhotoPath", mPhotoPath);
            startActivityForResult(intent, resultCode_camera);
        } catch (IOException e) {
            TrackingHelper.trkExceptionInfo("selectPhotoFromCamera", e);
            LogEx.d(TAG, e.getMessage());
        }
    }

    /**
     * Any image type can be picked; the chosen uri arrives in onActivityResult under
     * resultCode_gallery.
     */
    private void selectPhotoFromGallery() {
        // 图片源来自于相册
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, resultCode_gallery);
    }

    /**
     * Builds the system crop intent from the aspect parts and output size. With "return-data" set,
     * the crop screen returns the bitmap in the result intent, delivered under requstCode_cut.
     */
    private void cropPhoto(Uri uri, float weihgt, float height, int cropW, int cropH) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropW);
        intent.putExtra("aspectY", cropH);
        intent.putExtra("outputX", weihgt);
        intent.putExtra("outputY", height);
        intent.putExtra("outputFormat", "PNG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requstCode_cut);
    }

    /**
     * Also returns 1 when currentInfo is null, since isHead is then false.
     */
    private int getCropType() {
        return isHead() ? 2 : 1;
    }

    /**
     * Asks the server for the saved head and background URLs. They are stored under the _NET keys
     * and loaded with placeholder images.
     */
    private class ImageDownLoadAsyncTask extends AsyncTask<Void, Integer, JsonBean> {

        @Override
        protected JsonBean doInBackground(Void... params) {
            return new SaveGdctApi(mContext).GetUserIconUrl();
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            try {
                if (result != null && "00".equals(result.getErrorcode())) {
                    // Both keys are read before either image is applied. getString throws when a
                    // key is missing, so a response without "bgPicAddr" skips the head update too;
                    // the catch below logs it.
                    JSONObject response = new JSONObject(result.getResponse());
                    String headUrl = response.getString("userPicAddr");
                    String backgroundUrl = response.getString("bgPicAddr");

                    if (!TextUtils.isEmpty(headUrl)) {
                        setToPrefe(_HEAD_NET, headUrl);
                        AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, headUrl, iv_headicon, R.drawable.icon_after_login);
                    }
                    if (!TextUtils.isEmpty(backgroundUrl)) {
                        setToPrefe(_BACKGROUND_NET, backgroundUrl);
                        AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, backgroundUrl, iv_background, R.drawable.iv_background);
                    }
                }
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("ImageDownLoadAsyncTask.onPostExecute", e);
                LogEx.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Despite the upload-only body, the whole flow runs here. A cancelable progress dialog is
     * shown, mPhotoPath is uploaded with tip 1 for the head, 2 for the background and 0 if
     * neither, and the view is updated on success.
     */
    private class ImageCompressAsyncTask extends AsyncTask<String, Integer, JsonBean> {

        @Override
        protected void onPreExecute() {
            waitingDialog = ProgressDialog.show(mContext, "", "正在上传,请稍候...", true, true);
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            // A thrown exception leaves result null, which onPostExecute reports as the default
            // failure message.
            JsonBean result = null;
            try {
                int tip = 0;
                if (isHead()) {
                    tip = 1;
                } else if (isBackground()) {
                    tip = 2;
                }
                result = new SaveGdctApi(mContext).UploadUserIcon(mPhotoPath, tip);
                return result;
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("doInBackground", e);
                LogEx.e(TAG, e.getMessage());
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(JsonBean result) {
            DialogManager.tryCloseDialog(waitingDialog);
            // The failure text stays only when there is no result at all. Any returned result
            // replaces it with the server's message, whether or not the upload succeeded.
            String msg = "上传失败";
            if (result != null) {
                try {
                    msg = result.getMsg();
                    // 上传成功
                    if ("00".equals(result.getErrorcode())) {
                        // Head and background uploads both read the returned URL from
                        // "userPicAddr".
                        String resultPic = new JSONObject(result.getResponse()).getString("userPicAddr");
                        if (!TextUtils.isEmpty(resultPic)) {
                            // 服务器返回一个图片URL之后
                            Drawable drawable = Drawable.createFromPath(mPhotoPath);
                            // 保存掉

                            if (isHead()) {
                                iv_headicon.setImageDrawable(drawable);
                                setToPrefe(_HEAD_NET, resultPic);
                                // Only the head branch records the local path under its file-name
                                // key; the background branch stores just the URL.
                                setToPrefe(_HEAD, mPhotoPath);
                                AsyncImageNewLoader.setFileToDrawable(drawable, resultPic, iv_headicon);
                                // The local file takes the name CommonUtil.getUrl(resultPic) plus
                                // ".gd". Tagging the view with the URL makes initUserData's cache
                                // check see an image already in place.
                                FileUtil.renameFile(savePath, _HEAD, CommonUtil.getUrl(resultPic) + ".gd");
                                iv_headicon.setTag(R.id.imgCacheUrl, new AsyncImageNewLoader.ImageCacheInfo(resultPic, iv_headicon));
                            } else if (isBackground()) {
                                iv_background.setImageDrawable(drawable);
                                setToPrefe(_BACKGROUND_NET, resultPic);
                                AsyncImageNewLoader.setFileToDrawable(drawable, resultPic, iv_background);
                                FileUtil.renameFile(savePath, _BACKGROUND, CommonUtil.getUrl(resultPic) + ".gd");
                                iv_background.setTag(R.id.imgCacheUrl, new AsyncImageNewLoader.ImageCacheInfo(resultPic, iv_background));
                            }
                        }

                    }
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("ImageCompressAsyncTask.onPostExecute", e);
                    LogEx.e(TAG, e.getMessage());
                }

            }
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * commit writes synchronously on the calling thread, which here is always the main thread.
     */
    private void setToPrefe(String name, String value) {
        SharedPreferences prefe = getSharedPreferences(Prefe_Name, Prefe_Mode);
        SharedPreferences.Editor editor = prefe.edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * Returns null when the key was never written; callers use TextUtils.isEmpty, which covers
     * both null and "".
     */
    private String getFromPrefe(String name) {
        SharedPreferences prefe = getSharedPreferences(Prefe_Name, Prefe_Mode);
        return prefe.getString(name, null);
    }

    private boolean isHead() {
        return currentInfo != null ? _HEAD.equals(currentInfo.getFileName()) : false;
    }

    private boolean isBackground() {
        return currentInfo != null ? _BACKGROUND.equals(currentInfo.getFileName()) : false;
    }

    /**
     * Every click that needs a signed-in user goes through this one check.
     */
    private boolean checkLoginAndGo() {
        return CommonUtil.isLoginAndGo(mContext);
    }

    /**
     * Rows are reused through convertView, so every visibility is set on each call and leftovers
     * from another row do not carry over.
     */
    class MenuListAdapter extends BaseListAdapter<SettingMenuInfo> {

        public MenuListAdapter(Context context, List<SettingMenuInfo> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.business_detail_item, null);
            }
            SettingMenuInfo info = getItem(position);
            if (info != null) {
                TextView tv_detail = ViewHolder.get(convertView, R.id.tv_detail);
                ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
                TextView tv_message = ViewHolder.get(convertView, R.id.tv_message);
                ImageView iv_red = ViewHolder.get(convertView, R.id.iv_red);

                tv_detail.setText(info.getName());
                iv_icon.setImageResource(info.getIconResId());

                //目前只支持消息中心
                if ("消息中心".equals(info.getName())) {
                    // Only the message-center row shows a badge. A count wins over the dot:
                    // redCount 3 shows "3", and redCount 0 with redPoint 1 shows only the red dot.
                    if (redCount > 0) {
                        iv_red.setVisibility(View.GONE);
                        tv_message.setVisibility(View.VISIBLE);
                        tv_message.setText(redCount + "");
                    } else if (redPoint > 0) {
                        tv_message.setVisibility(View.GONE);
                        iv_red.setVisibility(View.VISIBLE);
                    } else {
                        tv_message.setVisibility(View.GONE);
                        iv_red.setVisibility(View.GONE);
                    }
                } else {
                    iv_red.setVisibility(View.GONE);
                    tv_message.setVisibility(View.GONE);
                }

                View v_line = ViewHolder.get(convertView, R.id.v_line_edge_down);
                // Hides the divider on the last row; with three items, position 2 gives 3 - 2 = 1.
                if (getCount() - position == 1) {
                    v_line.setVisibility(View.INVISIBLE);
                } else {
                    v_line.setVisibility(View.VISIBLE);
                }
                // The click listener reads this tag. A null item leaves no tag, so tapping that
                // row does nothing.
                convertView.setTag(info);
            }
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            SettingMenuInfo settinginfo = (SettingMenuInfo) view.getTag();
            if (settinginfo != null) {
                boolean isGo = false;
                TrackingHelper.trkButtonClickNextSend(settinginfo.getName());
                if (settinginfo.isLogin()) {
                    isGo = CommonUtil.isLoginAndGo(mContext);
                } else {
                    isGo = true;
                }
                if (isGo && settinginfo.getClassName() != null) {
                    Intent intent = new Intent(mContext, settinginfo.getClassName());
                    Bundle bundle = settinginfo.getBundle();
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    mContext.startActivity(intent);
                }
            }

        }
    };

    /**
     * Clears all four saved entries, both the URLs and the head's local path, so later loads do
     * not show another account's images.
     */
    @Override
    public boolean requestData() {
        // 先删除掉
        setToPrefe(_HEAD, "");
        setToPrefe(_HEAD_NET, "");
        setToPrefe(_BACKGROUND, "");
        setToPrefe(_BACKGROUND_NET, "");
        return true;
    }

    @Override
    public boolean updateView() {
        // The badge counts are zeroed only in memory, not in "red_info", so the next onResume or
        // broadcast restores them from preferences.
        initUserData();
        redPoint = 0;
        redCount = 0;
        menuListAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public String getPageName() {
        return PageName;
    }

    @Override
    public void onDestroy() {
        // Unregistering uses the same mContext that registered the receiver in onCreate.
        super.onDestroy();
        if (redRecevier != null) {
            mContext.unregisterReceiver(redRecevier);
        }
    }

    //广播
    class RedRecevier extends BroadRecevier {
        /**
         * On each "red_point_state" broadcast the counts are re-read from "red_info" and the user
         * list is redrawn, so the message badge updates while the page is open.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            SharedPreferences red_infoSP = getSharedPreferences("red_info", Context.MODE_PRIVATE);
            redCount = red_infoSP.getInt("redcount", 0);
            redPoint = red_infoSP.getInt("renpoint", 0);
            menuListAdapter.notifyDataSetChanged();
        }
    }
}
