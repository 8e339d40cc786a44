/*
 * Shows a menu of share targets and sends a text, a link or the value passed in the "SSID_PWD"
 * extra to the target the user taps. onCreate reads the "SSID_PWD" and "TYPE" extras, builds the
 * account-and-password text once, then wires one click listener per target. Every target except
 * SMS and Cancel first opens a CustomDialog, and the share starts only from that dialog's confirm
 * callback. Each callback picks one of three payloads: ssid_pwd is null (download-link text), type
 * is "0" (ssid_pwd is passed on as-is), or anything else (ssid_pwd_txt). The Weibo path can detour
 * through OAuth, which AuthDialogListener finishes.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseDialogActivity;
import com.fenraren.dialog.CustomDialog;
import com.fenraren.util.ShareIMAsync;
import com.fenraren.util.ShareMMAsync;
import com.fenraren.util.ShareUtil;
import com.fenraren.util.ShareWeiBoAsync;
import com.fenraren.util.TrackingHelper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.AccessTokenKeeper;

/**
 * The view fields and payload strings are shared by all the anonymous listeners, which read them
 * only when clicked, after onCreate has set them.
 */
public class ShareDialogActivity extends BaseDialogActivity {

    /**
     * Assigned only when the stored token is not valid, just before authorization starts.
     */
    private Weibo mWeibo;
    private Context mContext;
    /**
     * Reread from AccessTokenKeeper on each Weibo confirm, and replaced by AuthDialogListener when
     * authorization returns.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Overwritten in onCreate with the intent extra, which is null when the caller did not set it;
     * every share branch treats null as "share the download link".
     */
    private String ssid_pwd = "";
    /**
     * Only compared as "0".equals(type), so a null or missing extra falls into the non-"0" branch
     * without throwing.
     */
    private String type = "";
    /**
     * Stays "" unless ssid_pwd splits into at least two parts, so the non-"0" branches can share
     * an empty text.
     */
    private String ssid_pwd_txt = "";
    /**
     * Used as the description only in the type "0" branches of the two-button share targets below.
     */
    private String wifiDes = "我正在使用#示例营业厅#，分享一个wifi秘密给你，请扫左边二维码获取密码";
    /**
     * Shown as the body of every confirmation dialog and also used as the description of the
     * download-link shares.
     */
    private String desc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        mContext = this;
        // getStringExtra returns null when the extra is absent, which replaces the "" initial
        // value.
        ssid_pwd = getIntent().getStringExtra("SSID_PWD");
        type = getIntent().getStringExtra("TYPE");
        final TextView mTvDuanXin = (TextView) findViewById(R.id.tv_duanxin);
        final TextView mTvWeiBo = (TextView) findViewById(R.id.tv_weibo);
        final TextView mTvMM = (TextView) findViewById(R.id.tv_mm);
        final TextView mTvMM_Peng = (TextView) findViewById(R.id.tv_mm_peng);
        final TextView mTvIM = (TextView) findViewById(R.id.tv_im);
        final TextView mTvIM_Peng = (TextView) findViewById(R.id.tv_im_peng);
        final TextView mTvCancel = (TextView) findViewById(R.id.cancel);
        // Must be read before any listener runs, since each confirmation dialog uses it.
        desc = getString(R.string.sms_tips);
        // For example "Home#abc123" splits into ["Home","abc123"], so the text names Home as the
        // account and abc123 as the password. Only the first two parts are used.
        if (!TextUtils.isEmpty(ssid_pwd) && ssid_pwd != null) {
            String[] split = ssid_pwd.split("#");
            // String.split drops trailing empty strings, so "Home#" gives ["Home"] and "Home"
            // gives one part too; both leave ssid_pwd_txt as "".
            if (split != null && split.length > 1) {
                ssid_pwd_txt = "我正在使用#示例营业厅#wifi分享功能，分享一个wifi账号密码给你.\n" + "WIFI账号:" + split[0] + "\n" +
                        "WIfi密码:" + split[1];
            }
        }
        // The SMS target skips the confirmation dialog and hands both raw extras, unchanged, to
        // ShareActivity.
        mTvDuanXin.setOnClickListener(new View.OnClickListener() {// 短信分享
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShareDialogActivity.this, ShareActivity.class);
                        intent.putExtra("SSID_PWD", ssid_pwd);
                        intent.putExtra("TYPE", type);
                        startActivity(intent);
                        // Closing here means the menu does not reappear when the user backs out of
                        // ShareActivity.
                        finish();
                    }
                });
        mTvWeiBo.setOnClickListener(new View.OnClickListener() {// 微博分享
                    @Override
                    public void onClick(View v) {
                        // The dialog object is final so the confirm callback can cancel it.
                        // Nothing is shared if the dialog is dismissed another way.
                        final CustomDialog dialog = new CustomDialog();
                        dialog.shareDialog(mContext, "分享至新浪微博", desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                // Reading the stored token on each confirm lets a token saved by
                                // AuthDialogListener take effect on the next tap.
                                mAccessToken = AccessTokenKeeper.readAccessToken(ShareDialogActivity.this);
                                // With a valid session the share starts at once. Otherwise the
                                // share is left to AuthDialogListener.onComplete after login.
                                if (mAccessToken.isSessionValid()) {
                                    if (ssid_pwd != null) {
                                        // In the "0" branch the raw ssid_pwd goes as the third
                                        // argument beside the download text. In the other branch
                                        // the composed account text goes with null.
                                        if ("0".equals(type)) {
                                            new ShareWeiBoAsync(mContext,
                                                    "示例营业厅，功能强大，界面时尚。随时随地查消费，充值，办业务，还可以买手机，免费下应用，换彩铃，看图......功能太多说不完，推荐下载体验。http://app.example/download.htm",
                                                    ssid_pwd, "首页-广东天翼分享-微博分享")
                                                    .execute();
                                        } else {
                                            // 分享账号和密码文本
                                            new ShareWeiBoAsync(mContext, ssid_pwd_txt, null,
                                                    "首页-广东天翼分享-微博分享").execute();
                                        }
                                    } else {
                                        // URL分享
                                        new ShareWeiBoAsync(mContext,
                                                "示例营业厅，功能强大，界面时尚。随时随地查消费，充值，办业务，还可以买手机，免费下应用，换彩铃，看图......功能太多说不完，推荐下载体验。http://app.example/download.htm",
                                                null, "首页-广东天翼分享-微博分享").execute();
                                    }
                                } else {
                                    // 授权
                                    mWeibo = Weibo.getInstance(ShareUtil.SINA_APP_KEY, ShareUtil.REDIRECT_URL,
                                            ShareUtil.SCOPE);
                                    // The result arrives in AuthDialogListener. There, success
                                    // shares only the download text, whatever ssid_pwd and type
                                    // hold.
                                    mWeibo.anthorize(mContext, new AuthDialogListener());
                                }
                            }
                        });
                    }
                });
        // This target and the three below it share one pattern: confirm, check that the target app
        // is installed, then pick the payload. The only differences are the package checked, the
        // async class, the dialog title and the last constructor argument.
        mTvMM.setOnClickListener(new View.OnClickListener() {// 微信好友分享
                    @Override
                    public void onClick(View v) {
                        final CustomDialog dialog = new CustomDialog();
                        dialog.shareDialog(mContext, "分享至微信", desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                // getPackageInfo throws NameNotFoundException when the package is
                                // not installed, so pi stays null and the missing-app branch runs.
                                PackageInfo pi = null;
                                try {
                                    pi = getPackageManager().getPackageInfo(
                                            "com.tencent.mm",
                                            0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    TrackingHelper.trkExceptionInfo("onClick", e);
                                }
                                // When the package is found the share task runs and the activity
                                // stays open. When it is missing, a toast is shown and the
                                // activity closes.
                                if (pi != null) {
                                    if (ssid_pwd != null) {
                                        if ("0".equals(type)) {
                                            // The last argument is 0 for this friend share and 1
                                            // in the matching moments listener. The other
                                            // arguments match across the pair.
                                            new ShareMMAsync(mContext, "扫描二维码，获取密码", wifiDes, ssid_pwd, "wifi", 0).execute();
                                        } else {
                                            new ShareMMAsync(mContext, "示例营业厅", ssid_pwd_txt, null, "", 0).execute();
                                        }
                                    } else {
                                        new ShareMMAsync(mContext, "示例营业厅", desc, null, "http://app.example/download.htm", 0).execute();
                                    }
                                } else {
                                    // The "no app available" toast uses mContext, so it is created
                                    // before finish() starts closing the activity.
                                    Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                    }
                });
        // Same as the friend listener above, checking the same package, but passing 1 as the last
        // argument of every ShareMMAsync call.
        mTvMM_Peng.setOnClickListener(new View.OnClickListener() {// 微信朋友圈分享
                    @Override
                    public void onClick(View v) {
                        final CustomDialog dialog = new CustomDialog();
                        dialog.shareDialog(mContext, "分享至微信朋友圈", desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                PackageInfo pi = null;
                                try {
                                    pi = getPackageManager().getPackageInfo(
                                            "com.tencent.mm",
                                            0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    TrackingHelper.trkExceptionInfo("onClick", e);
                                }
                                if (pi != null) {
                                    if (ssid_pwd != null) {
                                        if ("0".equals(type)) {
                                            new ShareMMAsync(mContext, "扫描二维码，获取密码", wifiDes, ssid_pwd, "wifi", 1).execute();
                                        } else {
                                            new ShareMMAsync(mContext, "示例营业厅", ssid_pwd_txt, null, "", 1).execute();
                                        }
                                    } else {
                                        new ShareMMAsync(mContext, "示例营业厅", desc, null, "http://app.example/download.htm", 1).execute();
                                    }
                                } else {
                                    Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                    }
                });
        // Checks for package im.yixin and shares through ShareIMAsync, with the same three payload
        // branches and 0 as the last argument.
        mTvIM.setOnClickListener(new View.OnClickListener() {// 易信好友分享
                    @Override
                    public void onClick(View v) {
                        final CustomDialog dialog = new CustomDialog();
                        dialog.shareDialog(mContext, "分享至易信", desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                PackageInfo pi = null;
                                try {
                                    pi = getPackageManager().getPackageInfo(
                                            "im.yixin",
                                            0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    TrackingHelper.trkExceptionInfo("onClick", e);
                                }
                                if (pi != null) {
                                    if (ssid_pwd != null) {
                                        if ("0".equals(type)) {
                                            new ShareIMAsync(mContext, "扫描二维码，获取密码", wifiDes, ssid_pwd, "wifi", 0).execute();
                                        } else {
                                            new ShareIMAsync(mContext, "示例营业厅", ssid_pwd_txt, null, "", 0).execute();
                                        }
                                    } else {
                                        new ShareIMAsync(mContext, "示例营业厅", desc, null, "http://app.example/download.htm", 0).execute();
                                    }
                                } else {
                                    Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                    }
                });
        // Same as the im.yixin friend listener, but passing 1 as the last argument.
        mTvIM_Peng.setOnClickListener(new View.OnClickListener() {// 易信朋友圈分享
                    @Override
                    public void onClick(View v) {
                        final CustomDialog dialog = new CustomDialog();
                        dialog.shareDialog(mContext, "分享至易信朋友圈", desc, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                PackageInfo pi = null;
                                try {
                                    pi = getPackageManager().getPackageInfo(
                                            "im.yixin",
                                            0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                    TrackingHelper.trkExceptionInfo("onClick", e);
                                }
                                if (pi != null) {
                                    if (ssid_pwd != null) {
                                        if ("0".equals(type)) {
                                            new ShareIMAsync(mContext, "扫描二维码，获取密码", wifiDes, ssid_pwd, "wifi", 1).execute();
                                        } else {
                                            new ShareIMAsync(mContext, "示例营业厅", ssid_pwd_txt, null, "", 1).execute();
                                        }
                                    } else {
                                        new ShareIMAsync(mContext, "示例营业厅", desc, null, "http://app.example/download.htm", 1).execute();
                                    }
                                } else {
                                    Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        });
                    }
                });
        // Closes the menu without sharing.
        mTvCancel.setOnClickListener(new View.OnClickListener() {// 取消分享
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Starts the tracking session under a fixed page name on each resume. onStop ends it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "广东天翼分享");
    }

    /**
     * Paired with the start call in onResume, so each visible period is tracked as its own
     * session.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * Receives the result of mWeibo.anthorize. All three failure callbacks close the activity.
     * Only a valid token leads to a share.
     */
    class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // Both values come back as strings from the authorization bundle, and
            // Oauth2AccessToken is built from the pair.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            mAccessToken = new Oauth2AccessToken(token, expires_in);
            // If the token is not valid, nothing is saved or shared and the activity stays open.
            if (mAccessToken.isSessionValid()) {
                // Saving the token lets the next Weibo confirm pass the isSessionValid check and
                // share without logging in again.
                AccessTokenKeeper.keepAccessToken(ShareDialogActivity.this,
                        mAccessToken);
                // The third argument is always null here, so even a type "0" request sends only
                // the download text once login succeeds.
                new ShareWeiBoAsync(mContext,
                        "示例营业厅，功能强大，界面时尚。随时随地查消费，充值，办业务，还可以买手机，免费下应用，换彩铃，看图......功能太多说不完，推荐下载体验。http://app.example/download.htm",
                        null, "首页-广东天翼分享-微博分享").execute();
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            // A dialog error ends the share flow by closing the activity, the same as cancel and a
            // Weibo exception below.
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            finish();
        }
    }
}
