/*
 * Shows a full-screen tip image once for each window name. The static show method checks a
 * SharedPreferences flag and starts the activity only if that name has never been tapped. onCreate
 * loads the image resource named in the extras and sets a negative bottom margin equal to the
 * navigation bar height when one was measured. A tap on the root view records the flag and closes
 * the screen, and onDestroy recycles the bitmap.
 */
package com.fenraren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenraren.common.LogEx;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.ImageUtil;

public class DwImg extends Activity implements View.OnClickListener{
	public static final String _tipsResId="tipsResId";
	public static final String _windowName="windowName";
	private static final String _tipsWindown="tipswindown";
	private static final String _PaddingTop="paddingTop";
	/**
	 * It stays -1 until getNavigationBarHeight finds a bar, and after that it keeps the last
	 * measured height for later instances.
	 */
	private static int NavigationBarHeight=-1;
	private Bitmap bitmap;
	private ImageView iv_tips;
	
	private String windowName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_img_new);
		CommonUtil.addActivity(this);
		iv_tips = (ImageView) findViewById(R.id.iv_tips);
		View root=findViewById(R.id.scroll_view);
		root.setOnClickListener(this);
		int tipsResId=getIntent().getIntExtra(_tipsResId, 0);
		// When the resource extra is missing, the id is 0 and the screen closes at once.
		if(tipsResId==0){
			finish();
		}else{
			try{
				bitmap = ImageUtil.readBitMapByRGB_565(this, tipsResId);
				if(bitmap!=null){
					if (-1 != NavigationBarHeight) {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_tips.getLayoutParams();
						params.bottomMargin = -NavigationBarHeight;
						iv_tips.setLayoutParams(params);
					}
					iv_tips.setImageBitmap(bitmap);
				}
			}catch(Throwable e){
				LogEx.e("Dwing", e.getMessage());
				e.printStackTrace();
				finish();
			}
		}
		windowName=getIntent().getStringExtra(_windowName);
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//拦截返回键、音量键等按键
		boolean used = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			 // Returning true without finishing means the back key does nothing here, so tapping
			 // the image is the way out.
			 used = true;
			 break;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_SYM:
		case KeyEvent.KEYCODE_CALL:
		      used = true;
		      break;
		 default:  
			 used = super.onKeyDown(keyCode, event);  
			 break;
		  }
		   return used;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.scroll_view:
			 //记录已点击，之后不再弹出
			SharedPreferences pref=getSharedPreferences(_tipsWindown, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=pref.edit();
			// commit writes the flag at once, so the next call to isTipsClick sees it and show
			// skips this tip.
			editor.putBoolean(windowName, true).commit();
			finish();
			 break;
			default:
				break;
		}
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Zero animations make the tip disappear without any transition.
		overridePendingTransition(0, 0);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageUtil.recycleBitmap(bitmap);
		CommonUtil.removeActivity(this);
	}
	
	public static void show(Context context,String windowName,int resId){
		// The height is measured before the activity starts so that its onCreate can read the
		// static value.
		getNavigationBarHeight();
		// A null or empty name skips the tip entirely, because the flag needs a name.
		if(!TextUtils.isEmpty(windowName)){
		boolean isClick=isTipsClick(context,windowName);
			if(!isClick){
				Intent intent=new Intent();
				intent.setClass(context,DwImg.class);
				intent.putExtra(_windowName, windowName);
				intent.putExtra(_tipsResId, resId);
				context.startActivity(intent);
				}
			}
		}
	public static boolean isTipsClick(Context context,String windowName){
		SharedPreferences pref=context.getSharedPreferences(_tipsWindown, Context.MODE_PRIVATE);
		return pref.getBoolean(windowName, false);
	}
	public static void getNavigationBarHeight() {
		if (CommonUtil.checkDeviceHasNavigationBar()) {
			NavigationBarHeight = CommonUtil.getNavigationBarHeight();
		}
	}
}
