/*
 * A bottom-sheet chooser. On create, the content panel slides up from popupWindowHeight dp below
 * its place. Once that slide ends, tapping the backdrop, tapping cancel or pressing Back plays a
 * slide-down and then finishes with no window transition. Tapping either option records a tracking
 * event, opens the dial-up or customer password screen and finishes at once.
 */
package com.fenraren.activity.unionlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.fenraren.R;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;

public class Act_broadband_forgetpw extends Activity implements View.OnClickListener {
	/**
	 * Length of both slides in milliseconds.
	 */
	private static final int Duration = 400;
	private View tv_forget_call_pw;
	private View tv_forget_custom_pw;
	private View tv_cannel;
	private View rl_main;
	private View v_content;
	/**
	 * isEnterFinnish becomes true when the enter slide ends; isCloseing becomes true when the exit
	 * starts. Together they gate animaFinnish.
	 */
	private boolean isEnterFinnish = false;
	private boolean isCloseing = false;
	/**
	 * Panel height in dp, converted to pixels in initData and used as the slide distance both
	 * ways.
	 */
	private static final int  popupWindowHeight = 145;
	private Animation enterAnimation;
	private Animation exitAnimation;

	private void initView() {
		rl_main = findViewById(R.id.rl_main);
		v_content = findViewById(R.id.v_content);
		tv_cannel = findViewById(R.id.tv_cannel);
		tv_forget_call_pw = findViewById(R.id.tv_forget_call_pw);
		tv_forget_custom_pw = findViewById(R.id.tv_forget_custom_pw);
		rl_main.setOnClickListener(this);
		tv_cannel.setOnClickListener(this);
		tv_forget_call_pw.setOnClickListener(this);
		tv_forget_custom_pw.setOnClickListener(this);
	}

	private void initData() {
		float popupWindowHeight_real = DensityUtil.dip2px(this, popupWindowHeight);
		// Starts offset downward by the panel height and ends at 0, so the content rises into
		// place.
		enterAnimation = new TranslateAnimation(0, 0, popupWindowHeight_real, 0);
		enterAnimation.setDuration(Duration);
		enterAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v_content.setVisibility(View.VISIBLE);
				isEnterFinnish = true;
			}
		});
		v_content.startAnimation(enterAnimation);

		// Mirror of the enter slide: from 0 down by the same height, so the panel leaves the way
		// it came.
		exitAnimation = new TranslateAnimation(0, 0, 0, popupWindowHeight_real);
		exitAnimation.setDuration(Duration);
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v_content.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				// Passing zero animations after finish drops the default closing transition, so
				// only the slide is seen.
				overridePendingTransition(0, 0);
			}
		});
	}

	private void animaFinnish() {
		// Close requests before the enter slide ends, or while the exit is already running, are
		// ignored. Repeated taps or Back presses therefore never restart the exit or call finish
		// twice.
		if (isEnterFinnish && !isCloseing) {
			isCloseing = true;
			v_content.startAnimation(exitAnimation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_broadband_forgetpw);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_call_pw:
			TrackingHelper.trkButtonClickNextSend("忘记拨号密码");
			Intent intent = new Intent(this, Act_broadband_forget_call_pw.class);
			startActivity(intent);
			// The option paths finish straight away without the exit slide, so the chooser does
			// not stay behind the new screen.
			finish();
			break;
		// The backdrop and the cancel button share the animated close.
		case R.id.rl_main:
		case R.id.tv_cannel:
			animaFinnish();
			break;
		case R.id.tv_forget_custom_pw:
			TrackingHelper.trkButtonClickNextSend("忘记客户密码");
			Intent intent_forget_custom = new Intent(this, Act_broadband_forget_custom_pw.class);
			startActivity(intent_forget_custom);
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            animaFinnish();
            // Returning true consumes Back, so the default finish cannot skip the exit slide;
            // other keys go to super.
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

}
