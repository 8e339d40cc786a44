/*
 * Shows a panel for sharing a business item whose title, id, name and picture arrive as intent
 * extras, and sends the user's chosen channel to the matching sender. onCreate copies the extras
 * into fields and wires six text views. The SMS entry passes the data on to
 * ShareBusinessSMSActivity. The other five entries first show a CustomDialog that previews the
 * message, and act only when its confirm listener fires. Weibo reuses a stored access token or
 * runs the SDK authorization, whose result arrives in AuthDialogListener; the remaining four
 * channels check that an app package is installed before starting an async sender.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.dialog.CustomDialog;
import com.fenraren.manager.DialogManager;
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
 * Finishes itself in every flow that ends without a send from this screen: after the SMS hand-off,
 * when a checked package is missing, and when Weibo authorization errors, is cancelled or throws.
 */
public class ShareBusinessActivity extends Activity {

	/**
	 * passed in through the intent extras
	 */
	private String strTitle;

	/**
	 * passed in through the intent extras
	 */
	private String id;

	/**
	 * passed in through the intent extras
	 */
	private String name;

	/**
	 * passed in through the intent extras
	 */
	private String pic;

	/**
	 * provide context information
	 */
	private Context mContext;

	/**
	 * weibo about: the Weibo SDK instance used for authorization
	 */
	private Weibo mWeibo;

	/**
	 * weibo about: authentication
	 */
	private Oauth2AccessToken mAccessToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.share_dialog);
		DialogManager.setWindowWith(getWindow());

		// Inside the anonymous listeners below, this refers to the listener, so the activity is
		// kept here for use as their Context.
		mContext = this;

		// The starting intent must carry extras, since getExtras returns null otherwise. A key
		// missing from the bundle leaves its field null, and concatenation then puts the text
		// "null" into every message.
		Bundle mBundle = getIntent().getExtras();
		strTitle = mBundle.getString("strTitle");
		id = mBundle.getString("id");
		name = mBundle.getString("name");
		pic = mBundle.getString("pic");

		TextView mTvDuanXin = (TextView) this.findViewById(R.id.tv_duanxin);
		TextView mTvWeiBo = (TextView) this.findViewById(R.id.tv_weibo);
		TextView mTvMM = (TextView) this.findViewById(R.id.tv_mm);
		TextView mTvMM_Peng = (TextView) this.findViewById(R.id.tv_mm_peng);
		TextView mTvIM = (TextView) this.findViewById(R.id.tv_im);
		TextView mTvIM_Peng = (TextView) this.findViewById(R.id.tv_im_peng);

		mTvDuanXin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("ddd", "mTvDuanXin");
				// Only strTitle, id and name are forwarded; pic is not passed to the SMS screen.
				Intent mIntent = new Intent(mContext, ShareBusinessSMSActivity.class);
				mIntent.putExtra("strTitle", strTitle);
				mIntent.putExtra("id", id);
				mIntent.putExtra("name", name);
				startActivity(mIntent);
				// Finishing here means pressing back on the SMS screen skips this panel.
				ShareBusinessActivity.this.finish();
			}

		});

		mTvWeiBo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CustomDialog dialog = new CustomDialog();
				// The preview text has no link, while the message actually sent on the Weibo path
				// also carries the topic URL.
				dialog.shareDialog(mContext, "分享至新浪微博", "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();

						// The saved token decides the path: if it is valid, the share starts now;
						// otherwise authorization runs, and the share waits for
						// AuthDialogListener.onComplete.
						mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
						if (mAccessToken.isSessionValid()) {
							new ShareWeiBoAsync(mContext, "我在示例通信办理了 \"" + name
									+ "\" 很不错哟，推荐你去看看。 http://share.example/topic.htm", pic, "业务办理-微博分享")
									.execute();
						} else {
							mWeibo = Weibo.getInstance(ShareUtil.SINA_APP_KEY, ShareUtil.REDIRECT_URL,
									ShareUtil.SCOPE);
							// Nothing is sent here; the listener owns the rest of this flow,
							// including closing the activity on failure.
							mWeibo.anthorize(mContext, new AuthDialogListener());
						}
					}

				});
			}

		});

		mTvMM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CustomDialog dialog = new CustomDialog();
				dialog.shareDialog(mContext, "分享至微信", "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();

								PackageInfo pInfo = null;
								try {
									// A NameNotFoundException means the package is not installed.
									// pInfo then stays null, the error is logged to
									// TrackingHelper, and the else branch shows a toast and closes
									// the activity.
									pInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
								} catch (PackageManager.NameNotFoundException e) {
									pInfo = null;
									e.printStackTrace();
									TrackingHelper.trkExceptionInfo("onClick", e);
								}
								if (pInfo != null) {
									String msg = "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ";
									// Apart from the dialog title, the only difference between
									// this handler and the one at 188 is the final int argument, 0
									// here and 1 there.
									new ShareMMAsync(mContext, name, msg, pic, "http://share.example/topic.htm", 0)
											.execute();
								} else {
									Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
									ShareBusinessActivity.this.finish();
								}
							}

						});
			}

		});

		mTvMM_Peng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CustomDialog dialog = new CustomDialog();
				dialog.shareDialog(mContext, "分享至微信朋友圈", "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();

								PackageInfo pInfo = null;
								try {
									pInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
								} catch (PackageManager.NameNotFoundException e) {
									pInfo = null;
									e.printStackTrace();
									TrackingHelper.trkExceptionInfo("onClick", e);
								}
								if (pInfo != null) {
									String msg = "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ";
									new ShareMMAsync(mContext, name, msg, pic, "http://share.example/topic.htm", 1)
											.execute();
								} else {
									Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
									ShareBusinessActivity.this.finish();
								}
							}

						});
			}

		});

		// Follows the same check-then-send pattern as the two handlers above, but checks the
		// im.yixin package and uses ShareIMAsync, again with 0 and 1 as the final argument.
		mTvIM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CustomDialog dialog = new CustomDialog();
				dialog.shareDialog(mContext, "分享至易信", "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();

								PackageInfo pInfo = null;
								try {
									pInfo = getPackageManager().getPackageInfo("im.yixin", 0);
								} catch (PackageManager.NameNotFoundException e) {
									pInfo = null;
									e.printStackTrace();
									TrackingHelper.trkExceptionInfo("onClick", e);
								}
								if (pInfo != null) {
									String msg = "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ";
									new ShareIMAsync(mContext, name, msg, pic, "http://share.example/topic.htm", 0).execute();
								} else {
									Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
									ShareBusinessActivity.this.finish();
								}
							}

						});
			}

		});

		mTvIM_Peng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final CustomDialog dialog = new CustomDialog();
				dialog.shareDialog(mContext, "分享至易信朋友圈", "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();

								PackageInfo pInfo = null;
								try {
									pInfo = getPackageManager().getPackageInfo("im.yixin", 0);
								} catch (PackageManager.NameNotFoundException e) {
									pInfo = null;
									e.printStackTrace();
									TrackingHelper.trkExceptionInfo("onClick", e);
								}
								if (pInfo != null) {
									String msg = "我在示例通信办理了 \"" + name + "\" 很不错哟，推荐你去看看。 ";
									new ShareIMAsync(mContext, name, msg, pic, "http://share.example/topic.htm", 1).execute();
								} else {
									Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
									ShareBusinessActivity.this.finish();
								}
							}

						});
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with TrackingHelper.stopActivity in onStop, so each visible period is recorded
		// between these two calls.
		TrackingHelper.startActivity(this, "短信分享");
	}

	@Override
	protected void onStop() {
		super.onStop();

		TrackingHelper.stopActivity();
	}

	/**
	 * Receives the outcome of the authorization started at 122, and is an inner class so it can
	 * read name, pic and mContext.
	 */
	class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Builds the token from the access_token and expires_in values. If the new token is
			// not valid, nothing is shared and the activity stays open.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			if (mAccessToken.isSessionValid()) {
				// The token is saved before sharing, so the next Weibo confirm takes the direct
				// path at 114.
				AccessTokenKeeper.keepAccessToken(mContext, mAccessToken);
				new ShareWeiBoAsync(mContext, "我在示例通信办理了 \"" + name
						+ "\" 很不错哟，推荐你去看看。 http://share.example/topic.htm", pic, "业务办理-微博分享").execute();
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			// Errors, cancellation and SDK exceptions all just close the panel, with no message
			// shown to the user.
			ShareBusinessActivity.this.finish();
		}

		@Override
		public void onCancel() {
			ShareBusinessActivity.this.finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ShareBusinessActivity.this.finish();
		}

	}
}
