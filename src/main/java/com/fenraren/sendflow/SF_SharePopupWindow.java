/*
 * Bottom popup offering share targets plus a cancel button, whose clicks go to the caller's
 * listener. The stats constructor builds a message from the flow total and percentile, and leaves
 * url unset until a button is tapped; shareType then builds a link carrying an AES-encrypted,
 * masked phone and the same stats. The other constructor uses a fixed message and link.
 * Construction dims the host window to 0.4 alpha, and any dismiss restores it to 1.0, so the
 * context must be an Activity. Each share checks that the target package is installed, or that a
 * stored Weibo token is valid, before starting an async sharer.
 */
package com.fenraren.sendflow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.util.AES;
import com.fenraren.util.ShareIMAsync;
import com.fenraren.util.ShareMMAsync;
import com.fenraren.util.ShareUtil;
import com.fenraren.util.ShareWeiBoAsync;
import com.fenraren.util.TrackingHelper;
import com.sina.weibo.sdk.log.Log;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.AccessTokenKeeper;

/**
 * 分享
 */
public class SF_SharePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View mMenuView;
    private View.OnClickListener onclick;
    private SharedPreferences user;
    private AES aes;
    /**
     * Stays null in stats mode until shareType succeeds.
     */
    private String url;
    private String msg;
    private String totalFlow, percent;
    private Oauth2AccessToken mAccessToken;
    private Weibo mWeibo;
    /**
     * True only for the stats constructor; onClick uses it to decide whether to rebuild url with
     * encrypted stats.
     */
    private boolean top_share;

    //top分享入口

    public SF_SharePopupWindow(Context context, String totalFlow, String percent, View.OnClickListener onclick) {
        // Dimming happens here at construction, not when the popup is shown. A non-Activity
        // context fails the cast.
        super(context);
        this.mContext = context;
        this.onclick = onclick;
        this.totalFlow = totalFlow;
        this.percent = percent;
        top_share = true;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sf_share_pop, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体不可获得焦点
        this.setFocusable(false);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //外层背景变暗
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = 0.4f;
        ((Activity) mContext).getWindow().setAttributes(lp);

        //设置PopupWindow被释放后外层背景恢复亮度
        this.setOnDismissListener(new OnDismissListener() {
            // Runs on every dismiss, whether from cancle() or from outside touches, so the host
            // window never stays dimmed.
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                        .getAttributes();
                lp.alpha = 1.0f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });

        mMenuView.findViewById(R.id.btn_yx).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_yxq).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_wx).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_wxq).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_wb).setOnClickListener(this);
        // Cancel goes to the caller's listener, not to onClick below, so the caller decides how to
        // close the popup.
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(onclick);

        // Read later by shareType for the stored userNumber.
        user = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Example: totalFlow "120" and percent "85" give a message naming 120M and 85%.
        msg = "我本月累计转赠了" + totalFlow + "M流量，打败了" + percent + "%的用户";
    }

    //媒体上面分享入口

    public SF_SharePopupWindow(Context context, View.OnClickListener onclick) {
        // Leaves totalFlow, percent and user unset. Those fields are used only by shareType, which
        // runs only when top_share is true.
        super(context);
        this.mContext = context;
        this.onclick = onclick;
        top_share = false;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sf_share_pop, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //外层背景变暗
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = 0.4f;
        ((Activity) mContext).getWindow().setAttributes(lp);

        //设置PopupWindow被释放后外层背景恢复亮度
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                        .getAttributes();
                lp.alpha = 1.0f;
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });

        mMenuView.findViewById(R.id.btn_yx).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_yxq).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_wx).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_wxq).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_wb).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(onclick);

        msg = "我正在使用广东天翼流量转赠功能，大家也来试试吧";
        url = "http://share.example/app.htm";
    }

    @Override
    public void onClick(View v) {
        // In stats mode each tap first rebuilds url: type 0 for the com.tencent.mm buttons, and
        // type 1 for the im.yixin buttons and Weibo. Scene 0 shares to a friend and scene 1 to the
        // friend circle.
        switch (v.getId()) {
            case R.id.btn_wx://微信好友
                if (top_share) {
                    shareType(0);
                }
                shareWx(0);
                break;
            case R.id.btn_wxq://微信朋友圈
                if (top_share) {
                    shareType(0);
                }
                shareWx(1);
                break;
            case R.id.btn_yx://易信好友
                if (top_share) {
                    shareType(1);
                }
                shareYx(0);
                break;
            case R.id.btn_yxq://易信朋友圈
                if (top_share) {
                    shareType(1);
                }
                shareYx(1);
                break;
            case R.id.btn_wb://新浪微博
                if (top_share) {
                    shareType(1);
                }
                shareWb();
                break;
        }
    }

    //加密
    private void shareType(int type) {
        // Builds url as one of two page addresses followed by the hex form of the AES-encrypted
        // text "maskedPhone,totalFlow,percent". Masking keeps the first three characters and
        // everything from index 7, so "12345678901" becomes "123****8901".
        try {
            aes = new AES();

            // With the empty default, or any number shorter than seven characters, substring
            // throws. The catch then logs it and url keeps its previous value.
            String phone = user.getString("userNumber", "");
            String urltype;
            // Type 0 selects the main page, and any other value selects the index page.
            if (type == 0) {
                urltype = "http://203.0.113.28:8082/mall/nodes/main.html?s=";
            } else {
                urltype = "http://203.0.113.28:8082/mall/nodes/index.html?s=";
            }
            url = urltype
                    + AES.bytesToHex(aes.encrypt(phone.substring(0, 3) + "****" + phone.substring(7) + ","
                    + totalFlow + "," + percent));
            Log.d("URL", url);
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("SF_SharePopupWindow", e);
        }
    }

    /**
     * Public way to dismiss, which also fires the listener that restores brightness.
     */
    public void cancle() {
        this.dismiss();
    }

    //易信分享
    private void shareYx(int scene) {
        // getPackageInfo throws NameNotFoundException when im.yixin is not installed. info then
        // stays null and a toast is shown instead of sharing.
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo("im.yixin", 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("shareYx", e);
        }
        if (info != null) {
            new ShareIMAsync(mContext, "广东天翼", msg, null, url, scene).execute();
        } else {
            Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
        }
    }


    //微信分享
    private void shareWx(int scene) {
        // Same installed-package check as shareYx, for com.tencent.mm.
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("shareWx", e);
        }
        if (info != null) {
            new ShareMMAsync(mContext, "广东天翼", msg, null, url, scene).execute();
        } else {
            Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /***********新浪微博***********/
    private void shareWb() {
        // With a stored, still-valid token, msg and url are posted as one text. Otherwise Weibo
        // authorization starts, and AuthDialogListener posts after it succeeds. Any exception is
        // only reported through TrackingHelper.
        try {
            mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
            if (mAccessToken.isSessionValid()) {
                new ShareWeiBoAsync(mContext, msg + url, null, null).execute();
            } else {
                // 授权登录新浪微博
                mWeibo = Weibo.getInstance(
                        ShareUtil.SINA_APP_KEY, ShareUtil.REDIRECT_URL,
                        ShareUtil.SCOPE);
                mWeibo.anthorize(mContext, new AuthDialogListener());
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("shareWb", e);
        }
    }

    /**
     * onComplete builds a token from the returned access_token and expires_in. It saves the token
     * so later shareWb calls skip authorization, then posts the same text. The error, cancel and
     * exception callbacks do nothing, so no post is made in those cases.
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            mAccessToken = new Oauth2AccessToken(token, expires_in);
            if (mAccessToken.isSessionValid()) {
                // 保存Token到SharedPreferences
                AccessTokenKeeper.keepAccessToken(mContext, mAccessToken);
                // 分享到新浪微博
                new ShareWeiBoAsync(mContext, msg + url, null, null)
                        .execute();
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }
}
