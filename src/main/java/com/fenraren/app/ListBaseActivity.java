package com.fenraren.app;

import android.view.View;

/**
 * 列表菜单页（BaseActivity）：setHeaderTitle 设置标题，setBodyView 放入列表内容。
 */
public class ListBaseActivity extends BaseActivity {

	protected void setHeaderTitle(String title) {
		SetHeadtitle(title);
	}

	protected void setBodyView(View view) {
		SetBodyConten(view);
	}
}
