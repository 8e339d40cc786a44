package com.fenraren;

import android.os.AsyncTask;

import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.NetworkUtil;

/**
 * 登录后查询用户的号码状态（user.status），结果由 SaveGdctApi 保存并广播。
 */
class UserInfoTask extends AsyncTask<Void, Void, Void> {

	private final MainNewActvity activity;

	UserInfoTask(MainNewActvity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (NetworkUtil.isLoggedIn(activity)) {
			new SaveGdctApi(activity).QueryPersonInfo();
		}
		return null;
	}
}
