/*
 * Lists the user's saved shipping addresses, fetched in the background through
 * SaveGdctApi.JfAddress. The user can pick one with a radio button and then either make it the
 * default or edit it in Convert_Add_Activity, or add a new address while fewer than five are
 * saved. The list reloads on every resume and whenever a "com.gdctaddress" broadcast arrives. The
 * selection is kept in the static userInfo, which onItemClick sets, the choose and edit buttons
 * read, and onDestroy clears.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.UserInfo;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class ConvertAccAddressActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ListView acc_ListView = null;
    private List<UserInfo> addressdatas;
    private AccadrAdapter accadrAdapter = null;
    private TextView tv_nodata;
    /**
     * Static, so it is shared by all instances; null means nothing is selected, and both the
     * choose and the edit button then do nothing.
     */
    static UserInfo userInfo = null;
    private Button acc_chose = null;
    private Button acc_edit = null;
    private TextView add_new = null;
    private Context thiscontext;
    private BroadcastReceiver broadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("我的收货地址");
        View view = getLayoutInflater().inflate(R.layout.convert_address, null);
        SetBodyConten(view);
        thiscontext = this;
        tv_nodata = (TextView) findViewById(R.id.nodata);
        acc_ListView = (ListView) findViewById(R.id.acc_address);
        acc_ListView.setCacheColorHint(00000000);
        acc_chose = (Button) findViewById(R.id.acc_chose);
        acc_edit = (Button) findViewById(R.id.acc_edit);
        add_new = (TextView) findViewById(R.id.acc_add_adr);
        add_new.setOnClickListener(this);
        acc_chose.setOnClickListener(this);
        acc_edit.setOnClickListener(this);
        // Reloads the list for each "com.gdctaddress" broadcast received while the activity
        // exists. It is registered here and unregistered in onDestroy.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                new AddressAsyn().execute();
            }
        };
        IntentFilter filter = new IntentFilter("com.gdctaddress");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "我的收货地址");
        // Reloading on every resume makes returning from the add or edit screen show the changes.
        new AddressAsyn().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userInfo = null;
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /*
     * 异步获取
     */
    class AddressAsyn extends AsyncTask<String, String, List<UserInfo>> {
        private ProgressDialog dialog = null;

        @Override
        protected List<UserInfo> doInBackground(String... params) {
            SaveGdctApi gdctApi = new SaveGdctApi(thiscontext);
            // The list is also kept in addressdatas for onClick and onItemClick. The same list is
            // handed to the adapter, so a clicked row position indexes it directly.
            addressdatas = gdctApi.JfAddress("2", "");
            return addressdatas;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(thiscontext);
            dialog.setMessage("正在读取数据，请稍后...");
            dialog.show();
        }

        @Override
        protected void onPostExecute(List<UserInfo> result) {
            if (dialog.isShowing()) {
                DialogManager.tryCloseDialog(dialog);
            }
            // With no addresses, the choose and edit buttons are hidden and the empty-list hint is
            // shown instead.
            if (result.size() > 0) {
                tv_nodata.setVisibility(View.INVISIBLE);
                acc_chose.setVisibility(View.VISIBLE);
                acc_edit.setVisibility(View.VISIBLE);
                accadrAdapter = new AccadrAdapter(result, thiscontext, acc_edit);
                acc_ListView.setAdapter(accadrAdapter);
                acc_ListView.setOnItemClickListener(ConvertAccAddressActivity.this);
            } else {
                acc_chose.setVisibility(View.GONE);
                acc_edit.setVisibility(View.GONE);
                tv_nodata.setText("您还没有添加地址哦，添加地址试试看！");
                tv_nodata.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acc_add_adr:
                // The cap is five: with 4 saved the add form opens, and with 5 the toast is shown.
                if (addressdatas.size() > 4) {
                    Toast.makeText(thiscontext, "很抱歉，最多只能保存5个地址", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(thiscontext, Convert_Add_Activity.class));
                }
                break;
            case R.id.acc_chose:
                if (userInfo != null) {
                    new ConvertAsyn().execute();
                }
                break;
            case R.id.acc_edit:
                if (userInfo != null) {
                    // Editing passes the selected UserInfo as the "userinfo" extra; adding passes
                    // no extra.
                    startActivity(new Intent(thiscontext, Convert_Add_Activity.class).putExtra(
                            "userinfo", userInfo));
                }
                break;
        }
    }

    /*
     * 异步设置默认地址
     * 
     */
    class ConvertAsyn extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi saveGdctApi = new SaveGdctApi(thiscontext);
            // Marks the selected address as primary, which changes the shared static object, then
            // sends a "default" request with its address id.
            userInfo.setIsPrimary("1");
            return saveGdctApi.Add_Address(userInfo, "default", userInfo.getAddressid(), "", "");
        }

        protected void onPreExecute() {
            dialog = new ProgressDialog(thiscontext);
            dialog.setMessage("正在提交数据，请等待");
            dialog.show();
        };

        protected void onPostExecute(String result) {
            // Only the exact reply "00" counts as success.
            if ("00".equals(result)) {
                Toast.makeText(thiscontext, "操作成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(thiscontext, "操作失败，请重试", Toast.LENGTH_SHORT).show();
            }
            if (dialog.isShowing()) {
                DialogManager.tryCloseDialog(dialog);
            }
            // The screen closes whether or not the request succeeded.
            finish();

        };

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the radio button of every row. getChildAt covers only rows currently attached to
        // the list, so other indexes fail; each failure is caught on its own and the loop goes on.
        for (int i = 0; i < accadrAdapter.getCount(); i++) {

            try {
                ((RadioButton) parent.getChildAt(i).findViewById(R.id.rd_adr))
                        .setChecked(false);
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("onItemClick",e);
                e.printStackTrace();
            }
        }
        try {
            ((RadioButton) view.findViewById(R.id.rd_adr)).setChecked(true);
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("onItemClick",e);
            e.printStackTrace();
        }
        // The selection follows the radio state: a checked row becomes userInfo and restyles the
        // edit button, otherwise the selection is cleared.
        if (((RadioButton) view.findViewById(R.id.rd_adr)).isChecked()) {
            userInfo = addressdatas.get(position);
            acc_edit.setBackgroundResource(R.drawable.flow_query_bt_right);
        } else {
            userInfo = null;
        }
    }
}
