/*
 * Offers share targets, one per text view, for an item redeemed with points. SMS hands id and name
 * to ShareConvertSMSActivity. Each of the other five targets opens a CustomDialog preview and, on
 * confirm, starts a share task with the name, the share text and the pic from the intent. Weibo
 * sharing reuses a stored access token while it is valid and otherwise runs authorization, whose
 * AuthDialogListener saves the new token and posts. The four app targets first check that the
 * target package is installed; if it isn't, they show a toast and finish the activity.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class ShareConvertActivity extends Activity {

    /**
     * Created only when no valid token is stored, just before authorization starts.
     */
    private Weibo mWeibo;
    private Context mContext;
    /**
     * Read from AccessTokenKeeper on each Weibo confirm and replaced by the token returned from
     * authorization.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Intent extras: id goes only to the SMS activity, name goes into every share text, and pic is
     * passed to each share task.
     */
    private String id, name, pic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);

        mContext = this;
        // getExtras() is used without a null check, so callers must pass a bundle with these keys.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        name = bundle.getString("name");
        pic = bundle.getString("pic");

        TextView mTvDuanXin = (TextView) findViewById(R.id.tv_duanxin);
        TextView mTvWeiBo = (TextView) findViewById(R.id.tv_weibo);
        TextView mTvMM = (TextView) findViewById(R.id.tv_mm);
        TextView mTvMM_Peng = (TextView) findViewById(R.id.tv_mm_peng);
        TextView mTvIM = (TextView) findViewById(R.id.tv_im);
        TextView mTvIM_Peng = (TextView) findViewById(R.id.tv_im_peng);

        mTvDuanXin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The SMS path needs only id and name; finishing removes this chooser from the
                // back stack.
                startActivity(new Intent(mContext, ShareConvertSMSActivity.class).
                        putExtra("id", id).putExtra("name", name));
                finish();
            }
        });

        mTvWeiBo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog();
                // The preview text omits the link that the posted text appends.
                dialog.shareDialog(mContext, "分享至新浪微博", "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The preview dialog is dismissed before either posting or
                                // authorizing.
                                dialog.cancel();
                                mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
                                // A valid stored token posts at once; otherwise OAuth runs and
                                // posting waits for AuthDialogListener.onComplete.
                                if (mAccessToken.isSessionValid()) {
                                    new ShareWeiBoAsync(mContext, "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ http://promo.example/zt.htm", pic,
                                            "业务办理-积分商城-微博分享").execute();
                                } else {
                                    mWeibo = Weibo.getInstance(ShareUtil.SINA_APP_KEY, ShareUtil.REDIRECT_URL, ShareUtil.SCOPE);
                                    mWeibo.anthorize(mContext, new AuthDialogListener());
                                }

                            }
                        });


            }
        });

        mTvMM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog();
                dialog.shareDialog(mContext, "分享至微信", "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        PackageInfo info = null;
                        try {
                            // getPackageInfo throws NameNotFoundException when the package isn't
                            // installed; the catch turns that into a null info, so the branch
                            // below shows the toast.
                            info = getPackageManager().getPackageInfo("com.tencent.mm", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            info = null;
                            e.printStackTrace();
                            TrackingHelper.trkExceptionInfo("onClick", e);
                        }
                        if (info != null) {
                            // This call and the one in the next handler differ only in the final
                            // int, 0 here and 1 there.
                            new ShareMMAsync(mContext, name, "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ", pic, null, 0).execute();
                        } else {
                            Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
                            // Finishing here closes the whole chooser, not just the preview.
                            finish();
                        }

                    }
                });


            }
        });

        mTvMM_Peng.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog();
                dialog.shareDialog(mContext, "分享至微信朋友圈", "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        PackageInfo info = null;
                        try {
                            info = getPackageManager().getPackageInfo("com.tencent.mm", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            info = null;
                            e.printStackTrace();
                            TrackingHelper.trkExceptionInfo("onClick", e);
                        }
                        if (info != null) {
                            new ShareMMAsync(mContext, name, "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ", pic, null, 1).execute();
                        } else {
                            Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                });


            }
        });

        mTvIM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog();
                dialog.shareDialog(mContext, "分享至易信", "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        PackageInfo info = null;
                        try {
                            // Same installed-package check as the handlers above, against
                            // im.yixin.
                            info = getPackageManager().getPackageInfo("im.yixin", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            info = null;
                            e.printStackTrace();
                            TrackingHelper.trkExceptionInfo("onClick", e);
                        }
                        if (info != null) {
                            // Unlike the ShareMMAsync calls, the link goes as its own argument
                            // instead of inside the text; the final int is 0 here and 1 in the
                            // next handler.
                            new ShareIMAsync(mContext, name, "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ", pic, "http://promo.example/zt.htm", 0).execute();
                        } else {
                            Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                });

            }
        });

        mTvIM_Peng.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final CustomDialog dialog = new CustomDialog();
                dialog.shareDialog(mContext, "分享至易信朋友圈", "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        PackageInfo info = null;
                        try {
                            info = getPackageManager().getPackageInfo("im.yixin", 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            info = null;
                            e.printStackTrace();
                            TrackingHelper.trkExceptionInfo("onClick", e);
                        }
                        if (info != null) {
                            new ShareIMAsync(mContext, name, "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ ", pic, "http://promo.example/zt.htm", 1).execute();
                        } else {
                            Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                });

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with TrackingHelper.stopActivity in onStop.
        TrackingHelper.startActivity(this, "积分商城");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }


    /**
     * Callback for mWeibo.anthorize; each failure callback finishes the activity, while success
     * posts only when the returned token is valid.
     */
    class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // Builds the token from the bundle's access_token and expires_in strings.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            mAccessToken = new Oauth2AccessToken(token, expires_in);

            // An invalid token neither saves nor posts, and unlike the failure callbacks it leaves
            // the activity open.
            if (mAccessToken.isSessionValid()) {
                // Saving before posting lets the next confirm reuse this token without authorizing
                // again.
                AccessTokenKeeper.keepAccessToken(mContext, mAccessToken);
                new ShareWeiBoAsync(mContext, "我在示例电信用积分兑换了 \"" + name + "\" 很不错哟,推荐你去看看~ http://promo.example/zt.htm", pic, "业务办理-积分商城-微博分享")
                        .execute();
            }

        }

        @Override
        public void onError(WeiboDialogError e) {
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
