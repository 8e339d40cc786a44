/*
 * Shows the connected Wi-Fi network's name and password as a QR code, lets the user check the
 * password by reconnecting, and keeps checked networks in the tb_wifi table for reuse and sharing.
 * onCreate builds the views first, because createCode needs the pixel width and the image view. It
 * then starts a background load of tb_wifi, checks the Wi-Fi state and registers a connection
 * receiver when not yet connected. Saving runs share_wifi, which finds the SSID in the scan
 * results, reconnects with the typed password and, after a 5 s wait, encodes "SSID#password#type",
 * writes it as a JPEG and inserts or updates the table. A REFRESH_DB broadcast then reloads the
 * list, and both share buttons proceed only when the JPEG for the current name and password
 * exists.
 */
package com.fenraren.wifi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.ShareDialogActivity;
import com.fenraren.activity.qualityapplications.BroadRecevier;
import com.fenraren.adapter.WifiAdapter;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.WifiInfoBean;
import com.fenraren.db.DbWifiInfoManager;
import com.fenraren.dialog.AlertPwdDialog;
import com.fenraren.dialog.LinkWifiDialog;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 一键分享WIFI页面
 * 
 */
public class Act_wifiQRcode extends BaseLeftTitleActivity {

    /**
     * Directory for the generated QR images. Each file is named CommonUtil.mD5crypt(ssid +
     * password) + ".jpg". saveFile writes files under that name, and getBitMap, shareWifi and
     * shareWifiTxt rebuild the same name from the on-screen SSID and password to check that the
     * file exists.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/gdzt/img/";
    /**
     * Action of the broadcast sent by inOrUpDB after the table changes. ReFreshDbReceiver listens
     * for it and reloads wifiList.
     */
    private static final String REFRESH_DB = "refresh_db";
    private ImageView iv_code;
    private RelativeLayout rl_save;
    /** 二维码边长 **/
    private int width = 0;
    private Bitmap bitmap;
    private TextView tv_ssid;
    private ImageView iv_pwd_check;
    private EditText et_pwd;
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;
    private ReFreshDbReceiver reFreshDbReceiver;
    private boolean isAlterPwd = false;
    private TextView tv_des_info;
    /**
     * Raw SSID string from wifiAdmin, still in the quoted form that getWifi splits on.
     */
    private String ssid = "";
    private WifiAdmin wifiAdmin;
    private NetworkInfo.State wifi;
    /** 当前连接的WIFI扫描结果 **/
    private List<ScanResult>scanResultList;
    private Context context;
    /**
     * Text last encoded into the QR code. It starts as placeholder text. After a checked
     * connection it becomes "SSID#password#type", and inOrUpDB reads the third '#' field of it as
     * the type column on insert.
     */
    private String result = "请先输入WIFI密码";
    private TextView tv_state;
    private ImageView iv_state;
    /** WIFI列表 **/
    private List<WifiInfoBean> wifiList = new ArrayList<WifiInfoBean>();
    private DbWifiInfoManager dbHlep;
    private WifiAdapter wifiAdapter;
    /**
     * Built in a field initializer while the activity is created on the main thread, so it posts
     * to the main looper. Any message, such as the 0 sent by thread(), only refreshes the popup
     * adapter if one exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (wifiAdapter != null) {
                wifiAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Output of findDbBySSID: the stored password of the last matched row. It is left unchanged
     * when no row matches.
     */
    private String str_pwd = "";
    private Button btn_share;
    private Button btn_share_copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dbHlep = new DbWifiInfoManager(context);
        // initUi must run before initData: createCode, reached from initData, uses width and
        // iv_code, and getWifi writes into tv_ssid and et_pwd.
        initUi();
        initData();
        // 创建接收器，当二维码生成以后发送一个广播，接到广播后刷新数据，在适配器中显示出来
        reFreshDbReceiver = new ReFreshDbReceiver();
        IntentFilter filter = new IntentFilter(REFRESH_DB);
        // Stays registered until onDestroy, so every REFRESH_DB broadcast starts another
        // background reload through thread().
        registerReceiver(reFreshDbReceiver, filter);
    }

    /** 获取说有DB信息并添加到WIFI列表中，在弹出的窗口中显示 **/
    private synchronized void getAllDBInfo() {
        // Runs on the worker thread started by thread(). Being synchronized on the activity, it
        // cannot overlap findDbBySSID, which opens and closes the same helper's database.
        SQLiteDatabase database = dbHlep.getWritableDatabase();
        Cursor cursor = null;
        try {
            String sql = "select * from tb_wifi";
            cursor = database.rawQuery(sql, null);// 执行查询语句
            // Rows are collected only when the cursor has at least one row. An empty table leaves
            // wifiList as it was instead of clearing it.
            if (cursor.moveToNext()) {
                final List<WifiInfoBean> loaded = new ArrayList<WifiInfoBean>();
                cursor.moveToFirst();
                WifiInfoBean wifiInfoBean = null;
                while (!cursor.isAfterLast()) {
                    wifiInfoBean = new WifiInfoBean();
                    // Columns are read by position, so the table's column order is taken to be
                    // ssid, password, type.
                    wifiInfoBean.ssid = cursor.getString(0);// 第一列
                    wifiInfoBean.pwd = cursor.getString(1);// 第二列
                    wifiInfoBean.type = cursor.getInt(2);// 第三列
                    loaded.add(wifiInfoBean);
                    cursor.moveToNext();
                }
                // The list is replaced on the main thread, where the popup and adapter read it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wifiList.clear();
                        wifiList.addAll(loaded);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed only when a cursor was obtained.
            if (cursor != null) {
                cursor.close();// 关闭游标
                database.close();// 关闭数据库
            }
        }
    }

    private void initData() {
        // Starts the tb_wifi load at once, so the history list may fill while the Wi-Fi checks
        // below run.
        thread();
        wifiAdmin = new WifiAdmin(this);
        // 验证wifi是否开启
        boolean wifi_state = wifiAdmin.wifi_state();
        // When Wi-Fi was off, it is switched on and a placeholder code is shown until the
        // connection receiver reports a connection.
        if (!wifi_state) {
            // 开启wifi
            wifiAdmin.setWifi();
            // When Wi-Fi was off, the receiver waits for a connection and then fills in the SSID
            // through getWifi.
            networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            registerReceiver(networkConnectChangedReceiver, filter);
            try {
                createCode(result);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        } else {
            // Here Wi-Fi is reported on. If the Wi-Fi network is already connected, the SSID is
            // read now. Otherwise the same connection receiver is registered to do it later.
            ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            // 设置wifi广播监听
            if (wifi == NetworkInfo.State.CONNECTED) {
                getWifi();
            }else{
                networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.wifi.STATE_CHANGE");
                registerReceiver(networkConnectChangedReceiver, filter);
            }
        }
        // 搜索wifi
        wifiAdmin.startScan();
        // scanResultList is taken right after startScan. share_wifi later searches only this list
        // for the SSID to save.
        scanResultList = wifiAdmin.getWifiList();
    }

    /** 开线程执行新任务 **/
    private void thread() {
        // Database work runs off the main thread. The result reaches the UI only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 从DB中获取WIFI信息
                getAllDBInfo();
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /** 指定ssid查找DB中的密码 **/
    private synchronized boolean findDbBySSID() {
        // Looks up rows whose _ssid equals the SSID shown in tv_ssid. A match puts the stored
        // password in str_pwd and returns true. No match, or any exception, returns false.
        if (tv_ssid.getText().toString() != null) {
            SQLiteDatabase database = dbHlep.getWritableDatabase();
            Cursor cursor = null;
            try {
                String sql = "select * from tb_wifi where _ssid = ?";
                cursor = database.rawQuery(sql, new String[] { tv_ssid.getText().toString() });// 执行查询语句
                if (cursor.moveToNext()) {
                    str_pwd = cursor.getString(1);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();// 关闭游标
                    database.close();// 关闭数据库
                }
            }
        }
        return false;
    }

    /** 获取当前所连接的WIFI **/
    private void getWifi() {
        // The SSID is taken only when it is wrapped in quotes. For "\"Home\"", splitting on the
        // quote gives ["", "Home"], so tv_ssid shows Home. An unquoted value splits into one piece
        // and nothing is shown.
        if (wifiAdmin.getSSID()!=null) {
            ssid = wifiAdmin.getSSID();
            if(!TextUtils.isEmpty(ssid)){
                String[] split = ssid.split("\"");
                if(split!=null&&split.length>1){
                    tv_ssid.setText(split[1]);
                    // 如果找到一致的名称去数据库搜索密码
                    boolean findSsid = findDbBySSID();
                    // 如果当前名称连接过然后有密码
                    if (findSsid) {
                        et_pwd.setText(str_pwd);
                        // 已经连接且保存过
                        getBitMap();
                    } else {
                        // 当前wifi没有保存密码及ssid
                        try {
                            createCode("请先连接WIFI");
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /** 获取当前wifi二维码图片 **/
    private void getBitMap() {
        // When a file named from this SSID and password exists, its image is shown. Otherwise a
        // placeholder code is drawn. Nothing happens when either field is empty.
        if (!TextUtils.isEmpty(tv_ssid.getText().toString()) && !TextUtils.isEmpty(et_pwd.getText().toString())) {
            // 图片名称为ssid加密码
            String fileName = tv_ssid.getText().toString() + et_pwd.getText().toString();
            // 将图片名称转成MD5加密的字符串
            String md5File = CommonUtil.mD5crypt(fileName);
            // 创建文件对象
            File file = new File(SAVE_PIC_PATH, "/"+md5File+".jpg");
            if (file.exists()) {
                tv_state.setText("连接成功");
                Bitmap bmp = BitmapFactory.decodeFile(SAVE_PIC_PATH+"/"+md5File+".jpg");
                iv_code.setImageBitmap(bmp);
            } else {
                // 二维码图片不存在时重新生成
                try {
                    createCode("请先输入WIFI密码");
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initUi() {
        // Side length of the QR bitmap in pixels, 200 dp converted by CommonUtil.dip2px. For
        // example, at a density of 2.0 this would be 400 px.
        width = CommonUtil.dip2px(context, 200);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        tv_ssid = (TextView) findViewById(R.id.tv_ssid);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        iv_pwd_check = (ImageView) findViewById(R.id.iv_pwd_check);
        tv_des_info = (TextView) findViewById(R.id.tv_des_info);
        btn_share = (Button) findViewById(R.id.btn_share);
        btn_share_copy = (Button) findViewById(R.id.btn_share_copy);
        tv_state = (TextView) findViewById(R.id.tv_state);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        // Every listener is the activity itself, and onClick dispatches on the view id.
        tv_ssid.setOnClickListener(this);
        rl_save.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        tv_des_info.setOnClickListener(this);
        iv_pwd_check.setOnClickListener(this);
        btn_share_copy.setOnClickListener(this);
    }
    
    @Override
    protected int getContentResId() {
        return R.layout.act_wifi_qrcode;
    }
    
    @Override
    protected String getLeftTitle() {
        return "一键分享WIFI";
    }

    /**
     * 接收广播当连接wifi并生成二维码后刷新数据库
     */
    class ReFreshDbReceiver extends BroadRecevier {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            // Reloads tb_wifi in the background each time inOrUpDB announces a change.
            thread();
        }
    }

    @Override
    protected void onDestroy() {
        // NetworkConnectChangedReceiver sets its own field to null after unregistering, so this
        // check skips a second unregister.
        if (networkConnectChangedReceiver != null) {
            unregisterReceiver(networkConnectChangedReceiver);
        }
        if (reFreshDbReceiver != null) {
            unregisterReceiver(reFreshDbReceiver);
        }
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 分享
            case R.id.btn_share:
                shareWifi();
                break;
            // 复制
            case R.id.btn_share_copy:
                // The password is copied to the clipboard before shareWifiTxt runs its checks, so
                // it is copied even when sharing is then refused.
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip;
                String text;
                text = et_pwd.getText().toString();
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                shareWifiTxt();
                break;
            // 选择历史记录
            case R.id.tv_ssid:
                checkWifi();
                break;
            // 保存分享
            case R.id.rl_save:
                // Saving needs an SSID and a password of at least 8 characters (length > 7). On
                // success it locks the password field and shows the toggle and change-password
                // text. The UI changes as soon as share_wifi returns, before any connection is
                // checked.
                if(!TextUtils.isEmpty(tv_ssid.getText().toString())&&!TextUtils.isEmpty(et_pwd.getText().toString())){
                    if (et_pwd.getText().toString().length() >7) {
                        share_wifi();
                        rl_save.setVisibility(View.GONE);
                        et_pwd.setEnabled(false);
                        iv_pwd_check.setVisibility(View.VISIBLE);
                        tv_des_info.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(context, "密码长度不能小于8位", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(context, "未连接WIFI或者密码为空", Toast.LENGTH_SHORT).show();
                }
                break;
            // 暗码显示密码
            case R.id.iv_pwd_check:
                // isAlterPwd records which input type et_pwd currently has and which icon goes
                // with it. Each tap switches both.
                if (!isAlterPwd) {
                    iv_pwd_check.setBackgroundResource(R.drawable.display);
                    et_pwd.setInputType(0x00000002);
                    isAlterPwd = true;
                } else {
                    iv_pwd_check.setBackgroundResource(R.drawable.hide);
                    et_pwd.setInputType(0x00000012);
                    isAlterPwd = false;
                }
                break;
            // 修改密码
            case R.id.tv_des_info:
                alertPwd();
                break;
        }
    }

    /** 悬浮分享图片 **/
    private void shareWifi() {
        // Only a pair that already has a saved image can be shared, which means a QR code was
        // generated for exactly this SSID and password.
        if (!TextUtils.isEmpty(tv_ssid.getText().toString()) && !TextUtils.isEmpty(et_pwd.getText().toString())) {
            TrackingHelper.trkButtonClickNextSend("分享");
            // 图片名称为ssid加密码
            String fileName = tv_ssid.getText().toString() + et_pwd.getText().toString();
            // 将图片名称转成MD5加密的字符串
            String md5File = CommonUtil.mD5crypt(fileName);
            // 创建文件对象
            File file = new File(SAVE_PIC_PATH,md5File+".jpg");
            if (file.exists()) {
                // Passed to ShareDialogActivity as "ssid#password", with TYPE "0" for this image
                // share.
                String s = tv_ssid.getText().toString() + "#" + et_pwd.getText().toString();
                Intent intent = new Intent(context, ShareDialogActivity.class);
                intent.putExtra("SSID_PWD", s);
                intent.putExtra("TYPE", "0");
                startActivity(intent);
            } else {
                Toast.makeText(context, "先保存WIFI密码再分享", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请先输入WIFI密码", Toast.LENGTH_SHORT).show();
        }
    }

    /** 悬浮分享文本 **/
    private void shareWifiTxt() {
        if (!TextUtils.isEmpty(tv_ssid.getText().toString()) && !TextUtils.isEmpty(et_pwd.getText().toString())) {
            TrackingHelper.trkButtonClickNextSend("分享");
            String fileName = tv_ssid.getText().toString() + et_pwd.getText().toString();
            String md5File = CommonUtil.mD5crypt(fileName);
            // 创建文件对象
            File file = new File(SAVE_PIC_PATH,md5File+".jpg");
            if (file.exists()) {
                String s = tv_ssid.getText().toString() + "#" + et_pwd.getText().toString();
                Intent intent = new Intent(context, ShareDialogActivity.class);
                intent.putExtra("SSID_PWD", s);
                // This differs from shareWifi only in TYPE "1", used for the text share.
                intent.putExtra("TYPE", "1");
                startActivity(intent);
            } else {
                Toast.makeText(context, "先保存WIFI密码再分享", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请先输入WIFI密码", Toast.LENGTH_SHORT).show();
        }
    }

    /** 修改WIFI密码 **/
    private void alertPwd() {
        final AlertPwdDialog alertPwdDialog = new AlertPwdDialog(
                context);
        alertPwdDialog.show();
        //修改密码
        alertPwdDialog.btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new password must have at least 8 characters. It replaces et_pwd, and
                // share_wifi then checks it by reconnecting.
                if(!TextUtils.isEmpty(alertPwdDialog.getPwd())&&alertPwdDialog.getPwd().length()>7){
                    alertPwdDialog.cancel();
                    String str_pwd  = alertPwdDialog.getPwd();
                    et_pwd.setText(str_pwd);
                    share_wifi();
                }else{
                    Toast.makeText(context, "密码长度不能小于8位", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //取消修改
        alertPwdDialog.btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPwdDialog.cancel();
            }
        });
    }

    /** 查看保存的wifi **/
    private void checkWifi() {
        // The popup opens only when the background load has found saved networks.
        if (wifiList != null && wifiList.size() > 0) {
            showPopu();
        } else {
            Toast.makeText(context, "你没有没有保存的WIFI账号", Toast.LENGTH_SHORT).show();
        }
    }

    /** 弹出wifi列表 **/
    private void showPopu() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_list, null);
        ListView lv_wifi = (ListView) contentView.findViewById(R.id.lv_wifi);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // The adapter is kept in a field so that handler can refresh it after a later reload.
        wifiAdapter = new WifiAdapter(context, wifiList);
        lv_wifi.setAdapter(wifiAdapter);
        lv_wifi.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Picking a saved network fills both fields and shows its stored image if one
                // exists for that pair.
                tv_ssid.setText(wifiList.get(position).ssid);
                et_pwd.setText(wifiList.get(position).pwd);
                getBitMap();
            }
        });
        // The popup is shifted upward by one row per saved network plus one, each row taken as
        // tall as tv_ssid. With 3 entries and a 40 px tv_ssid, the y offset is -3*40 - 40 = -160
        // px.
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        // 设置弹框背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_100x100));
        // 每行高度按tv_ssid的高度计算
        int dimensionPixelOffset = tv_ssid.getHeight();
        // 按列表行数向上偏移，显示在tv_ssid上方
        popupWindow.showAsDropDown(tv_ssid, 0, -wifiList.size() * dimensionPixelOffset - dimensionPixelOffset);
    }

    /** 分享WIFI **/
    private void share_wifi() {
        // A dialog opens only for scan results whose SSID equals the shown name. If there is no
        // match, or scanResultList is null, nothing happens and no message is shown.
        if (!TextUtils.isEmpty(tv_ssid.getText().toString()) && !TextUtils.isEmpty(et_pwd.getText().toString())) {
            if(scanResultList!=null){
                for(final ScanResult scanResult:scanResultList){
                    // 扫描结果中与当前名称一致的WIFI
                    if(tv_ssid.getText().toString().equals(scanResult.SSID)){
                        // 获取scanResult类型
                        //type-----------1:wpa且wep，2:wep，3:其他
                        final int type;
                        String capabilites = scanResult.capabilities;
                        // Capability strings decide the type. "[WPA2-PSK-CCMP][ESS]" contains WPA
                        // but not WEP, so it gets 3. A string with both gets 1, and one with only
                        // WEP gets 2.
                        if(capabilites.contains("WPA")&&capabilites.contains("WEP")){
                            type = 1;
                        }else if(capabilites.contains("WEP")){
                            type = 2;
                        }else{
                            type = 3;
                        }
                        //连接wifi
                        final LinkWifiDialog linkWifiDialog = new LinkWifiDialog(
                                this,tv_ssid.getText().toString());
                        linkWifiDialog.showWifiname();
                        linkWifiDialog.show();
                        linkWifiDialog.btn_submit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                linkWifiDialog.cancel();
                                // Each matching scan result and its type are captured by this
                                // listener, so a confirmation connects with that result's security
                                // type.
                                linkWifi(scanResult, type);
                            }
                        });
                        linkWifiDialog.btn_cancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling leaves no new QR code and reports the check as
                                // failed.
                                tv_state.setText("WIFI密码验证失败");
                                Toast.makeText(context, "取消生成二维码", Toast.LENGTH_SHORT).show();
                                linkWifiDialog.cancel();
                            }
                        });
                    }
                }
            }
        } else {
            Toast.makeText(context, "未连接WIFI或者密码为空", Toast.LENGTH_SHORT).show();
        }
    }

    /** 动态创建wifi并连接 **/
    private void linkWifi(final ScanResult scanResult,final int type) {
        // Spins iv_state three full turns (0 to 1080 degrees) around its center while the check
        // runs.
        RotateAnimation animation = new  RotateAnimation(0, 1080,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //动画的持续时间，单位为ms
        animation.setDuration(4000);
        iv_state.setAnimation(animation);
        tv_state.setText("正在验证WIFI密码");
        WifiConfiguration wifiConfiguration = wifiAdmin.CreateWifiInfo(tv_ssid.getText().toString(), et_pwd.getText().toString(), type);
        // A false result from addNetwork is treated as a wrong password at once. A true result is
        // checked again after a 5000 ms delay.
        boolean addNetwork = wifiAdmin.addNetwork(wifiConfiguration);
        // 如果能够连接上
        if (addNetwork) {
            // 连接wifi需要时间,延时5秒钟
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 判断WIFI当前是否已连接
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    // Success requires the Wi-Fi network to be connected and the current SSID to
                    // equal the scanned one. WifiManager reports it in quotes, so "Home" is
                    // compared as "\"Home\"".
                    boolean connected = isConnected() && ("\"" + scanResult.SSID + "\"").equals(wifiManager.getConnectionInfo().getSSID());
                    if (connected) {
                        // For SSID Home, password 12345678 and type 3, result becomes
                        // "Home#12345678#3". createCode then saves the image under the name from
                        // "Home12345678", which is what getBitMap and the share methods look up.
                        result = "";
                        result += scanResult.SSID;
                        result += "#";
                        result += et_pwd.getText().toString();
                        result += "#";
                        result +=type;
                        generate(result);
                        tv_state.setText("WIFI密码正确");
                        Toast.makeText(context, "WIFI连接成功，已生成二维码", Toast.LENGTH_SHORT).show();
                        // 更新数据库
                        inOrUpDB();
                    } else {
                        tv_state.setText("密码错误请重新输入");
                        Toast.makeText(context, "密码错误请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 5000);
        } else {
            // A failed add shows the same message as a failed connection.
            tv_state.setText("密码错误请重新输入");
            Toast.makeText(context, "密码错误请重新输入", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * WIFI是否已连接
     */
    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo counts as not connected.
        return (ni != null && ni.getState() == NetworkInfo.State.CONNECTED);
    }

    /** 查找DB并更新 **/
    private void inOrUpDB() {
        // An existing row for the SSID gets only its password updated, and its type stays as it
        // was. A new row takes its type from the third field of result.
        boolean findSsidByDb = findDbBySSID();
        if (findSsidByDb) {
            SQLiteDatabase database = dbHlep.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("pwd", et_pwd.getText().toString());
                database.update("tb_wifi", values, "_ssid=?", new String[] {tv_ssid.getText().toString()});
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.close();
            }
        } else {
            SQLiteDatabase database = dbHlep.getWritableDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put("_ssid", tv_ssid.getText().toString());
                values.put("pwd", et_pwd.getText().toString());
                // The type is stored only when result has at least three '#' fields. Placeholder
                // text never does.
                if(result!=null&&result.split("#").length>2&&result.split("#")[2]!=null){
                    values.put("type", result.split("#")[2]);
                }
                // The insert runs on the main thread in the delayed callback. The REFRESH_DB
                // broadcast afterwards makes ReFreshDbReceiver reload wifiList.
                database.insert("tb_wifi", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.close();
            }
        }
        // 更新wifi账号数据库
        sendBroadcast(new Intent(REFRESH_DB));
    }

    /** 生成二维码 **/
    private void generate(String result) {
        // Only non-empty text is encoded. A WriterException from createCode is printed, and the
        // old image stays in place.
        if (!TextUtils.isEmpty(result) && result != null) {
            try {
                if (!"".equals(result) && result.length() >= 1) {
                    createCode(result);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成二维码
     */
    private void createCode(String result) throws WriterException {
        // The UTF-8 hint lets non-ASCII SSIDs and passwords be encoded.
        Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 定义参数，指定字符串字符集（utf-8）
        // 根据传入的字符串生成width*width的二维码矩阵
        BitMatrix deMatrix = new QRCodeWriter().encode(result, BarcodeFormat.QR_CODE, width, width, hst);
        // One ARGB value per pixel, in row-major order (index y * width + x), matching the width
        // stride given to setPixels.
        int[] pixels = new int[width * width];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                if (deMatrix.get(x, y)) {
                    // Dark modules become opaque black and light ones opaque white.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
        iv_code.setImageBitmap(bitmap);
        // Only content with at least one '#' is saved, named from the first two fields, SSID and
        // password. Placeholder text is shown but never written.
        String[] split = result.split("#");
        if(split!=null&&split.length>1){
            String fileName = split[0]+split[1];
            saveFile(bitmap, fileName);
        }
    }

    /** 保存到本地 **/
    public void saveFile(Bitmap bm, String fileName) {
        // The image is written only when external storage is emulated or mounted. Otherwise the
        // user is told saving failed.
        if (Environment.isExternalStorageEmulated() || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The folder is created on first use.
            File foder = new File(SAVE_PIC_PATH);
            if (!foder.exists()) { // 判断此文件夹存在
                foder.mkdirs();
            }
            //将名称转换位MD5加密
            String md5name = CommonUtil.mD5crypt(fileName);
            //以MD5名称保存为jpg
            File myCaptureFile = new File(SAVE_PIC_PATH,md5name+".jpg");
            // An existing file with this name is kept as is. A second save of the same SSID and
            // password writes nothing.
            if (!myCaptureFile.exists()){
                BufferedOutputStream bos = null;
                try {
                    myCaptureFile.createNewFile();
                    bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    // Setting bos to null after a good close keeps the finally block from closing
                    // it again.
                    bos = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partly written file is deleted, so a broken image cannot later pass the
                    // exists() checks.
                    myCaptureFile.delete();
                    Toast.makeText(context, "WIFI账号保存失败", Toast.LENGTH_SHORT).show();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            Toast.makeText(context, "WIFI账号保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * wifi连接广播状态
     */
    class NetworkConnectChangedReceiver extends BroadRecevier {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only broadcasts that carry a NetworkInfo extra are handled.
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                if (isConnected) {
                    // On connection the SSID is filled in. The receiver unregisters itself only
                    // once tv_ssid is non-empty, so an SSID that getWifi could not parse keeps it
                    // listening.
                    getWifi();
                    if(!TextUtils.isEmpty(tv_ssid.getText().toString())){
                        unregisterReceiver(networkConnectChangedReceiver);
                        networkConnectChangedReceiver = null;
                    }
                } else {
                    try {
                        // Any state other than connected replaces the code with placeholder text,
                        // which is not saved.
                        createCode("请先连接WIFI");
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
