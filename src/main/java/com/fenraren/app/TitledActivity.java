package com.fenraren.app;

import android.view.View;

/**
 * 带标题栏的页面（BaseActivity）：setTitleText 设置标题，setContentLayout 放入页面内容。
 */
public class TitledActivity extends BaseActivity {

	protected void setTitleText(String title) {
		SetHeadtitle(title);
	}

	protected void setContentLayout(View view) {
		SetBodyConten(view);
	}
}
