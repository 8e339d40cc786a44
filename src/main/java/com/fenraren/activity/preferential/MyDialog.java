/*
 * A Dialog subclass that only passes the context and theme resource to Dialog.
 */
package com.fenraren.activity.preferential;

import android.app.Dialog;
import android.content.Context;

/**
 * 
 * <p>
 * Title: 自定义dialog
 * </p>
 */
public class MyDialog extends Dialog
{

	/**
	 * 构造函数
	 */
	public MyDialog(Context context, int theme)
	{
		super(context, theme);

	}

}
