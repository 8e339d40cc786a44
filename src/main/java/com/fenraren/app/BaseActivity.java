/*
 * Base screen that shows a shell layout with a title bar and an empty body, forces portrait
 * orientation, and lets subclasses fill the body, set the title and hide parts of the bar. The
 * bar's back button steps back through a registered WebView's history before it finishes the
 * screen, and the home button hands off to CommonUtil.toHomePage.
 */
package com.fenraren.app;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.common.LogEx;
import com.fenraren.util.CommonUtil;

public class BaseActivity extends BaseChangeTitleActivity {

	private Context myContext;
	private View gdzt_back = null;
	private View gdzt_home;
	private LinearLayout gdzt_body = null;
	private TextView gdzt_headtitle = null;
	private View v_line_edge_down;
	private final int WC = -1;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;
	private RelativeLayout il_title_all;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because the platform rejects window features requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		myContext = this;
		// Requests portrait only when another orientation is set, which avoids a redundant call.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		gdzt_body = (LinearLayout) findViewById(R.id.gdzt_body);
		gdzt_back = findViewById(R.id.rl_back_alltitle);
		gdzt_home = findViewById(R.id.rl_home_alltitle);

		gdzt_headtitle = (TextView) findViewById(R.id.tv_title_alltitle);

		v_line_edge_down = findViewById(R.id.v_line_edge_down);
		il_title_all = (RelativeLayout) findViewById(R.id.il_title_all);

		gdzt_back.setOnClickListener(onClickListener);
		gdzt_home.setOnClickListener(onClickListener);

	}

	/**
	 * 设置标题不显示
	 */
	protected void setTitleVi() {
		il_title_all.setVisibility(View.GONE);
		v_line_edge_down.setVisibility(View.GONE);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_back_alltitle:
				boolean isCanFinish = true;
				// With a registered WebView that has history, back goes one page back and keeps
				// the screen open; otherwise, or with no WebView registered, the screen finishes.
				if (webView != null && webView.canGoBack()) {
					isCanFinish = false;
					webView.goBack();
				}
				if (isCanFinish) {
					LogEx.d("act_base", "按下了返回键!");
					finish();
				}

				break;
			case R.id.rl_home_alltitle:
				CommonUtil.toHomePage(BaseActivity.this);
				break;
			default:
				break;
			}
		}
	};

	public void setHomeView() {
	}

	protected void setTopVisibility(int viv) {
		View v = findViewById(R.id.rl_alltitle);
		if (v != null) {
			v.setVisibility(viv);
		}

	}

	protected void setBtnHome(int viv) {
		gdzt_home.setVisibility(viv);
	}

	/**
	 * Replaces whatever the body held; a null view just leaves the body empty.
	 */
	protected void SetBodyConten(View view) {
		gdzt_body.removeAllViews();
		if (view != null) {
			gdzt_body.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * A null title keeps the current text, but an empty string is still set.
	 */
	protected void SetHeadtitle(String title) {
		if (title != null) {
			gdzt_headtitle.setText(title);
		}
	}

	/**
	 * 注册一个webview，如果需要重写返回键了，而且要为上一页的话，则注册，否则不需调用！
	 */
	protected void registerWebView(WebView v) {
		// Only one WebView is kept: a later call replaces the earlier one, and without any call
		// the back button always finishes the screen.
		webView = v;
	}

	/**
	 * 显示标题的阴影边界
	 */
	protected void showShadow() {
		v_line_edge_down.setVisibility(View.VISIBLE);
	}
}
