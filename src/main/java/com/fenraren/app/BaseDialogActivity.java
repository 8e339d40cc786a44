/*
 * Activity with no title bar whose window size is set by DialogManager on each start, so it looks
 * like a dialog.
 */
package com.fenraren.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.fenraren.manager.DialogManager;

/**
 * 对话框样式的 Activity
 */
public class BaseDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 设置Window窗体大小
		DialogManager.setWindowWith(getWindow());

	}

}
