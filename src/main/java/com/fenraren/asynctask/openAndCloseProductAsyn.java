/*
 * Sends a request to open or close a product for the given model. It then shows a success or
 * failure dialog whose title is action_str followed by the suffix 提示. On success, tapping the
 * dialog button cancels it and runs the optional onSuccessAction. It then starts DialogMsg with
 * the returned sequence as orderNo and the product code. A null result shows a generic
 * unknown-error dialog through the base class.
 */
package com.fenraren.asynctask;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenraren.DialogMsg;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsgIcon;
import com.fenraren.net.SaveGdctApi;

/**
 * @ClassName: openAndCloseProductAsyn
 * @Description: 开、关通用产品
 */
public class openAndCloseProductAsyn extends BaseAsyncTaskDialog<JsonBean> {

	private MyProduct model;
	private String optype;
	private String action_str;
	private Runnable onSuccessAction;
	private String channelFlag = "";
	private int refresh = 0;

	public openAndCloseProductAsyn(Context mContext, MyProduct model,
			String optype, String action_str, String channelFlag, Runnable onSuccessAction) {
		super(mContext);
		this.model = model;
		this.optype = optype;
		this.action_str = action_str;
		this.onSuccessAction = onSuccessAction;
		this.channelFlag = channelFlag;
	}

	@Override
	protected JsonBean doInBackground(String... params) {
		SaveGdctApi sagegdapi = new SaveGdctApi(mContext);
		// optype "3" sends the similar code first and the product code second. Any other optype
		// sends the product code with an empty second argument. A null optype throws here.
		return optype.equals("3") ? sagegdapi.openAndCloseProduct(
				model.getSimilarCode(), model.getCode(), model.getName(),
				optype, model.getType(), channelFlag) : sagegdapi
				.openAndCloseProduct(model.getCode(), "", model.getName(),
						optype, model.getType(), channelFlag);
	}

	@Override
	protected void onPostExecute(final JsonBean jsonBean) {
		super.onPostExecute(jsonBean);

		// For example, an action_str of 开通 yields the title 开通提示, which is shared by all three
		// outcome dialogs.
		final String dialogTitle = action_str + "提示";

		if (jsonBean != null) {
			if ("00".equals(jsonBean.getErrorcode())) {
				DialogTwoLineMsgIcon.showSuccuessDialog(mContext,
						dialogTitle, jsonBean.getMsg(),
						new BaseDialog.DialogClickListener() {

							@Override
							public void onClick(View v) {
								super.onClick(v);
								dialog.cancel();
								// The success action runs before DialogMsg starts, so any refresh
								// it triggers happens before the new screen opens.
								if (onSuccessAction != null)
									onSuccessAction.run();
								Intent intent = new Intent();
								intent.putExtra("orderNo",
										jsonBean.getSequence());
								intent.putExtra("code", model.getCode());
								intent.setClass(mContext,
										DialogMsg.class);
								mContext.startActivity(intent);
							}

						});
			} else {
				DialogTwoLineMsgIcon.showFaildDialog(mContext,
						dialogTitle, jsonBean.getMsg());
			}
		} else {
			// Reached when the background call returned no bean at all.
			showResultDialog(dialogTitle, "未知错误!");
		}
	}

}
