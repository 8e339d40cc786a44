/*
 * Displays points balances taken from a response and offers two actions. initView wires the views
 * and registers this fragment as the click listener for the cash-gift link and the add-points row.
 * onClick opens ConvertMainActivity or toggles the explanatory text. loadDataOnce writes each
 * figure from the response's string values, adding a + or - sign where the value is an increase or
 * a deduction.
 */
package com.fenraren.fragment.ChargeBillQuery;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenraren.ConvertMainActivity;
import com.fenraren.R;

import org.json.JSONObject;

/**
 * @Description(描述) 积分信息
 */
public class PointFragment extends BaseLoadDataFragment {

    private TextView tv_integral;
    private TextView tv_last_integral;
    private TextView tv_add_integral;
    private TextView tv_reward_integral;
    private TextView tv_use_integral;
    private TextView tv_expire_integral;

    private TextView tv_info_expire_integral;
    private TextView tv_info_integral;
    private View ll_add_integral;

    /**
     * @Description 构造
     */
    public PointFragment() {
        // The type and log name are set in the constructor, so they exist before the fragment is
        // attached.
        type = BillType.point;
        setLogName("积分信息");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_last_integral = (TextView) findViewById(R.id.tv_last_integral);
        tv_add_integral = (TextView) findViewById(R.id.tv_add_integral);
        tv_reward_integral = (TextView) findViewById(R.id.tv_reward_integral);
        tv_use_integral = (TextView) findViewById(R.id.tv_use_integral);
        tv_expire_integral = (TextView) findViewById(R.id.tv_expire_integral);
        tv_info_expire_integral = (TextView) findViewById(R.id.tv_info_expire_integral);
        tv_info_integral = (TextView) findViewById(R.id.tv_info_integral);
        ll_add_integral = findViewById(R.id.ll_add_integral);
        findViewById(R.id.tv_cash_gift).setOnClickListener(this);
        ll_add_integral.setOnClickListener(this);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_chargebill_point;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cash_gift:
                startActivity(new Intent(getActivity(), ConvertMainActivity.class));
                break;
            case R.id.ll_add_integral:
                // The text toggles between GONE and VISIBLE; an INVISIBLE text counts as shown and
                // becomes GONE.
                if (tv_info_integral.getVisibility() == View.GONE) tv_info_integral.setVisibility(View.VISIBLE);
                else tv_info_integral.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void loadDataOnce(JSONObject result) throws Exception {
        // getString throws on a missing key. The base class then keeps the load unmarked, so the
        // next result is tried again.
        tv_integral.setText(result.getString("nowCanUsedIngetral"));
        tv_last_integral.setText("+" + result.getString("lastCanUsedIntegral"));
        tv_add_integral.setText("+" + result.getString("thisConsuIngetral"));

        // The layout text is split at 【 and billTime is inserted after the first one, so "A【B"
        // becomes "A【" + billTime + "B". The text needs at least one 【, or index 1 throws.
        String[] info_integral_split = tv_info_integral.getText().toString().split("【");
        tv_info_integral.setText(info_integral_split[0] + "【" + result.getString("billTime") + info_integral_split[1]);

        tv_reward_integral.setText("+" + result.getString("thisAwardIngetral"));
        tv_use_integral.setText("-" + result.getString("curUsedIngetral"));
        tv_expire_integral.setText(result.getString("matureIngetral"));
    }
}
