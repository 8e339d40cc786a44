/*
 * Shows a list made up of the user's own number plus friends bound for gifting mobile data. It
 * lets the user add a friend from contacts, unbind one, or go on to a confirmation screen with the
 * checked numbers. onCreate seeds the list with the number stored in the "user_info" preferences
 * and starts two background tasks: one loads bound friends and starts a received-status query per
 * friend, the other asks whether more friends may be added. Permission flags and counters come
 * from static fields of SF_MainAct and from intent extras. addressLlBeans and bingNum are kept in
 * step, by number, as entries are added and removed.
 */
package com.fenraren.sendflow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.DwImg;
import com.fenraren.R;
import com.fenraren.adapter.Adapter_Address;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.Address_LL_Bean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SF_AddressListAct extends BaseLeftTitleActivity implements View.OnClickListener,
        Adapter_Address.OnchangeNumListener {
    /**
     * Holds the latest created instance; onDestroy clears it and view only when they still refer
     * to this instance, so a newer instance's references survive.
     */
    public static Activity act;
    public static View view;
    public static ArrayList<SF_LinkManModel> choiceContactList;
    public static ArrayList<String> save_phone;
    public static ArrayList<String> save_flow;
    /**
     * Holds inflated sendflow item views; onCreate adds one whose remove button is hidden and
     * whose button tag is the item view itself.
     */
    private ArrayList<View> sendflowViews = new ArrayList<View>();

    public static final int ADDRESS_LL = 34;
    /**
     * Set by LLzzBindAnsyTack: true only when the server answered errorcode "00" with status "1";
     * opening the contact picker requires it.
     */
    private boolean isAddNum = false;
    /**
     * Becomes true once the add-permission query returns, whatever its outcome; while false the
     * add button only shows a wait message, and each successful unbind resets it before
     * re-querying.
     */
    private boolean addNum = false;
    public static Boolean isaddnumber = false;
    private ProgressDialog dialog;
    private ProgressDialog dialog1;
    private ListView lv_ll_phone;
    private Adapter_Address adapter;
    private Button btn_ok;
    private Context context;
    /**
     * Remaining gifts this month from the LEFT_COUNT extra, -1 when absent; any value below 1
     * makes the OK button report that the count is used up.
     */
    private int left_count;
    private TextView tv_tra_count;
    private int max_zz_flow;
    private TextView sf_aboutflow_info;
    private TextView sf_open_linkman_btn;
    private TextView sf_open_linkman_btn1;
    private String userNumber;
    /**
     * Backs the adapter; onCreate puts the user's own number at index 0, and bound friends and
     * picked contacts are appended after it.
     */
    private List<Address_LL_Bean> addressLlBeans;
    /**
     * Numbers already listed, sent to the contact picker as BINGNUM; matched by value, not by
     * position in addressLlBeans.
     */
    private ArrayList<String> bingNum;

    @Override
    protected int getContentResId() {
        return R.layout.sf_address_list_act;
    }

    @Override
    protected String getLeftTitle() {
        return "亲密送";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, after onCreate too, so it overwrites the count set
        // there; with a flag off the count is hidden and the message reports the open flag before
        // the send flag.
        if (SF_MainAct.sf_open && SF_MainAct.sf_send) {
            sf_aboutflow_info.setText("本月剩余转赠次数:");
            tv_tra_count.setVisibility(View.VISIBLE);
            tv_tra_count.setText(SF_MainAct.sendflowbean.getLeftCount() + "次");
        } else {
            if (!SF_MainAct.sf_open) {
                sf_aboutflow_info.setText("您号码尚未开通流量转赠功能");
            } else if (!SF_MainAct.sf_send) {
                sf_aboutflow_info.setText("您号码暂时不能转赠流量");
            }
            tv_tra_count.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        left_count = getIntent().getIntExtra("LEFT_COUNT", -1);
        max_zz_flow = getIntent().getIntExtra("MAX_ZZ_FLOW", 0);
        GdctApplication.getInstance().setActivity(SF_AddressListAct.this);
        act = this;
        view = findViewById(R.id.sf_address_list);
        context = SF_AddressListAct.this;
        SharedPreferences sp = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing is stored, and that value is still added as
        // the first list entry and sent to the server tasks.
        userNumber = sp.getString("userNumber", "");
        tv_tra_count = (TextView) findViewById(R.id.tv_tra_count);
        lv_ll_phone = (ListView) findViewById(R.id.lv_ll_phone);
        sf_open_linkman_btn1 = (TextView) findViewById(R.id.sf_open_linkman_btn);
        sf_open_linkman_btn1.setOnClickListener(this);

        sf_aboutflow_info = (TextView) findViewById(R.id.sf_aboutflow_info);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        // OK stays disabled until at least one bound friend loads or a contact is picked.
        btn_ok.setClickable(false);
        btn_ok.setBackgroundResource(R.drawable.btn_submit_grey);
        addressLlBeans = new ArrayList<>();
        //加入已绑定号码
        bingNum = new ArrayList<>();

        // The user's own number goes first, so LLzzisReceived positions for server friends start
        // at 1, and the picker receives it in BINGNUM.
        bingNum.add(userNumber);
        addressLlBeans.add(new Address_LL_Bean(userNumber, ""));
        adapter = new Adapter_Address(SF_AddressListAct.this, addressLlBeans);
        lv_ll_phone.setAdapter(adapter);
        adapter.setOnchangeNumListener(this);
        //加载已绑定号码
        new BindPhoneAnsy().execute(userNumber);
        new LLzzBindAnsyTack().execute(userNumber);
        tv_tra_count.setText("" + left_count);
        sf_aboutflow_info.setVisibility(View.VISIBLE);

        // 增加一个对流量转赠初始页面View，并隐藏删除按钮。
        View view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.sf_sendflow_item, null);
        ImageButton sf_removeview_btn = (ImageButton) view
                .findViewById(R.id.sf_removeview_btn);
        sf_removeview_btn.setTag(view);
        sf_removeview_btn.setOnClickListener(this);
        sendflowViews.add(view);
        sendflowViews.get(0).findViewById(R.id.sf_removeview_btn)
                .setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (act == this) {
            act = null;
            view = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                if (SF_MainAct.sf_open && SF_MainAct.sf_send) {
                    // count counts every checked entry, successNum only checked entries whose
                    // status is "1"; e.g. three checked with one at "1" gives count 3 and
                    // successNum size 1, which proceeds when left_count is at least 1, while
                    // checked entries none of which have status "1" pass the count check but do
                    // nothing.
                    int count = 0;
                    ArrayList<String> successNum = new ArrayList<String>();
                    for (Address_LL_Bean bean : addressLlBeans) {
                        if (bean.isCheck() && "1".equals(bean.getStatus())) {
                            successNum.add(bean.getPhone_num());
                        }
                        if (bean.isCheck()) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        Toast.makeText(context, "请选择您要转赠的对象", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (successNum != null && successNum.size() > 0) {
                        if (left_count > 0) {
                            // Example: left_count 2 and three eligible numbers shows the toast
                            // naming the limit 2 instead of continuing.
                            if (successNum.size() <= left_count) {
                                // A datachange of 1 means the previous gift order is still
                                // updating, so the next screen is not opened.
                                if (SF_MainAct.datachange != 1) {
                                    Intent intent = new Intent(context, SF_Address_finish.class);
                                    intent.putExtra("LEFT_COUNT", left_count);
                                    intent.putExtra("SUCCESSNUM", successNum);
                                    intent.putExtra("MAX_ZZ_FLOW", max_zz_flow);

                                    startActivity(intent);
                                } else {
                                    Toast.makeText(context, "上一次转赠的订单正在更新中，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, "您本月可转赠次数为" + left_count, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "您本月可转赠次数已用完", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    if (!SF_MainAct.sf_open) {
                        Toast.makeText(context, "您号码尚未开通流量转赠功能",
                                Toast.LENGTH_SHORT).show();
                    } else if (!SF_MainAct.sf_send) {
                        Toast.makeText(context, "您号码暂时不能转赠流量，请检查号码是否处于正常状态",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            //跳转至通讯录
            case R.id.sf_open_linkman_btn:
                // The picker opens only when gifting is open, the permission query has returned,
                // and it allowed adding.
                if (SF_MainAct.sf_open) {

                    if (addNum) {
                        if (isAddNum) {
                            Intent linkManIntent = new Intent(
                                    context, SF_LinkManAct.class);
                            linkManIntent.putExtra("BINGNUM", bingNum);
                            // The picked contact comes back under ADDRESS_LL and is handled in
                            // onActivityResult.
                            startActivityForResult(linkManIntent, ADDRESS_LL);
                        } else {
                            Toast.makeText(context, "不可添加好友",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "正在加载数据中，请稍等...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "您号码尚未开通流量转赠功能",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sf_removeview_btn:
                View tag = (View) v.getTag();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A contact picked here gets status "1" straight away, without the
        // received-status query that bound friends get.
        if (requestCode == ADDRESS_LL && data != null) {

            // Any result carrying data is accepted, whatever resultCode is; the picker is expected
            // to put a SF_LinkManModel under "model".
            btn_ok.setClickable(true);
            btn_ok.setBackgroundResource(R.drawable.btn_submit);
            SF_LinkManModel contactModel = (SF_LinkManModel) data.getSerializableExtra("model");
            Address_LL_Bean address_ll_bean = new Address_LL_Bean(contactModel.telnum, contactModel.name);
            address_ll_bean.setStatus("1");
            addressLlBeans.add(address_ll_bean);
            // Recording the number here means it is included in BINGNUM on the next picker launch.
            bingNum.add(contactModel.telnum);
            notifAdapter();

        }
    }

    @Override
    public void changeNum(String phone_num, String name) {
        if (SF_MainAct.sf_open) {
            new LLzzUnboundAsyncTack().execute(phone_num, name);
        } else {
            Toast.makeText(context, "您号码尚未开通流量转赠功能", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void longListener(String phone_num, String name) {
        if (SF_MainAct.sf_open) {
            new LLzzUnboundAsyncTack().execute(phone_num, name);
        } else {
            Toast.makeText(context, "您号码尚未开通流量转赠功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queries one friend's received status and writes status and message into the entry at
     * position i.
     */
    class LLzzisReceived extends AsyncTask<String, String, String> {
        int i;

        @Override
        protected String doInBackground(String... params) {
            // params[1] is the entry's position in addressLlBeans, which BindPhoneAnsy passes as
            // array index plus 1 because position 0 is the user.
            i = Integer.parseInt(params[1]);
            return new SaveGdctApi(context).llzzIsReceived(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog closes when the task for the last list position finishes, independent of
            // whether earlier positions have finished.
            if (i == addressLlBeans.size() - 1) {
                DialogManager.tryCloseDialog(SF_AddressListAct.this, dialog);
            }
            // A null or unparsable reply leaves the entry's status unchanged, so it only counts as
            // eligible for gifting if its status is already "1".
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("msg");
                    addressLlBeans.get(i).setStatus(status);
                    addressLlBeans.get(i).setErrormsg(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute",e);

                }
            }
        }
    }

    /**
     * 查询已绑定的亲密送好友
     */
    class BindPhoneAnsy extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return new SaveGdctApi(context).llzzBound(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog field is shared with LLzzUnboundAsyncTack, which shows and closes the
            // same reference.
            dialog = DialogManager.tryShowProgressDialog(context,
                    "正在获取数据，请稍等 …", dialog);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(String jsonBean) {
            super.onPostExecute(jsonBean);
            try {
                if (jsonBean != null) {
                    JSONObject jsonObject = new JSONObject(jsonBean);
                    String state = jsonObject.getString("errorcode");
                    // errorcode "00" marks success; any other code hides the add button and
                    // disables OK through showAdapter(false).
                    if ("00".equals(state)) {

                        JSONArray array = jsonObject.getJSONArray("list");
                        if (array == null || "".equals(array)) {
                            DialogManager.tryCloseDialog(SF_AddressListAct.this, dialog);
                            showAdapter(false);
                        } else if (array.length() == 0) {
                            DialogManager.tryCloseDialog(SF_AddressListAct.this, dialog);
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                //绑定号码
                                String phone = object.getString("bindPhone");
                                String name = object.getString("bindName");
                                addressLlBeans.add(new Address_LL_Bean(phone, name));
                                bingNum.add(phone);
                                // Runs once per friend so the list redraws as entries arrive; the
                                // add button is hidden once more than three entries exist.
                                showAdapter(true);
                                // Status queries run per friend; the dialog stays up until the one
                                // for the last position returns.
                                new LLzzisReceived().execute(phone, i + 1 + "");
                            }
                            btn_ok.setClickable(true);
                            btn_ok.setBackgroundResource(R.drawable.btn_submit);
                            if (array.length() > 0) {
                                // Shows a one-off tip image about bound friends after they load.
                                DwImg.show(SF_AddressListAct.this, "亲密送", R.drawable.iv_tips_bingding);
                            }
                        }
                    } else {
                        DialogManager.tryCloseDialog(SF_AddressListAct.this, dialog);
                        showAdapter(false);
                    }
                } else {
                    // A null reply, like a failed errorcode or a parse error, closes the dialog
                    // here because no status queries were started to close it.
                    DialogManager.tryCloseDialog(SF_AddressListAct.this, dialog);
                    showAdapter(false);

                }

            } catch (Exception e) {
                e.printStackTrace();
                showAdapter(false);
                DialogManager.tryCloseDialog(SF_AddressListAct.this, dialog);
                TrackingHelper.trkExceptionInfo("onPostExecute",e);
            }
        }
    }

    private void notifAdapter() {
        // More than three entries, i.e. the user plus three friends, hides the add button;
        // otherwise it is shown again.
        if (addressLlBeans.size() > 3) {
            sf_open_linkman_btn1.setVisibility(View.GONE);
        } else {
            sf_open_linkman_btn1.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void showAdapter(boolean isBind) {
        // With isBind true the add button is only hidden past three entries, never re-shown; with
        // false it is hidden and OK is made unclickable without changing its background.
        if (isBind) {
            if (addressLlBeans.size() > 3) {
                sf_open_linkman_btn1.setVisibility(View.GONE);
            }
        } else {
            sf_open_linkman_btn1.setVisibility(View.GONE);
            btn_ok.setClickable(false);
        }
        adapter.notifyDataSetChanged();

    }


    /**
     * 查询当前号码是否可添加亲密送好友
     */
    class LLzzBindAnsyTack extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            return new SaveGdctApi(context).llzzBind(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Set before parsing so a null or broken reply still ends the waiting state; isAddNum
            // then keeps its previous value.
            addNum = true;
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String state = jsonObject.getString("errorcode");
                    if ("00".equals(state)) {
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            isAddNum = true;
                        } else {
                            isAddNum = false;
                        }
                    } else {
                        isAddNum = false;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute",e);

                }
            }
        }
    }

    /**
     * 解绑亲密送好友
     */
    class LLzzUnboundAsyncTack extends AsyncTask<String, String, String> {
        String num, name;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = DialogManager.tryShowProgressDialog(context, "正在获取数据，请稍等 …", dialog);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Saved for onPostExecute, which uses them to locate the entry to remove.
            num = params[0];
            name = params[1];
            return new SaveGdctApi(context).llzzunBound(params[0],
                    params[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is closed first so it goes away on every outcome, including a null reply.
            DialogManager.tryCloseDialog((Activity) context, dialog);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String state = jsonObject.getString("errorcode");
                    if ("00".equals(state)) {
                        // Success needs both errorcode "00" and result "00"; errorcode "00" with
                        // another result shows nothing and leaves the list unchanged.
                        String result = jsonObject.getString("result");
                        if ("00".equals(result)) {
                            Toast.makeText(GdctApplication.getInstance(),
                                    "解绑成功", Toast.LENGTH_SHORT).show();
                            // Blocks the contact picker until the fresh permission query below
                            // returns, since unbinding may change whether adding is allowed.
                            addNum = false;
                            new LLzzBindAnsyTack().execute(userNumber);
                            // Removes the first occurrence of the number from bingNum.
                            bingNum.remove(num);
                            int index = 0;
                            // Keeps the index of the last entry matching both number and name,
                            // starting from 0.
                            for (int i = 0; i < addressLlBeans.size(); i++) {
                                if (num.equals(addressLlBeans.get(i).getPhone_num()) && name.equals(addressLlBeans.get(i).getName())) {
                                    index = i;
                                }
                            }
                            addressLlBeans.remove(index);
                            notifAdapter();
                        }
                    } else {
                        // Shows the server's msg text when errorcode is not "00".
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute",e);

                }
            }
        }
    }
}
