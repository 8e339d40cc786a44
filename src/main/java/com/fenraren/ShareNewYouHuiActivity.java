/*
 * Shows a share menu for one discount item whose id, name and picture arrive as intent extras, and
 * routes each of six entries to a share channel. The SMS entry hands id and name to
 * ShareNewYouHuiSMSActivity and closes this screen. Every other entry first opens a CustomDialog
 * preview of the share text and acts only from that dialog's confirm listener. Weibo sharing
 * reuses a stored OAuth2 token while it is valid; otherwise it starts authorization, and
 * AuthDialogListener saves the new token and posts the same text. The four app-based entries check
 * that their target package is installed before starting an async share task.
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

public class ShareNewYouHuiActivity extends Activity
{
	
	/**
	 * One tappable entry per share channel; each gets its click listener in onCreate.
	 */
	private TextView mTvDuanXin;
	private TextView mTvWeiBo;
	private TextView mTvMM;
	private TextView mTvMM_Peng;
	private TextView mTvIM;
	private TextView mTvIM_Peng;
	// share weibo
	private Weibo mWeibo;
	/**
	 * Token used for Weibo posting; reloaded from storage on every Weibo confirm and replaced by
	 * AuthDialogListener after an authorization completes.
	 */
	private Oauth2AccessToken mAccessToken;
	private Context mContext;
	private String id;
	private String name;
	private String pic;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		mContext = ShareNewYouHuiActivity.this;
		// The launching intent must carry extras, because getExtras returns null otherwise and the
		// getString calls below would throw; a missing key only leaves the field null, which then
		// appears as the text null in the share messages.
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		name = bundle.getString("name");
		pic = bundle.getString("pic");
		mTvDuanXin = (TextView) findViewById(R.id.tv_duanxin);
		mTvWeiBo = (TextView) findViewById(R.id.tv_weibo);
		mTvMM = (TextView) findViewById(R.id.tv_mm);
		mTvMM_Peng = (TextView) findViewById(R.id.tv_mm_peng);
		mTvIM = (TextView) findViewById(R.id.tv_im);
		mTvIM_Peng = (TextView) findViewById(R.id.tv_im_peng);
		
		mTvDuanXin.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Only id and name are passed on; the SMS screen builds its own message text from
				// the name.
				startActivity(new Intent(mContext,
												ShareNewYouHuiSMSActivity.class)
										.putExtra("id", id)
										.putExtra("name", name));
				// Closing here means backing out of the SMS screen does not return to this menu.
				finish();
				
			}
		});
		mTvWeiBo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				
				final CustomDialog dialog = new CustomDialog();
				// The dialog only previews the text; nothing is posted until its confirm listener
				// runs.
				dialog.shareDialog(mContext,
						"分享至新浪微博",
						"我在示例商城看到了 " + name + "，很优惠哦，推荐你也去看看~",
						new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								
								dialog.cancel();
								// 读取上次已保存好的AccessToken等信息
								
								mAccessToken = AccessTokenKeeper
										.readAccessToken(mContext);
								
								// The stored token is read again on every confirm, so a token
								// saved by an earlier authorization is reused until it expires;
								// the posted text is the previewed text with the share link
								// appended, plus the picture held in pic.
								if (mAccessToken.isSessionValid())
								{
									
									new ShareWeiBoAsync(
											mContext,
											"我在示例商城看到了 "
													+ name
													+ "，很优惠哦，推荐你也去看看~"
													+ "http://promo.example/share.htm",
											pic, "最新优惠-微博分享").execute();
								}
								else
								{
									
									// With no valid token, authorization goes through the Weibo
									// SDK dialog, and posting continues in
									// AuthDialogListener.onComplete rather than here.
									mWeibo = Weibo.getInstance(
											ShareUtil.SINA_APP_KEY,
											ShareUtil.REDIRECT_URL,
											ShareUtil.SCOPE);
									mWeibo.anthorize(mContext,
											new AuthDialogListener());
									
								}
								
							}
						});
				
			}
		});
		
		// The two entries that check com.tencent.mm and the two that check im.yixin are built the
		// same way; they differ only in dialog title and the final int passed to the share task (0
		// here, 1 for the matching Peng entry).
		mTvMM.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				final CustomDialog dialog = new CustomDialog();
				dialog.shareDialog(mContext,
						"分享至微信",
						"我在示例商城看到了 " + name + "，很优惠哦，推荐你也去看看~",
						new View.OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								
								dialog.cancel();
								
								// getPackageInfo throws NameNotFoundException instead of returning
								// null for a missing package, so the catch is what turns a missing
								// app into the null that selects the toast branch.
								PackageInfo packageInfo = null;
								
								try
								{
									packageInfo = getPackageManager().getPackageInfo(
											"com.tencent.mm", 0);
								}
								catch (PackageManager.NameNotFoundException e)
								{
									packageInfo = null;
									e.printStackTrace();
									TrackingHelper.trkExceptionInfo("onClick", e);
								}
								if (packageInfo != null)
								{
									new ShareMMAsync(mContext,
											name, "我在示例商城看到了 " + name
													+ "，很优惠哦，推荐你也去看看~", null,
													null, 0).execute();
								}
								else
								{
									Toast.makeText(mContext, "没有可执行的应用",
											Toast.LENGTH_SHORT).show();
									// The menu also closes when the target app is missing, so
									// after the toast the user is back on the previous screen.
									finish();
								}
								
							}
						});
			}
		});
		// Same flow as the entry above, with 1 as the final task argument instead of 0.
		mTvMM_Peng.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				final CustomDialog dialog = new CustomDialog();
				dialog
								.shareDialog(mContext, "分享至微信朋友圈", "我在示例商城看到了 "
										+ name + "，很优惠哦，推荐你也去看看~", new View.OnClickListener()
								{
									
									@Override
									public void onClick(View v)
									{
										dialog.cancel();
										PackageInfo packageInfo = null;
										
										try
										{
											packageInfo = getPackageManager().getPackageInfo(
													"com.tencent.mm", 0);
										}
										catch (PackageManager.NameNotFoundException e)
										{
											packageInfo = null;
											e.printStackTrace();
											TrackingHelper.trkExceptionInfo("onClick", e);
										}
										if (packageInfo != null)
										{
											new ShareMMAsync(mContext, name, "我在示例商城看到了 "
													+ name + "，很优惠哦，推荐你也去看看~", null,
													null, 1).execute();
										}
										else
										{
											Toast.makeText(mContext, "没有可执行的应用",
													Toast.LENGTH_SHORT).show();
											finish();
										}
										
									}
								});
			}
		});
		mTvIM.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				final CustomDialog dialog = new CustomDialog();
				dialog.shareDialog(mContext, "分享至易信", "我在示例商城看到了 " + name
						+ "，很优惠哦，推荐你也去看看~", new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						dialog.cancel();
						PackageInfo packageInfo = null;
						
						try
						{
							packageInfo = getPackageManager().getPackageInfo(
									"im.yixin", 0);
						}
						catch (PackageManager.NameNotFoundException e)
						{
							packageInfo = null;
							e.printStackTrace();
							TrackingHelper.trkExceptionInfo("onClick", e);
						}
						if (packageInfo != null)
						{
							// Unlike the com.tencent.mm tasks, this one receives the share link as
							// its fifth argument.
							new ShareIMAsync(mContext,
									name, "我在示例商城看到了 " + name
											+ "，很优惠哦，推荐你也去看看~", null,
											"http://promo.example/share.htm", 0)
									.execute();
						}
						else
						{
							Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT)
									.show();
							finish();
						}
						
					}
				});
			}
		});
		mTvIM_Peng.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				final CustomDialog dialog = new CustomDialog();
				dialog
								.shareDialog(mContext, "分享至易信朋友圈", "我在示例商城看到了 "
										+ name + "，很优惠哦，推荐你也去看看~", new View.OnClickListener()
								{
									
									@Override
									public void onClick(View v)
									{
										dialog.cancel();
										PackageInfo packageInfo = null;
										
										try
										{
											packageInfo = getPackageManager().getPackageInfo(
													"im.yixin", 0);
										}
										catch (PackageManager.NameNotFoundException e)
										{
											packageInfo = null;
											e.printStackTrace();
											TrackingHelper.trkExceptionInfo("onClick", e);
										}
										if (packageInfo != null)
										{
											new ShareIMAsync(mContext, name, "我在示例商城看到了 "
													+ name + "，很优惠哦，推荐你也去看看~", null,
													"http://promo.example/share.htm", 1).execute();
										}
										else
										{
											Toast.makeText(mContext, "没有可执行的应用",
													Toast.LENGTH_SHORT).show();
											finish();
										}
										
									}
								});
				
			}
		});
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Tracking for this screen is started here and paired with the stopActivity call in
		// onStop.
		TrackingHelper.startActivity(this, "最新优惠");
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		TrackingHelper.stopActivity();
	}
	
	/**
	 * Receives the result of the authorization started from the Weibo confirm listener and makes
	 * the post that listener could not.
	 */
	class AuthDialogListener implements WeiboAuthListener
	{
		
		@Override
		public void onComplete(Bundle values)
		{
			// The token and its lifetime arrive as bundle strings; Oauth2AccessToken builds the
			// session from them, and isSessionValid decides whether it is used.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mAccessToken = new Oauth2AccessToken(token, expires_in);
			if (mAccessToken.isSessionValid())
			{
				// Saved before posting so the next Weibo share reads a valid token and skips
				// authorization; if the new token is not valid, nothing is saved or posted and the
				// activity stays open.
				AccessTokenKeeper.keepAccessToken(mContext, mAccessToken);
				
				new ShareWeiBoAsync(
						mContext,
						"我在示例商城看到了 " + name
								+ "，很优惠哦，推荐你也去看看~"
								+ "http://promo.example/share.htm",
						pic, "最新优惠-微博分享").execute();
				
			}
		}
		
		@Override
		public void onError(WeiboDialogError e)
		{
			// Error, cancel and SDK exception all close the share menu without posting.
			finish();
		}
		
		@Override
		public void onCancel()
		{
			finish();
		}
		
		@Override
		public void onWeiboException(WeiboException e)
		{
			finish();
			
		}
	}
	
}
