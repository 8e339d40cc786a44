package com.fenraren;

import android.os.AsyncTask;

import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.NetworkUtil;

/**
 * 首页余额查询：登录后查询余额（后付费用户还查询本月话费），再刷新余额显示；失败时最多重试 3 次。
 */
class BalanceQueryTask extends AsyncTask<Void, Void, Boolean> {

	private static final int MAX_RETRY = 3;

	private final MainNewActvity activity;

	BalanceQueryTask(MainNewActvity activity) {
		this.activity = activity;
	}

	private boolean isAfterPaid() {
		return "1".equals(activity.userPrefs.getString("paytype", ""));
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (!NetworkUtil.isLoggedIn(activity)) {
			return null;
		}
		SaveGdctApi api = new SaveGdctApi(activity);
		boolean ok = api.YecxNews();
		if (ok && isAfterPaid()) {
			ok = api.SaveapiSSHFCXs();
		}
		return ok;
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok == null || activity.isFinishing()) {
			return;
		}
		if (ok) {
			activity.retryCount = 0;
			activity.updateBalanceView(isAfterPaid() ? 1 : 0);
		} else if (activity.retryCount < MAX_RETRY) {
			activity.retryCount++;
			new BalanceQueryTask(activity).execute();
		}
	}
}
