/*
 * Changes or resets a broadband password in the background behind a cancelable progress dialog.
 * doInBackground builds a SaveGdctApi from the bound session key and IMSI in BroadbandManager and
 * forwards six string parameters. onPostExecute reads the JSON reply, picks a success or failure
 * message, closes the progress dialog and shows a tip dialog.
 */
package com.fenraren.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenraren.dialog.CustomDialog;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import org.json.JSONObject;

/**
 * 重置或者修改宽带密码
 */
public class BroadbandPwChangeOrResetAsyn extends AsyncTask<String, Void, JSONObject> {

    private ProgressDialog progressDialog;
    private Context mContext;

    public BroadbandPwChangeOrResetAsyn(Context context) {
        this.mContext = context;
    }


    @Override
    protected void onPreExecute() {
        // Indeterminate and cancelable, with an empty title.
        progressDialog = ProgressDialog.show(mContext, "", "正在处理,请稍候...", true, true);
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        SaveGdctApi saveGdctApi = new SaveGdctApi(mContext, BroadbandManager.getInstance().getBindingBroadBandSessionKey()
                , BroadbandManager.getInstance().getBindingBroadBandImsi());
        // The caller must pass at least six params; fewer throws an ArrayIndexOutOfBoundsException
        // in the background.
        return saveGdctApi.broadbandPasswordChangeOrReset(params[0], params[1], params[2], params[3], params[4], params[5]);
    }

    @Override
    protected void onPostExecute(JSONObject json) {

        try {
            String msg = json.getString("msg");
            // Only errorcode "00" counts as success; e.g. {"errorcode":"00","msg":""} shows
            // "重置成功!".
            if ("00".equals(json.getString("errorcode"))) {
                msg = TextUtils.isEmpty(msg) ? "重置成功!" : msg;
            } else {
                msg = TextUtils.isEmpty(msg) ? "重置失败!" : msg;
            }
            DialogManager.tryCloseDialog(progressDialog);
            CustomDialog.showTipDialog(mContext, msg);
        } catch (Exception e) {
            // A null reply or a missing key lands here, and the dialog is still closed before the
            // failure tip.
            TrackingHelper.trkExceptionInfo("", e);
            e.printStackTrace();
            DialogManager.tryCloseDialog(progressDialog);
            CustomDialog.showTipDialog(mContext, "重置失败!");
        }

    }
}
