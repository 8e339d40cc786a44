/*
 * Lists a user's services with a cancel button for each and sends a cancel request for the chosen
 * one. Tapping the button opens a custom confirmation dialog; confirming starts MyYeWuListAsyn
 * with the entry's Bs_Type. The task shows a progress dialog, calls SaveGdctApi off the main
 * thread, then closes that dialog and shows the result in DialogWarning. The progress dialog lives
 * in a field that the task's pre and post steps share.
 */
package com.fenraren.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class AddedServiceAdapter extends BaseAdapter {

    class ViewHolder {
        TextView tv_title;
        TextView btn_exit;
    }

    class MyYeWuListAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.SaverALLBUESSOPER(params[0], "2");

        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            // The message defaults to failure. Error code "00" means success, and "01" or "07"
            // show the server's message. Any other code, or an exception such as one from a null
            // result, keeps the failure text.
            String strmessage = "操作失败";
            try {
                if (jsonBean.getErrorcode().equals("00")) {
                    strmessage = "操作成功";
                } else if (jsonBean.getErrorcode().equals("01")) {
                    strmessage = jsonBean.getMsg();
                }
                else if (jsonBean.getErrorcode().equals("07")) {
                    strmessage = jsonBean.getMsg();
                }
            } catch (Exception ex) {
                TrackingHelper.trkExceptionInfo("onPostExecute", ex);
            }
            // 弹出提示框
            Intent intent = new Intent();
            intent.putExtra("warningtitle", "操作结果");
            intent.putExtra("warningmsg", strmessage);
            intent.setClass(myContext, DialogWarning.class);
            myContext.startActivity(intent);
            // Closes the progress dialog opened in onPreExecute, after the result dialog has been
            // started.
            DialogManager.tryCloseDialog(dialog);
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable, so back can dismiss it while the request keeps
            // running.
            dialog = ProgressDialog.show(myContext, "",
                    "正在发送请求，请稍等 …", true, true);

        }

    }

    private LayoutInflater inflater;

    private List<BuessBean> list;
    private Context myContext;
    /**
     * Holds only the most recent progress dialog; a second task started before the first ends
     * replaces it.
     */
    private ProgressDialog dialog;

    public AddedServiceAdapter(Context context, List<BuessBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
        myContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.added_service_item, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_added_name);
            viewHolder.btn_exit = (TextView) convertView.findViewById(R.id.tv_added_exit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BuessBean bean = list.get(position);
        viewHolder.tv_title.setText(bean.getBs_Name());
        // An appstatus of "0" disables the cancel button and any other value enables it, which
        // also resets recycled rows.
        if (bean.getAppstatus().equals("0"))
            viewHolder.btn_exit.setEnabled(false);
        else viewHolder.btn_exit.setEnabled(true);
        viewHolder.btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dlg = new AlertDialog.Builder(myContext).create();
                // The dialog is shown before its window content is replaced, so the custom layout
                // from setContentView is what appears.
                dlg.show();
                Window window = dlg.getWindow();
                // 设置窗口的内容页面
                window.setContentView(R.layout.activity_dialog);
                Button btnOk = (Button) window.findViewById(R.id.btnOk);
                TextView tvmsg = (TextView) window.findViewById(R.id.tvmsg);
                tvmsg.setText("你确认要该业务退订吗？");
                btnOk.setText("确定");
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each confirmation starts a new task for this entry's Bs_Type and closes
                        // the confirmation dialog.
                        new MyYeWuListAsyn().execute(bean.getBs_Type());
                        dlg.cancel();
                    }
                });
                Button btnNo = (Button) window.findViewById(R.id.btnNo);
                btnNo.setText("取消");
                btnNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dlg.cancel();
                    }
                });
            }
        });
        return convertView;
    }
}
