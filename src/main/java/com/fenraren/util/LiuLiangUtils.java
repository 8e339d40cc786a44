/*
 * Stores a pair of identifiers, an app ID and a device ID, in private SharedPreferences and
 * mirrors them to a text file on external storage as "appId#deviceId". saveOnly makes and writes
 * both values. getOnly reads them back from preferences and turns to the file only when both
 * preference values are empty. Callers see null from getOnly when nothing has been saved yet,
 * which signals that saveOnly should run.
 */
package com.fenraren.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.fenraren.bean.LlzzOnly;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

public class LiuLiangUtils {
    private static String APPID_NAME = "appidName";

    /**
     * This MD5 result is both the preferences key for the app ID and the base name of the backup
     * file, so changing APPID_NAME orphans values already saved.
     */
    private static String name = CommonUtil.mD5crypt(APPID_NAME);
    private final static String APPID = "appld";

    /**
     * 获取唯一标示
     */
    @SuppressLint("NewApi")
    public static LlzzOnly getOnly(Context context) {

        LlzzOnly llzzOnly = null;
        String deviceId = context.getSharedPreferences(APPID, Context.MODE_PRIVATE).getString(
                "imi", "");
        String appId = context.getSharedPreferences(APPID, Context.MODE_PRIVATE).getString(name,
                "");
        // The file is read only when both preference values are empty, as after app data is
        // cleared while external storage stays.
        if ("".equals(deviceId) && "".equals(appId)) {
            try {

                String path = Environment.getExternalStorageDirectory().getPath()
                        + "/gdzt/files/";
                File up = new File(path, name + ".txt");
                if (up.exists()) {
                    FileInputStream fis;
                    fis = new FileInputStream(up);
                    // available() gives the remaining byte count of a local file, so the whole
                    // file is read in one call.
                    byte[] buffer = new byte[fis.available()];
                    fis.read(buffer);
                    String str = EncodingUtils.getString(buffer, "UTF-8");
                    // The text before the first '#' is the app ID and the text after it is the
                    // device ID. A file with no '#' fills only the app ID.
                    String[] strs = str.split("#");
                    if (strs != null && strs.length > 0) {
                        appId = strs[0];
                        if (strs.length > 1) {
                            deviceId = strs[1];
                        }

                    }
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Null is returned only when both IDs are empty, so one present value is enough to build a
        // result.
        if ((appId != null && !"".equals(appId)) || (deviceId != null && !"".equals(deviceId))) {
            llzzOnly = new LlzzOnly();
            llzzOnly.setAppId(appId);
            llzzOnly.setDeviceId(deviceId);
        }

        return llzzOnly;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static LlzzOnly saveOnly(Context context) {
        LlzzOnly llzzOnly = new LlzzOnly();
        // 获取deviceid
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony ID can be null, and it is hashed only when present. Otherwise null goes
        // into the result and the preferences.
        String deviceId = tm.getDeviceId();

        if (deviceId != null) {
            deviceId = CommonUtil.mD5crypt(deviceId);
        }

        llzzOnly.setDeviceId(deviceId);


        // 获取appid
        StringBuffer sb = new StringBuffer();
        Random ran = new Random();
        // Eight random digits form the number, and leading zeros drop out on parsing: "00123456"
        // becomes 123456. The largest value, 99999999, still fits in an int.
        for (int i = 0; i < 8; i++) {
            sb.append(ran.nextInt(10));
        }
        int randomNumber = Integer.parseInt(sb.toString());
        long now = System.currentTimeMillis();
        String userNumber = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userNumber", "");
        // randomNumber + now is added as numbers before userNumber is appended. For example,
        // 12345678 + 1000 gives "12346678" followed by the number.
        String appId = CommonUtil.mD5crypt(randomNumber + now + userNumber);
        llzzOnly.setAppId(appId);


        SharedPreferences share = context.getSharedPreferences(APPID, Context.MODE_PRIVATE);
        // commit writes synchronously, so getOnly called right after sees both values.
        share.edit().putString(name, appId).putString("imi", deviceId).commit();

        boolean hasSDCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (hasSDCard) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/gdzt/files/";

            // 创建目录
            File up = new File(path);
            if (!up.exists()) {
                up.mkdirs();
            }
            // 创建文件
            File newfile = new File(path, name + ".txt");
            // An existing backup file is never overwritten, so after a second saveOnly the file
            // keeps the first IDs while the preferences hold the new ones.
            if (!newfile.exists()) {
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(newfile);
                    fOut.write((appId + "#" + deviceId).getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        }
        return llzzOnly;
    }

}
