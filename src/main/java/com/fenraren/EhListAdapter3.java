package com.fenraren;

import android.content.Context;

import com.fenraren.bean.ConvertGridBean;

import java.util.List;

/**
 * 4G生活阅读列表：与体验厅的阅读列表（EhListAdapter1）相同，每行一本书，点击进入阅读详情。
 */
class EhListAdapter3 extends EhListAdapter1 {

	public EhListAdapter3(Context context, List<ConvertGridBean> gridBeans) {
		super(context, gridBeans);
	}
}
