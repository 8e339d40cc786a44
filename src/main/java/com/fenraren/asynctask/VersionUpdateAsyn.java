/*
 * Checks the server's latest app version in the background, then queries the size of the file at
 * the returned URL. On the UI thread it decides whether to open UpdateDialog. The info array is
 * read by index: 0 is the dotted version name, 1 the URL, 2 the description, 3 the optional flag
 * and 4 the version code. Slot 5 is overwritten with the file size. An update is offered only when
 * the server is newer and the size is above zero. Otherwise a latest-version tip appears if
 * showMsg is set.
 */
package com.fenraren.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenraren.UpdateDialog;
import com.fenraren.common.LogEx;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.manager.BreakPointDownLoadManager;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.PackageUtil;
import com.fenraren.util.TrackingHelper;

/**
 * @categroy 获取saveapi服务器版本信息
 *
 */
public class VersionUpdateAsyn extends AsyncTask<String, String, String[]> {
	private Context mContext;
	private ProgressDialog dialog;
	private boolean showMsg = false;
	private boolean showWaitDia = false;
	private String istag;

	/**
	 * Private, so every instance receives a context and its flags.
	 */
	private VersionUpdateAsyn() {

	}

	public VersionUpdateAsyn(Context context, boolean showMsg,
			boolean showWaitDia, String istag) {
		mContext = context;
		this.showMsg = showMsg;
		this.showWaitDia = showWaitDia;
		this.istag = istag;
	}

	@Override
	protected String[] doInBackground(String... params) {
		String info[] = new SaveGdctApi(mContext).SaveapiVersion();

		// Assumes SaveapiVersion returns at least six slots; slot 5 is replaced by the size found
		// at info[1].
		long filesize = BreakPointDownLoadManager.getServerFileSzie(info[1]);
		info[5] = filesize + "";
		return info;
	}

	@Override
	protected void onPreExecute() {
		if (showWaitDia)
			dialog = ProgressDialog
					.show(mContext, "", "检测中，请稍等 …", true, true);
	}

	@Override
	protected void onPostExecute(String[] info) {
		boolean update = false;
		try {
			int vcode = PackageUtil.getVersion();

			// The dotted version name is compared on a version-code tie only when the wait dialog
			// is shown. Without it, the code alone decides.
			if (showWaitDia) {
				DialogManager.tryCloseDialog(dialog);
				if (Integer.parseInt(info[4]) > vcode) {
					update = true;
				} else if (Integer.parseInt(info[4]) == vcode) {
					String liname = PackageUtil.getVersionName();
					// For example, local 2.1 against server 2.1.3: 2=2 and 1=1, then index 2 is
					// out of range locally, so the catch sees the server has the most segments and
					// sets update. Server 2.3 against local 2.10 stops at 3<10 with no update.
					String str_l[] = liname.split("[.]");
					String str_r[] = info[0].split("[.]");
					int len_l = str_l.length;
					int len_r = str_r.length;
					int max = len_l > len_r ? len_l : len_r;
					for (int i = 0; i < max; i++) {
						try {
							if (Integer.parseInt(str_r[i]) > Integer
									.parseInt(str_l[i])) {
								update = true;
								break;
							} else if (Integer.parseInt(str_r[i]) < Integer
									.parseInt(str_l[i])) {
								break;
							}
						} catch (Exception e) {
							// 服务器版本号段数更多时视为有新版本
							if (len_r == max) {
								update = true;
								break;
							}
						}
					}
				}
			} else {
				if (Integer.parseInt(info[4]) > vcode) {
					update = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("onPostExecute", e);
		}

		try {
			// An unparsable size falls back to 0, which blocks the update screen.
			float filesize = CommonUtil.getFloatFromString(info[5], 0);
			LogEx.cd("updateapp", "文件大小:" + filesize);
			if (!update || filesize <= 0) {
				// 不更新版本 或者 文件大小等于0 都不进入到更新版本分页面，防止更新不了的问题
				if (showMsg) {
					CustomAlertDialog.ShowTipsOne(mContext, "已经是最新版本了");
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("desc", info[2]);
				intent.putExtra("url", info[1]);
				intent.putExtra("tag", istag);
				intent.putExtra("isoptional", info[3]);
				intent.putExtra("title", "更新提示");
				intent.putExtra("btn_ok", "立即更新");
				intent.putExtra("btn_no", "暂不更新");
				intent.setClass(mContext, UpdateDialog.class);
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("onPostExecute", e);
		}
	}
}
