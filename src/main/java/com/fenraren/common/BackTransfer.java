package com.fenraren.common;

import android.content.Context;

import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.util.CommonUtil;

/**
 * 从外部（应用、网页）返回时的跳转：act_id 是要回到的菜单 Id，没有或找不到时回到首页。
 */
public class BackTransfer {

	private static BackTransfer instance;
	private Context mContext;

	private BackTransfer() {
	}

	public static BackTransfer getInstance(Context context) {
		if (instance == null) {
			instance = new BackTransfer();
		}
		instance.mContext = context;
		return instance;
	}

	public void toBackTransfer(int actId) {
		LogEx.d("BackTransfer", "act_id:" + actId);
		OperateMenuInfo info = null;
		if (actId >= 0) {
			info = DBhelperManager_operatemenu.getInstance(mContext).selectFirstById(String.valueOf(actId));
		}
		if (info == null || !MainTransfer.getInstance(mContext).toMainTransfer(info)) {
			CommonUtil.toHomePage(mContext);
		}
	}
}
