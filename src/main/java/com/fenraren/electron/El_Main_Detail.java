/*
 * Shows the orders returned by the query screen as a list of rows, one per element of the "item"
 * array in the JSON string passed under the "_item" extra. onCreate builds the page and calls
 * initView only when that extra is present and non-empty. Each row shows the order number, the
 * acceptance time cut to year-month-day and the branch name. It also has an underlined "查看" link
 * that asks SaveGdctApi for a URL for that order number and opens it with a view intent.
 */
package com.fenraren.electron;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.TrackingHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class El_Main_Detail extends BaseActivity {

    private Context myContext;
    private LinearLayout lyoutitem;
    private LayoutInflater inflater;
    /**
     * Each row takes the full width of lyoutitem and the height of its own content.
     */
    private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    private String item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("电子受理单");
        SetBodyConten(getLayoutInflater().inflate(
                R.layout.act_el_main_detail,
                null));
        myContext = this;

        lyoutitem = (LinearLayout) findViewById(R.id.lyitem);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        CommonJson.setActivityId(myContext, "0504");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing or empty extra leaves the list empty, since getString falls back to ""
            // here.
            if (!"".equals(bundle.getString("_item", ""))) {
                item = bundle.getString("_item");
                initView();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "电子受理单");

    }

    /**
     * Pairs with the TrackingHelper.startActivity call in onResume, so tracking starts on each
     * resume and stops on each stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * Any JSON error, such as a missing "item" array or a missing orderNo or orgName, jumps to the
     * outer catch. Rows already added stay, and the failing row and all later ones are skipped.
     */
    private void initView() {
        try {

            JSONObject jsonobj = new JSONObject(item);

            JSONArray jsonary = jsonobj.getJSONArray("item");
            for (int i = 0; i < jsonary.length(); i++) {
                // Declared final so each row's click listener keeps its own order object.
                final JSONObject jsonitem = jsonary.getJSONObject(i);

                LinearLayout layoutcharge = (LinearLayout) inflater.inflate(
                        R.layout.el_main_info, null);

                TextView info_01 = (TextView) layoutcharge.findViewById(R.id.tv_01);

                TextView info_02 = (TextView) layoutcharge.findViewById(R.id.tv_02);

                TextView info_03 = (TextView) layoutcharge.findViewById(R.id.tv_03);

                TextView info_04 = (TextView) layoutcharge.findViewById(R.id.tv_04);
                // The date has its own catch, so a badly formatted orderTime only leaves the time
                // line blank while the other fields are still filled; a missing orderTime raises
                // JSONException, which this catch does not take. The input is a 14-digit
                // yyyyMMddHHmmss string, and only the date part is shown.
                try {
                    final String ds = "yyyyMMddHHmmss";
                    SimpleDateFormat reSDF = new SimpleDateFormat(ds);
                    Date date = reSDF.parse(jsonitem.getString("orderTime"));
                    final String d = "yyyy-MM-dd";
                    reSDF = new SimpleDateFormat(d);
                    String now = reSDF.format(date);
                    info_02.setText("受理时间:" + now);
                } catch (ParseException e) {
                    TrackingHelper.trkExceptionInfo("initView", e);
                    e.printStackTrace();
                }

                info_01.setText("订单编号:" + jsonitem.getString("orderNo"));

                info_03.setText("受理网点:" + jsonitem.getString("orgName"));

                info_04.setText("查看");
                // setFlags replaces all existing paint flags instead of adding to them.
                info_04.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                info_04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs on the click, not while building the list, so a URL is requested
                        // only for the row tapped. Any failure, including having no app to open
                        // it, is logged.
                        try {
                            SaveGdctApi sagegdapi = new SaveGdctApi(
                                    myContext);
                            String url = sagegdapi.getOrderData(jsonitem
                                    .getString("orderNo"));
                            myContext.startActivity(getURLIntent(url));
                        } catch (Exception e) {
                            TrackingHelper.trkExceptionInfo("onClick", e);

                        }
                    }
                });

                lyoutitem.addView(layoutcharge, new LinearLayout.LayoutParams(FP, WC));
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("initView", e);
        }
    }

    /**
     * Wraps the path in an ACTION_VIEW intent with no target component, so the system picks the
     * app that handles that URI.
     */
    public Intent getURLIntent(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(path);
        intent.setData(content_url);
        return intent;
    }
}
