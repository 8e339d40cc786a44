package com.fenraren;

import com.fenraren.asynctask.VersionUpdateAsyn;

/**
 * 首页启动时的静默版本检查：有新版本时打开更新提示（更新后回首页，_tag "1"），没有时不提示。
 */
class VersionCheckTask extends VersionUpdateAsyn {

	VersionCheckTask(MainNewActvity activity) {
		super(activity, false, false, "1");
	}
}
