/*
 * Shows a fixed two-row list of bank top-up choices, with a promotion banner above it. onCreate
 * sizes and hides the banner, then starts QryActiveChance. It then builds the list, where each row
 * stores the class name of the activity it opens. When the background query returns, onPostExecute
 * parses the promotions into activeInfo_items, hands them to the banner and reveals it. Tapping
 * the banner opens the promotion at the banner's current position in Act_NewYouHuiDetail, and
 * tapping a row starts the activity named in that row.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenraren.adapter.ListViewAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.ReDianBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ScrollImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_ChargeBankList extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listview;
    private Context mContext;
    private ScrollImage scrollImage;
    /**
     * Promotions behind the banner. onPostExecute replaces this list wholesale, and the banner
     * click handler reads it, so it must stay index-aligned with the list given to setBitmapList.
     */
    private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.SetHeadtitle("网银充值");
        this.SetBodyConten(this.getLayoutInflater().inflate(R.layout.my_info, null));

        this.listview = (ListView) this.findViewById(R.id.mylistview);
        this.mContext = this;
        this.scrollImage = (ScrollImage) this.findViewById(R.id.simage);
        // 获取手机屏幕大小
        final int width = this.getWindowManager().getDefaultDisplay().getWidth();
        // Display sizes are in pixels; the banner gets the full width and a quarter of the height,
        // e.g. a 1920-pixel-tall screen gives a 480-pixel banner.
        final int height = this.getWindowManager().getDefaultDisplay().getHeight();
        // 设置控件占屏幕大小
        this.scrollImage.setHeight(height / 4);
        this.scrollImage.setWidth(width);
        // Kept hidden until onPostExecute has at least one promotion, so an empty or failed query
        // never shows a blank banner.
        this.scrollImage.setVisibility(View.GONE);

        // The five strings reach SaveGdctApi.QryActive positionally as its first five arguments;
        // doInBackground appends "" and "1" itself.
        new QryActiveChance().execute(new String[] { "0", "CZJF", "XJCZ", "", "" });

        // The rows are built here rather than fetched; each bean's code holds a class name that
        // onItemClick uses to start the matching activity.
        List<ReDianBean> personList = new ArrayList<ReDianBean>();
        ReDianBean person = new ReDianBean();
        person.setId("1");
        // The drawable resource id is stored as its decimal string in the icon URL field.
        person.setIcon_url(Integer.toString(R.drawable.icon_charge_cmb));
        person.setServiceName("招行充值");
        person.setShortDetail("招行充值");
        person.setCode(Act_ChargeOne.class.getName());
        person.setDetail("招行");
        // This second setShortDetail call overwrites the first, so this row sends "CMB" as the
        // "code" extra.
        person.setShortDetail("CMB");
        personList.add(person);

        ReDianBean person1 = new ReDianBean();
        person1.setId("2");
        person1.setIcon_url(Integer.toString(R.drawable.icon_charge_ccb));
        person1.setServiceName("建行充值");
        person1.setShortDetail("建行充值");
        person1.setCode(Act_ChargeOne.class.getName());
        person1.setDetail("建行");
        // Overwrites the earlier short detail, so this row sends "CCB".
        person1.setShortDetail("CCB");
        personList.add(person1);

        final ListViewAdapter listItemAdapter = new ListViewAdapter(this, personList, this.listview);

        // 添加并且显示
        this.listview.setAdapter(listItemAdapter);
        // Row taps are handled by onItemClick below, which this activity implements.
        this.listview.setOnItemClickListener(this);
        this.scrollImage.setClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // getPosition gives the slide the banner is currently showing.
                final int position = Act_ChargeBankList.this.scrollImage.getPosition();
                final Intent intent = new Intent(Act_ChargeBankList.this, Act_NewYouHuiDetail.class);
                final Bundle mBundle = new Bundle();
                // position indexes activeInfo_items, the same list handed to the banner in
                // onPostExecute.
                mBundle.putSerializable("YOUHUI", Act_ChargeBankList.this.activeInfo_items.get(position));
                intent.putExtras(mBundle);
                intent.putExtra("ID", 0);
                Act_ChargeBankList.this.startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop, so each visible stretch of this screen is reported
        // under the title 网银充值.
        TrackingHelper.startActivity(this, "网银充值");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The cast expects the adapter's items to be the ReDianBean rows built in onCreate.
        final ReDianBean rddianBean = (ReDianBean) parent.getItemAtPosition(position);
        final Intent intent = new Intent();
        // setClassName resolves the target from the class name in code (Act_ChargeOne for both
        // rows) within this app's package.
        intent.setClassName(this, rddianBean.getCode());
        // The started activity receives the short detail (CMB or CCB) as "code" and the detail (招行
        // or 建行) as "name".
        intent.putExtra("code", rddianBean.getShortDetail());
        intent.putExtra("name", rddianBean.getDetail());

        this.startActivity(intent);
    }

    /**
     * Fetches promotions off the main thread and fills the banner; the result arrives as the raw
     * response string.
     */
    class QryActiveChance extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(final String... params) {
            // Runs on the AsyncTask worker thread, so the network call does not block the UI.
            final SaveGdctApi gdctapi = new SaveGdctApi(Act_ChargeBankList.this.mContext);
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "", "1");
        }

        // 线程执行之前
        @Override
        protected void onPreExecute() {
        }

        // 线程结束之后，接收doInBackground的返回值
        @Override
        protected void onPostExecute(final String result) {
            // A null result, or an errorcode other than "00", leaves both the list and the banner
            // unchanged.
            if (result != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    final String errorcode = jsonObject.getString("errorcode");
                    final ActiveInfoResult info = new ActiveInfoResult();
                    if (errorcode.equals("00")) {
                        final String response = jsonObject.getString("response");
                        final JSONObject jsonObject2 = new JSONObject(response);
                        final String count = jsonObject2.getString("count");
                        final String item = jsonObject2.getString("item");
                        final JSONArray jsonArray = new JSONArray(item);
                        // Cleared on every "00" reply, so an empty item array leaves no stale
                        // promotions for the banner click handler.
                        Act_ChargeBankList.this.activeInfo_items.clear();
                        // The new list is filled locally and swapped in only after every item
                        // parses. A missing key throws JSONException partway through, which leaves
                        // activeInfo_items empty rather than partly filled.
                        final List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject jsonObject3 = jsonArray.getJSONObject(i);
                                final ActiveInfo_item activeInfo_item = new ActiveInfo_item();
                                // getString throws if any of these eleven keys is absent, which
                                // aborts the whole parse and jumps to the catch below.
                                activeInfo_item.setAct_photos(jsonObject3.getString("act_photos"));
                                activeInfo_item.setAct_desc(jsonObject3.getString("act_desc"));
                                activeInfo_item.setAct_title(jsonObject3.getString("act_title"));
                                activeInfo_item.setOper_type_min(jsonObject3.getString("oper_type_min"));
                                activeInfo_item.setOper_type_max(jsonObject3.getString("oper_type_max"));
                                activeInfo_item.setOper_po_name(jsonObject3.getString("oper_po_name"));
                                activeInfo_item.setOper_po_id(jsonObject3.getString("oper_po_id"));
                                activeInfo_item.setAct_id(jsonObject3.getString("act_id"));
                                activeInfo_item.setStart_date(jsonObject3.getString("start_date"));
                                activeInfo_item.setEnd_date(jsonObject3.getString("end_date"));
                                activeInfo_item.setAwardCount(jsonObject3.getString("awardCount"));
                                list_ActiveInfo_item.add(activeInfo_item);
                            }
                            Act_ChargeBankList.this.activeInfo_items = list_ActiveInfo_item;
                            // The banner is loaded, started and shown only here, that is, only
                            // when at least one promotion parsed.
                            Act_ChargeBankList.this.scrollImage.setBitmapList(Act_ChargeBankList.this.activeInfo_items);
                            Act_ChargeBankList.this.scrollImage.start(3000);
                            Act_ChargeBankList.this.scrollImage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (final JSONException e) {
                    // Parse failures go to tracking, and the banner stays hidden.
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();

                }

            }

        }

    }
}
