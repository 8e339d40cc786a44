/*
 * Lists prepaid fee bill records together with their sum and the stored points balance. A result
 * can arrive before the view exists. In that case loadDataOnce keeps the JSON in data and sets
 * isNeedLoadDataOnCreate, and onCreateView replays it after the base class has inflated and wired
 * the views. When the views exist, the records become PrepayBillBean rows, which are sorted,
 * summed and shown through PrepayBillAdapter. With no records, the empty view is shown instead.
 */
package com.fenraren.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenraren.ConvertMainActivity;
import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.bean.PrepayBillBean;
import com.fenraren.fragment.ChargeBillQuery.BaseLoadDataFragment;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.ViewHolder;
import com.fenraren.view.EmptyDataView;
import com.fenraren.view.VerticalListView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description(描述) 预缴费账单
 */
public class PrepayFeeBillFragment extends BaseLoadDataFragment {

    private VerticalListView lv_bill;
    private TextView tv_total;
    private View ll_point;
    private TextView tv_point;
    private View rl_top;
    private EmptyDataView edv_bill;
    /**
     * False from onAttach and after onDetach, true once onCreateView has run. It tells
     * loadDataOnce whether the views exist.
     */
    private boolean isFromOncreate;
    private boolean isNeedLoadDataOnCreate;
    private JSONObject data;

    /**
     * Gives a zero-padded month.day, for example "03.07".
     */
    private static final SimpleDateFormat MMDD_FORMAT = new SimpleDateFormat("MM.dd");
    private static final SimpleDateFormat HMS_FORMAT = new SimpleDateFormat("HH:mm:ss");
    private static final DecimalFormat TOTAL_FORMAT = new DecimalFormat("0.00");

    @Override
    public void onAttach(Activity activity) {
        isFromOncreate = false;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates the layout and runs initView, so the views exist before the stored result
        // is replayed.
        View converView = super.onCreateView(inflater, container, savedInstanceState);
        isFromOncreate = true;
        // 在onCreateview后再加载一次
        if (isNeedLoadDataOnCreate) {
            try {
                // If the replay fails, the flag stays set, so the next onCreateView retries.
                // onFaild("") shows the empty view without a toast.
                loadDataOnce(data);
                isNeedLoadDataOnCreate = false;
            } catch (Exception e) {
                e.printStackTrace();
                onFaild("");
            }
        }
        return converView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isFromOncreate = false;
    }

    @Override
    public PrepayFeeBillFragment setQryMonth(String qryMonth) {
        super.setQryMonth(qryMonth);
        return this;
    }

    /**
     * @Description 加载完毕后调用
     * @param onCreateViewFinish
     */
    public PrepayFeeBillFragment setOnCreateViewFinish(Runnable onCreateViewFinish) {
        // This only takes effect once the view exists; before that the Runnable is dropped.
        if (lv_bill != null) lv_bill.setOnCreateViewFinish(onCreateViewFinish);
        return this;
    }

    @Override
    public void onFaild(String msg) {
        super.onFaild(msg);
        // Before initView has run there are no views to switch yet, so only the message is shown.
        if (edv_bill == null) return;
        edv_bill.setVisibility(View.VISIBLE);
        lv_bill.setVisibility(View.GONE);
    }

    @Override
    protected void loadDataOnce(JSONObject result) throws Exception {
        // Deferring returns without an error, so the base class marks the load done. Its
        // onCreateView clears that mark again.
        if (!isFromOncreate) {
            isNeedLoadDataOnCreate = true;
            data = result;
            return;
        }
        // The points shown come from shared preferences, not from the response.
        updatePoint();
        JSONArray items = result.optJSONArray("item");
        // A missing or empty "item" array shows the empty view.
        if (items != null && items.length() > 0) {
            edv_bill.setVisibility(View.GONE);
            lv_bill.setVisibility(View.VISIBLE);
            List<PrepayBillBean> data = new ArrayList<PrepayBillBean>();
            double allTotal = 0;
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                PrepayBillBean b = new PrepayBillBean();
                // Each record needs total, date, grants, phone, principal and type. A missing key
                // throws and stops the whole load.
                double total = item.getDouble("total");
                allTotal += total;
                // The raw date string is also kept as the sort key used by Collections.sort.
                Date d = PrepayBillBean.DATE_FORMAT.parse((item.getString("date")));
                b.setSortDate(item.getString("date"));
                b.setDate(MMDD_FORMAT.format(d));
                b.setHourMinute(HMS_FORMAT.format(d));
                b.setGrants(item.getString("grants"));
                b.setPhone(item.getString("phone"));
                b.setPrincipal(item.getString("principal"));
                b.setType(item.getString("type"));
                b.setTotal(total);
                data.add(b);
            }
            Collections.sort(data);
            // For example, totals of 10.5 and 20 show "30.50".
            tv_total.setText(TOTAL_FORMAT.format(allTotal));
            lv_bill.setAdapter(new PrepayBillAdapter(mContext, data));
        } else {
            edv_bill.setVisibility(View.VISIBLE);
            lv_bill.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        rl_top = findViewById(R.id.rl_top);
        tv_total = (TextView) findViewById(R.id.tv_total);
        ll_point = findViewById(R.id.ll_point);
        tv_point = (TextView) findViewById(R.id.tv_point);
        lv_bill = (VerticalListView) findViewById(R.id.lv_bill);
        edv_bill = (EmptyDataView) findViewById(R.id.edv_bill);
        ll_point.setOnClickListener(this);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_prepay_feebill;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ll_point:
            // The conversion screen opens with tabindex 0 and rmdCheckIndex 1 only when
            // CommonUtil.isLoginAndGo returns true.
            if (CommonUtil.isLoginAndGo(mContext)) {
                startActivity(new Intent(mContext, ConvertMainActivity.class).putExtra("tabindex", 0).putExtra("rmdCheckIndex", 1));
            }
            break;
        }
    }

    public void updatePoint() {
        // Reads JFCX_totalcanuse from the "user_info" preferences and uses the default display
        // string when it is absent. It needs mContext, which is set only while the fragment is
        // attached.
        tv_point.setText(mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("JFCX_totalcanuse", getString(R.string.defalut_display_string)));
    }

    class PrepayBillAdapter extends BaseListAdapter<PrepayBillBean> {

        public PrepayBillAdapter(Context context, List<PrepayBillBean> mList) {
            super(context, mList);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.view_item_prepay_bill, parent, false);
            PrepayBillBean b = getItem(position);
            if (b != null) {
                TextView tv_total = (TextView) ViewHolder.get(convertView, R.id.tv_total);
                TextView tv_type = (TextView) ViewHolder.get(convertView, R.id.tv_type);
                TextView tv_fee = (TextView) ViewHolder.get(convertView, R.id.tv_fee);
                TextView tv_month_day = (TextView) ViewHolder.get(convertView, R.id.tv_month_day);
                TextView tv_hour = (TextView) ViewHolder.get(convertView, R.id.tv_hour);
                // The raw double is shown, so 30 reads "30.0" and is not formatted with
                // TOTAL_FORMAT.
                tv_total.setText(b.getTotal() + "");
                tv_type.setText(b.getType());
                tv_fee.setText("(本机费用: " + b.getPrincipal() + " 赠金费用: " + b.getGrants() + ")");
                tv_month_day.setText(b.getDate());
                tv_hour.setText(b.getHourMinute());
            }
            return convertView;
        }

    }

}
