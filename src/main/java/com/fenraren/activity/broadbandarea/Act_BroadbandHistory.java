/*
 * Shows a user's broadband order history as a list. onCreate binds the views and then starts
 * queryOrderInfoAsyn with the user name taken from the intent. The task fetches order data through
 * SaveGdctApi in doInBackground. Its onPostExecute parses "orderProds", turns each stop-rent time
 * string into epoch milliseconds, and sorts the items so the latest stop time comes first. It then
 * hands the list to OrderListAdapter. Each row keeps its product as a view tag, and
 * onitemClickListener reads that tag to open Act_ImproveUsedListDetail. When the query fails or
 * the array is empty, the list is hidden and the edv_default placeholder is shown with a toast.
 */
package com.fenraren.activity.broadbandarea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ImproveProduct;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宽带使用记录界面
 */
public class Act_BroadbandHistory extends BaseLeftTitleActivity {

    public static final String PageName = "历史订单";
    /**
     * Read from the "UserName" extra in initData, and reused when a row is clicked to open the
     * detail screen.
     */
    private String UserName;
    private ListView lv_broadband_history;
    private View edv_default;
    /**
     * Created on the first non-empty result and reused afterwards through setData and
     * notifyDataSetChanged.
     */
    private OrderListAdapter adapter;

    private void initView() {
        edv_default = findViewById(R.id.edv_default);
        lv_broadband_history = (ListView) findViewById(R.id.lv_broadband_history);
    }

    private void initData() {
        UserName = getIntent().getStringExtra("UserName");
        // Argument order matters: doInBackground passes params[0] (here "") and params[1] (the
        // user name) to queryOrderInfo in that order.
        new queryOrderInfoAsyn(this).showDefaultDialog().Execute("", UserName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because onPostExecute uses lv_broadband_history and
        // edv_default.
        initView();
        initData();
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_broadband_history;
    }

    @Override
    protected String getLeftTitle() {
        return PageName;
    }

    /**
     * The extra key must match the one read in initData, otherwise UserName ends up null.
     */
    public static void startActivity(Context context, String UserName) {
        context.startActivity(new Intent(context, Act_BroadbandHistory.class)
                .putExtra("UserName", UserName));
    }

    /**
     * Replaced on each non-empty result and passed to the adapter as its data.
     */
    private List<ImproveProduct> impros;

    class queryOrderInfoAsyn extends BaseAsyncTaskDialog<JSONObject> {

        public queryOrderInfoAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return new SaveGdctApi(mContext).queryOrderInfo(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (ResponseJson.isSuccess(jsonObject)) {
                JSONArray array = jsonObject.optJSONArray("orderProds");
                if (array != null && array.length() > 0) {
                    impros = ResponseJson.pareseImproveProducts(array);
                    for (int i = 0; i < impros.size(); i++) {
                        String stopRentTime = impros.get(i).getStopRentTime();

                        // Expects strings such as "yyyy-MM-dd HH:mm:ss" and parses them in the
                        // device's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        long millionSeconds;

                        // If parsing fails, the item keeps whatever stopRent value it already had,
                        // and it is still sorted with the rest.
                        try {
                            millionSeconds = sdf.parse(stopRentTime).getTime();
                            impros.get(i).setStopRent(millionSeconds);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    ProductComparable sort = new ProductComparable();
                    // Sorts in place with ProductComparable, so the newest stop time comes first.
                    Collections.sort(impros, sort);

                    lv_broadband_history.setVisibility(View.VISIBLE);
                    edv_default.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new OrderListAdapter(Act_BroadbandHistory.this, impros);
                        lv_broadband_history.setAdapter(adapter);
                    } else {
                        adapter.setData(impros);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The call succeeded but returned no orders, so the placeholder replaces the
                    // list.
                    lv_broadband_history.setVisibility(View.GONE);
                    edv_default.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, "暂无记录!", Toast.LENGTH_LONG).show();
                }
            } else {
                lv_broadband_history.setVisibility(View.GONE);
                edv_default.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "查询使用记录失败，请稍后重试!", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class ProductComparable implements Comparator<ImproveProduct> {
        @Override
        public int compare(ImproveProduct lhs, ImproveProduct rhs) {
            // Sorts by stop time, descending. For example, lhs 2000 and rhs 1000 returns -1, so
            // lhs comes first. Explicit comparisons avoid the overflow risk of casting the
            // difference of two longs to int.
            return lhs.getStopRent() > rhs.getStopRent() ? -1 :
                    lhs.getStopRent() < rhs.getStopRent() ? 1 : 0;
        }
    }

    class OrderListAdapter extends BaseListAdapter<ImproveProduct> {

        public OrderListAdapter(Context context, List<ImproveProduct> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView offers no recycled view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_item_broadband_history,
                        parent, false);
            }
            ImproveProduct product = getItem(position);
            if (product != null) {
                // The product is stored under R.id.ImproveProduct so onitemClickListener can find
                // which order a row shows. Recycled rows get their tag overwritten here.
                convertView.setOnClickListener(onitemClickListener);
                convertView.setTag(R.id.ImproveProduct, product);
                TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
                TextView tv_order_time = (TextView) ViewHolder.get(convertView, R.id.tv_order_time);
                TextView tv_end_time = (TextView) ViewHolder.get(convertView, R.id.tv_end_time);
                tv_title.setText(product.getProdName());
                tv_order_time.setText("订购时间:" + product.getBeginRentTime());
                tv_end_time.setText("失效时间:" + product.getStopRentTime());
            }
            return convertView;
        }
    }

    private View.OnClickListener onitemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Null when a row was bound without a product, because getView sets the tag only for
            // non-null items.
            ImproveProduct product = (ImproveProduct) v.getTag(R.id.ImproveProduct);
            if (product != null) {
                String productCode = product.getProdCode();

                // Passes the user, the product code and the deadline string so the detail screen
                // can show this product.
                Act_ImproveUsedListDetail.startActivity(Act_BroadbandHistory.this, UserName, productCode,
                        product.getDeadLineStr());
            }
        }
    };

}
