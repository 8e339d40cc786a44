/*
 * Opens with no title bar, forwards the "act_id" extra to BackTransfer when it starts, and then
 * finishes at once without showing any UI.
 */
package com.fenraren;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.fenraren.common.BackTransfer;

public class Act_BackFromExternal extends Activity {
	private BackTransfer backTransfer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		backTransfer = BackTransfer.getInstance(this);
		// An intent without "act_id" passes -1.
		int pre_act_id = getIntent().getIntExtra("act_id",-1);
		backTransfer.toBackTransfer(pre_act_id);
		finish();
	}
}
