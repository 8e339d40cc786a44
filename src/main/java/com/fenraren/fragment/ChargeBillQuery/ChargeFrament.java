/*
 * Shows one month's spending split across five fee categories as a fan chart with percentages, and
 * six months of totals as a histogram. initView builds the fixed list of Fare entries, and
 * loadDataOnce reads that list by index. It also builds month labels counting back from qryMonth,
 * so setQryMonth must be called before the view is created. loadDataOnce copies the percentages it
 * matches by name from items_rate, makes the chart container square, and sends current and last1
 * to last5 to the histogram.
 */
package com.fenraren.fragment.ChargeBillQuery;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.ChargeBillListActivity;
import com.fenraren.R;
import com.fenraren.common.LogEx;
import com.fenraren.util.ViewHelperUtil;
import com.fenraren.view.FanChartView;
import com.fenraren.view.HistogramView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description(描述) 比例费用
 */
public class ChargeFrament extends BaseLoadDataFragment {

    /**
     * The number of month labels. It matches the six values passed to the histogram.
     */
    public final static int MonthCount = 6;

    private HistogramView hgv_halfyear;
    private FanChartView fcv_charge;
    private View rl_fan;
    private TextView tv_fare_msg;
    private TextView tv_fare_taocan;
    private TextView tv_fare_voice;
    private TextView tv_fare_zhonghe;
    private TextView tv_fare_net;
    private View ll_points;

    /**
     * Fixed order: 0 SMS/MMS, 1 plan, 2 voice, 3 value-added, 4 data. loadDataOnce fills the text
     * views by these indexes.
     */
    private List<Fare> fares;
    private List<String> disPlayMonths;
    private final static String TAG="ChargeFrament";
    /**
     * @Description 构造
     */
    public ChargeFrament() {
        type = BillType.charge;
        setLogName("消费比例");
    }

    class Fare {
        String name;
        /**
         * The default of 0 makes a category missing from the response show 0.0% and stay out of
         * the fan.
         */
        double percent = 0;
        int color;
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        rl_fan = findViewById(R.id.rl_fan);
        fcv_charge = (FanChartView) findViewById(R.id.fcv_charge);
        ll_points = findViewById(R.id.ll_points);
        tv_fare_msg = (TextView) findViewById(R.id.tv_fare_msg);
        tv_fare_taocan = (TextView) findViewById(R.id.tv_fare_taocan);
        tv_fare_voice = (TextView) findViewById(R.id.tv_fare_voice);
        tv_fare_zhonghe = (TextView) findViewById(R.id.tv_fare_zhonghe);
        tv_fare_net = (TextView) findViewById(R.id.tv_fare_net);
        hgv_halfyear = (HistogramView) findViewById(R.id.hgv_halfyear);
        Resources res = getResources();
        fares = new ArrayList<Fare>();
        Fare f = new Fare();
        f.name = "短信彩信通信费";
        f.color = res.getColor(R.color.fare_fan_msg);
        fares.add(f);
        f = new Fare();
        f.name = "套餐及月基本费";
        f.color = res.getColor(R.color.fare_fan_taocan);
        fares.add(f);
        f = new Fare();
        f.name = "语音通信费";
        f.color = res.getColor(R.color.fare_fan_voice);
        fares.add(f);
        f = new Fare();
        f.name = "综合增值服务费";
        f.color = res.getColor(R.color.fare_fan_zhonghe);
        fares.add(f);
        f = new Fare();
        f.name = "上网及数据通信费";
        f.color = res.getColor(R.color.fare_fan_net);
        fares.add(f);

        // The "M月" pattern gives the month without a leading zero followed by 月, for example March
        // becomes "3月".
        SimpleDateFormat DISPALYMONTH = new SimpleDateFormat("M月");
        disPlayMonths = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        try {
            // If qryMonth is null or does not match the activity's QRYMONTH format, the exception
            // is printed and disPlayMonths stays empty.
            Date qryDate = ChargeBillListActivity.QRYMONTH.parse(qryMonth);
            calendar.setTime(qryDate);
            // Newest month first. For a May query the labels are 5月, 4月, 3月, 2月, 1月, 12月, because
            // Calendar rolls the year back. This order matches current, last1 and so on.
            for (int i = 0; i < MonthCount; i++) {
                disPlayMonths.add(DISPALYMONTH.format(calendar.getTime()));
                calendar.add(Calendar.MONTH, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fragment_charge;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void loadDataOnce(JSONObject result) throws Exception {
        JSONArray items_rate = result.optJSONArray("items_rate");
        if (items_rate != null) {
            for (int i = 0; i < items_rate.length(); i++) {
                JSONObject item = items_rate.getJSONObject(i);
                // Every item is compared with all five names. Names that match none are ignored,
                // and if a name appears twice the later item wins.
                for (int k = 0; k < fares.size(); k++) {
                    Fare f = fares.get(k);
                    if (f.name.equals(item.optString("name"))) {
                        // optDouble falls back to 0 when percent is missing or not numeric.
                        f.percent = item.optDouble("percent", 0);
                    }
                }
            }
        }
        // percent is a double, so the text reads like "12.5%" or "0.0%".
        tv_fare_msg.setText(fares.get(0).percent + "%");
        tv_fare_taocan.setText(fares.get(1).percent + "%");
        tv_fare_voice.setText(fares.get(2).percent + "%");
        tv_fare_zhonghe.setText(fares.get(3).percent + "%");
        tv_fare_net.setText(fares.get(4).percent + "%");
        List<FanChartView.FanItem> itemList = new ArrayList<FanChartView.FanItem>();
        for (int i = 0; i < fares.size(); i++) {
            Fare f = fares.get(i);
            // Zero and negative categories are left out. The FanItem keeps the list index i, and
            // the value is converted to float through its string form.
            if (f.percent > 0) {
                FanChartView.FanItem item = new FanChartView.FanItem(i, Float.parseFloat(f.percent + ""), f.color);
                itemList.add(item);
            }
        }

        // The height is set to the current width to make the container square. Before the first
        // layout getWidth returns 0, so the listener below corrects the size afterwards.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rl_fan.getLayoutParams();
        int wid =rl_fan.getWidth();
        LogEx.d(TAG,"设置的宽度:"+wid);
        p.height = wid;
        fcv_charge.setDatas(itemList);
        rl_fan.setLayoutParams(p);
        rl_fan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so it runs only once.
                ViewHelperUtil.removeOnGlobalLayoutListener(rl_fan, this);
                int height = rl_fan.getHeight();
                int width = rl_fan.getWidth();
                LogEx.d(TAG,"高度:"+height+" 宽度:"+width);
                // The smaller side is used. A 720x600 container becomes 600x600, and the chart is
                // given the same size.
                int radius = Math.min(height, width);
                if (radius != height || radius != width) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rl_fan.getLayoutParams();
                    p.width = radius;
                    p.height = radius;
                    rl_fan.setLayoutParams(p);
                    fcv_charge.setSquare(radius);
                    fcv_charge.postInvalidate();
                }

            }
        });
        List<Double> x_datas = new ArrayList<Double>();
        // getDouble throws if any month is missing. The base class catches the exception and keeps
        // the flag false, but the percentages and fan chart set above are already shown.
        x_datas.add(result.getDouble("current"));
        x_datas.add(result.getDouble("last1"));
        x_datas.add(result.getDouble("last2"));
        x_datas.add(result.getDouble("last3"));
        x_datas.add(result.getDouble("last4"));
        x_datas.add(result.getDouble("last5"));
        // Label i pairs with value i, the current month first.
        hgv_halfyear.setData(disPlayMonths, x_datas);
    }

}
