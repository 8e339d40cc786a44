/*
 * Runs a String-parameter AsyncTask with an optional progress dialog configured through chainable
 * setters. The dialog flags must be set before Execute, because onPreExecute reads them to decide
 * whether to show the dialog and how it may be dismissed. onPostExecute closes that dialog, then
 * passes the result to onPostExecuteWithActAlive only when the context is an Activity that is not
 * finishing. Subclasses supply doInBackground and use the toast and tip-dialog helpers from that
 * callback.
 */
package com.fenraren.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.manager.DialogManager;

public abstract class BaseAsyncTaskDialog<Result> extends AsyncTask<String, Void, Result> {
    public static final String UNKNOW_ERROR = "未知错误!";
    protected Context mContext;
    /**
     * Read in onPreExecute and again in onPostExecute, so changing it mid-run can leave a shown
     * dialog unclosed.
     */
    protected boolean showDialog = false;
    protected boolean cancelable = false;
    protected boolean cancelOnBackPress = true;
    private ProgressDialog dialog;
    private String msg;
    public static final String defaultMsg = "正在加载数据，请稍等 …";

    /**
     * The context is used both to show dialogs and to decide whether the result callback runs, so
     * it should be an Activity.
     */
    public BaseAsyncTaskDialog(Context context) {
        this.mContext = context;
    }

    /**
     * 是否显示对话框
     *
     * @param msg               显示对话框的内容，为空显示默认
     * @param showDialog        显示对话框
     * @param cancelable        对话框是否响应点击框外关闭
     * @param cancelOnBackPress 对话框是否响应返回键取消
     */
    public BaseAsyncTaskDialog<Result> setDialog(String msg, boolean showDialog, boolean cancelable, boolean cancelOnBackPress) {
        // A null msg is replaced with defaultMsg only when the dialog is shown.
        this.msg = msg;
        this.showDialog = showDialog;
        this.cancelable = cancelable;
        this.cancelOnBackPress = cancelOnBackPress;
        return this;
    }


    /**
     * 是否显示对话框，返回键可取消
     *
     * @param msg               显示对话框的内容，为空显示默认
     * @param showDialog        显示对话框
     * @param cancelable        对话框是否响应点击框外关闭
     */
    public BaseAsyncTaskDialog<Result> setDialog(String msg, boolean showDialog, boolean cancelable) {
        // Back-key cancelling defaults to true in this overload.
        return setDialog(msg, showDialog, cancelable, true);

    }



    /**
     * 显示可取消（点击外部可取消，返回键可取消）对话框，显示默认内容
     */
    public BaseAsyncTaskDialog<Result> showDefaultDialog() {
        return showDefaultDialog(null);
    }

    /**
     * 显示可取消（点击外部可取消，返回键可取消）对话框
     */
    public BaseAsyncTaskDialog<Result> showDefaultDialog(String msg) {
        return setDialog(msg, true, true);
    }

    /**
     * 显示后退键可取消（默认显示点击外部取消失效）对话框，显示默认内容
     */
    public BaseAsyncTaskDialog<Result> showBackCancelDialog() {
        return showBackCancelDialog(null);
    }

    /**
     * 显示后退键可取消（默认显示点击外部取消失效）对话框
     */
    public BaseAsyncTaskDialog<Result> showBackCancelDialog(String msg) {
        return setDialog(msg, true, false);
    }


    /**
     * 显示不可取消对话框
     */
    public BaseAsyncTaskDialog<Result> showCanNotCancelDialog(String msg) {
        return setDialog(msg, true, false, false);
    }

    /**
     * 显示不可取消对话框
     */
    public BaseAsyncTaskDialog<Result> showCanNotCancelDialog() {
        // Same as showCanNotCancelDialog(null).
        return setDialog(null, true, false, false);
    }

    /**
     * 不显示对话框
     */
    public BaseAsyncTaskDialog<Result> hideDialog() {
        // With showDialog false, onPreExecute returns early and onPostExecute skips closing.
        return setDialog(null, false, false);
    }

    public void Execute(String... Params) {
        // Runs the task through AsyncTask.execute, so onPreExecute runs on the calling thread
        // before doInBackground.
        super.execute(Params);
    }

    @Override
    protected void onPreExecute() {
        // No context or dialog disabled means no dialog is created and the field stays as before.
        if (mContext == null || !showDialog) {
            return;
        }

        if (msg == null) {
            // The default is written back into the field, so a later run keeps it.
            msg = defaultMsg;
        }

        // The previous dialog instance is passed in, and the returned one replaces it; it may be
        // null.
        dialog = DialogManager.tryShowProgressDialog(mContext, msg, cancelOnBackPress, dialog);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancelable);
            if (cancelOnBackPress == false) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    // Returning true consumes every key event, not just Back, so the dialog cannot
                    // be dismissed by keys.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // 拦截后退按钮
                        return true;
                    }
                });
            }
        }

    }

    @Override
    protected void onPostExecute(Result result) {
        // Uses the same flag as onPreExecute to decide whether a dialog is expected.
        if (showDialog) {
            DialogManager.tryCloseDialog(dialog);
        }
        // Non-Activity contexts never reach onPostExecuteWithActAlive.
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        Activity act = (Activity) mContext;
        if (act == null || act.isFinishing()) {
            return;
        }
        onPostExecuteWithActAlive(result);
    }


    /**
     * 任务执行完毕后页面没有销毁的回调
     * @param result
     */
    protected void onPostExecuteWithActAlive(Result result) {
    }

    protected void showLongToastWidthDef(String msg) {
        showLongToast(msg, UNKNOW_ERROR);
    }

    protected void showLongToast(String msg, String defValue) {
        // Null or empty msg falls back, e.g. showLongToastWidthDef("") shows UNKNOW_ERROR.
        String s = TextUtils.isEmpty(msg) ? defValue : msg;
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
    }

    protected void showResultDialog(String Msg) {
        CustomAlertDialog.ShowTipsOne(mContext, Msg);
    }
    protected void showResultDialog(String title,String Msg) {
        CustomAlertDialog.ShowTipsOne(mContext, title,Msg,null);
    }
}
