/*
 * Shows a warning dialog built from intent extras by passing the title, message and submit action
 * to CustomAlertDialog.ShowWarnDialog.
 */
package com.fenraren;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenraren.dialog.CustomAlertDialog;

public class DialogWarning extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();  
		String title=bundle.getString("warningtitle");
		String action=bundle.getString("submitaction");
		String msg=bundle.getString("warningmsg");
		String warningdesc=bundle.getString("warningdesc");
		// warningdesc is used as the message only when warningmsg is empty or missing.
		if(!TextUtils.isEmpty(warningdesc)&&TextUtils.isEmpty(msg)){
			msg=warningdesc;
		}
		CustomAlertDialog.ShowWarnDialog(this, title, msg, action);
	}

}
