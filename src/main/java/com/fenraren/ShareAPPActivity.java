/*
 * Offers six ways to share an item whose id, name and picture arrive as intent extras. The SMS
 * choice forwards the id and name to ShareAPPSMSActivity and closes. Each of the other five first
 * opens a CustomDialog preview of the recommendation text, and on confirm cancels the dialog and
 * runs the share. The Weibo path reuses a stored token or authorizes first through
 * AuthDialogListener, which shares mAccessToken with the click handler. The four messaging paths
 * check that the target package is installed, then start ShareMMAsync or ShareIMAsync, or show a
 * toast and finish.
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

public class ShareAPPActivity extends Activity {

	private Oauth2AccessToken mAccessToken;
	private Weibo mWeibo;
	private Context mContext;
	private String id;
	private String name;
	private String pic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		mContext = this;
		// The launching intent must carry extras with "id", "name" and "pic", because getExtras
		// returns null when it has none. All the handlers below read these three fields.
		Bundle sendmsg = getIntent().getExtras();
    	id =sendmsg.getString("id");
    	name =sendmsg.getString("name");
    	pic = sendmsg.getString("pic");
		TextView mTvDuanXin = (TextView) findViewById(R.id.tv_duanxin);
		TextView mTvWeiBo = (TextView) findViewById(R.id.tv_weibo);
		TextView mTvMM = (TextView) findViewById(R.id.tv_mm);
		TextView mTvMM_Peng = (TextView) findViewById(R.id.tv_mm_peng);
		TextView mTvIM = (TextView) findViewById(R.id.tv_im);
		TextView mTvIM_Peng = (TextView) findViewById(R.id.tv_im_peng);
		
		mTvDuanXin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("ddd","mTvDuanXin");
				// Only id and name are forwarded, and pic is dropped. Finishing here takes this
				// chooser out of the back stack, so returning from the SMS screen does not show it
				// again.
				startActivity(new Intent(mContext,ShareAPPSMSActivity.class).putExtra("id", id).putExtra("name", name));
				finish();
			}
		});
		
		mTvWeiBo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on every tap. The inner listener cancels this same
				// instance before sharing.
				CustomDialog dialog = new CustomDialog();
		    	dialog.shareDialog(mContext, "分享至新浪微博", "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", new android.view.View.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(View v)
		    		{
		    			dialog.cancel();
		    			 // The token is read from storage on every confirm, so an authorization
		    			 // from an earlier session is reused without asking the user again.
		    			 mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		    		        if (mAccessToken.isSessionValid())
		    		        {
		    		        	new ShareWeiBoAsync(mContext, "我在广东天翼下载了  \""+ name +"\" 推荐给你  http://share.example/app.htm", pic, "侧栏-精品应用-微博分享").execute();
		    		        } 
		    		        else
		    		        {
		    		            // Authorization completes asynchronously, in AuthDialogListener,
		    		            // which stores the token and then makes the same post as the
		    		            // branch above.
		    		            mWeibo = Weibo.getInstance(ShareUtil.SINA_APP_KEY,ShareUtil.REDIRECT_URL, ShareUtil.SCOPE);
		    		            mWeibo.anthorize(mContext, new AuthDialogListener());
		    		        }
		    			
		    		}
		    	});
			}
		});
		
		mTvMM.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialog dialog = new CustomDialog();
		    	dialog.shareDialog(mContext, "分享至微信", "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", new android.view.View.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(View v)
		    		{
		    			dialog.cancel();
		    			// getPackageInfo throws NameNotFoundException when the package is not
		    			// installed. The catch then leaves packInfo null, and that selects the
		    			// toast branch.
		    			PackageInfo packInfo = null;
		                try {
		                	packInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
		                } catch (PackageManager.NameNotFoundException e) {
		                	e.printStackTrace();
		                	TrackingHelper.trkExceptionInfo("onClick", e);
		                }
		                if (packInfo != null) {
		                	// This handler and the next one differ only in the final argument
		                	// passed to ShareMMAsync, 0 here and 1 there.
		                	new ShareMMAsync(mContext, name, "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", pic, "http://share.example/app.htm", 0).execute();
		                } else {
		                    Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
		                    // When the app is missing, nothing can be shared, so the whole chooser
		                    // closes rather than leaving the user on it.
		                    finish();
		                }
		    		}
		    	});
			}
		});
		
		mTvMM_Peng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialog dialog = new CustomDialog();
		    	dialog.shareDialog(mContext, "分享至微信朋友圈", "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", new android.view.View.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(View v)
		    		{
		    			dialog.cancel();
		    			PackageInfo packInfo = null;
		                try {
		                	packInfo = getPackageManager().getPackageInfo("com.tencent.mm", 0);
		                } catch (PackageManager.NameNotFoundException e) {
		                	e.printStackTrace();
		                	TrackingHelper.trkExceptionInfo("onClick", e);
		                }
		                if (packInfo != null) {
		                	new ShareMMAsync(mContext, name, "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", pic, "http://share.example/app.htm", 1).execute();
		                } else {
		                    Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
		                    finish();
		                }
		    		}
		    	});
			}
		});
		
		mTvIM.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialog dialog = new CustomDialog();
		    	dialog.shareDialog(mContext, "分享至易信", "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", new android.view.View.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(View v)
		    		{
		    			dialog.cancel();
		    			PackageInfo packInfo = null;
		                try {
		                	// This uses the same check-then-share pattern as the two handlers
		                	// above, but checks a different package and uses ShareIMAsync.
		                	packInfo = getPackageManager().getPackageInfo("im.yixin", 0);
		                } catch (PackageManager.NameNotFoundException e) {
		                	e.printStackTrace();
		                	TrackingHelper.trkExceptionInfo("onClick", e);
		                }
		                if (packInfo != null) {
		                	new ShareIMAsync(mContext, name, "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", pic, "http://share.example/app.htm", 0).execute();
		                } else {
		                    Toast.makeText(mContext, "没有可执行的应用", Toast.LENGTH_SHORT).show();
		                    finish();
		                }
		    		}
		    	});
			}
		});
		
		mTvIM_Peng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomDialog dialog = new CustomDialog();
		    	dialog.shareDialog(mContext, "分享至易信朋友圈", "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", new android.view.View.OnClickListener()
		    	{
		    		@Override
		    		public void onClick(View v)
		    		{
		    			dialog.cancel();
		    			PackageInfo packInfo = null;
		                try {
		                	packInfo = getPackageManager().getPackageInfo("im.yixin", 0);
		                } catch (PackageManager.NameNotFoundException e) {
		                	e.printStackTrace();
		                	TrackingHelper.trkExceptionInfo("onClick", e);
		                }
		                if (packInfo != null) {
		                	// The final argument is 1 here and 0 in the previous handler.
		                	// Otherwise the two handlers match.
		                	new ShareIMAsync(mContext, name, "我在广东天翼下载了  \""+ name +"\" 推荐给你  ", pic, "http://share.example/app.htm", 1).execute();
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
	protected void onResume()
	{
        super.onResume();
        TrackingHelper.startActivity(this, "短信分享");
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        TrackingHelper.stopActivity();
    }
	/**
	 * As an inner class it reads the activity's name, pic and mContext directly. Its result lands
	 * in mAccessToken, the same field the Weibo click handler checks.
	 */
	class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // The token and its lifetime come from the bundle keys "access_token" and "expires_in"
            // delivered by the authorization flow.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            mAccessToken = new Oauth2AccessToken(token, expires_in);
            // The token is persisted and the post made only when the new session is valid. If it
            // is not, nothing happens and the activity stays open.
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.keepAccessToken(mContext, mAccessToken);
                new ShareWeiBoAsync(mContext, "我在广东天翼下载了  \""+ name +"\" 推荐给你  http://share.example/app.htm", pic,
        		"侧栏-精品应用-微博分享").execute();
            }
        }

        @Override
        public void onError(WeiboDialogError e) {
            // Any authorization error closes the chooser, as do cancellation and an SDK exception
            // below.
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
