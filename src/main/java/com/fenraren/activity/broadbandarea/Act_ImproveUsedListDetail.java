/*
 * Shows the usage history of one speed-up product for a broadband account as a list with a
 * load-more footer. The screen reads UserName, productCode and endTime from its intent, then
 * freshData asks the server for the first pageNum × pageNumSet records. Each successful response
 * updates the total, the footer visibility and the header fields taken from the first record, and
 * it replaces the adapter's list. Clicking the footer increments pageNum and repeats the query, so
 * each load asks for every record up to the new page, not only the next page.
 */
package com.fenraren.activity.broadbandarea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ImproveProduct;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.ViewHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 提速产品使用明细 */
public class Act_ImproveUsedListDetail extends BaseLeftTitleActivity {
    public static final String PageName = "使用明细";


    @Override
    protected int getContentResId() {
        return R.layout.act_improve_used_list_detail;
    }

    @Override
    protected String getLeftTitle() {
        return "使用明细";
    }
    private ListView lv_detail;
    private TextView tv_title, tv_time_less, tv_time_effective;
    private String UserName, productCode, endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time_less = (TextView) findViewById(R.id.tv_time_less);
        tv_time_effective = (TextView) findViewById(R.id.tv_time_effective);
        lv_detail = (ListView) findViewById(R.id.lv_detail);

        // The footer starts hidden and is added before any adapter is set. It becomes visible only
        // after a response shows more records may exist.
        footer = getLayoutInflater().inflate(R.layout.layout_footer_loadmore, null);
        footer.setOnClickListener(footerOnClickListener);
        footer.setVisibility(View.GONE);
        lv_detail.addFooterView(footer);

    }

    private View footer;
    /**
     * One-based page count. The request size is pageNum × pageNumSet, so page 3 asks for 150
     * records.
     */
    private int pageNum = 1;
    public static final int pageNumSet = 50;
    private ImproveUsedListDetailAdapter adapter;
    private List<ImproveProduct> impros;
    /**
     * Total from the last successful response; it stays 0 until one arrives.
     */
    private int totalRecord;
    private View.OnClickListener footerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With totalRecord 120 at page 2, 100 is not above 120, so pageNum becomes 3 and 150
            // records are requested. After that response, 150 > 120 hides the footer.
            if (pageNum * pageNumSet > totalRecord) {
                footer.setVisibility(View.GONE);
            } else {
                pageNum++;
                freshData();
            }
        }
    };

    private void initData() {
        UserName = getIntent().getStringExtra("UserName");
        productCode = getIntent().getStringExtra("productCode");
        endTime = getIntent().getStringExtra("endTime");
        freshData();
    }

    private void freshData() {
        // The first two arguments to queryUserHistory are the fixed "1" and an empty string. The
        // last is the cumulative record count as a string.
        new queryUserHistoryAsyn(this).showDefaultDialog().Execute("1", "", productCode, UserName, pageNum * pageNumSet + "");
    }

    class queryUserHistoryAsyn extends BaseAsyncTaskDialog<JSONObject> {
        public queryUserHistoryAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return new SaveGdctApi(mContext).queryUserHistory(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (ResponseJson.isSuccess(jsonObject)) {
                totalRecord = jsonObject.optInt("totalRecord");
                // Uses the same test as the footer click, so the footer shows only while the
                // loaded count has not passed the total.
                if (pageNum * pageNumSet > totalRecord) {
                    footer.setVisibility(View.GONE);
                } else {
                    footer.setVisibility(View.VISIBLE);
                }
                JSONArray array = jsonObject.optJSONArray("prods");
                if (array != null && array.length() > 0) {
                    // The parsed list replaces the earlier one instead of being appended, which
                    // fits the cumulative request size.
                    impros = ResponseJson.pareseImproveProducts(array);
                    // The header takes the name and remaining time from the first record, plus the
                    // endTime extra, and is rewritten on every load.
                    tv_title.setText(impros.get(0).getProdName());
                    tv_time_less.setText(impros.get(0).getRestMinsStr());
                    tv_time_effective.setText(endTime);
                    // The adapter is created on the first non-empty response and reused after
                    // that.
                    if (adapter == null) {
                        adapter = new ImproveUsedListDetailAdapter(Act_ImproveUsedListDetail.this, impros);
                        lv_detail.setAdapter(adapter);
                    } else {
                        adapter.setData(impros);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty or missing prods array keeps whatever list is already shown.
                    showLongToastWidthDef("没有相关记录!");
                }
            } else {
                showLongToastWidthDef("没有相关记录!");
            }
        }
    }

    class ImproveUsedListDetailAdapter extends BaseListAdapter<ImproveProduct> {
        public ImproveUsedListDetailAdapter(Context context, List<ImproveProduct> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is given; ViewHolder.get then looks up its
            // child views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_item_improve_detail, parent, false);
            }
            ImproveProduct product = getItem(position);
            if (product != null) {
                TextView tv_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
                TextView tv_usedtime = (TextView) ViewHolder.get(convertView, R.id.tv_usedtime);
                tv_date.setText(product.getBeginTime()+"至"+product.getStopTime());
                // qosTime is parsed with Integer.parseInt before formatting, so a non-numeric
                // value throws NumberFormatException while this row is built.
                tv_usedtime.setText(product.getTimeStr(Integer.parseInt(product.getQosTime())));
            }
            return convertView;
        }
    }

    /**
     * These three extras are the only inputs initData reads.
     */
    public static void startActivity(Context context, String UserName, String productCode, String endTime) {
        context.startActivity(new Intent(context, Act_ImproveUsedListDetail.class)
                .putExtra("productCode", productCode)
                .putExtra("endTime", endTime)
                .putExtra("UserName", UserName)
        );
    }

}
