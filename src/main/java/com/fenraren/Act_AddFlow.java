/*
 * Shows a traffic-top-up screen: a banner of activities on top and a fixed list of five entries
 * below. onCreate hides the banner until QryActiveChance returns items, and then builds the
 * entries as ReDianBeans. Each entry holds its target activity's class name in code, and web
 * entries also hold a full URL in detail. onItemClick starts the entry's activity by class name
 * and chooses its extras by the entry's id. activeInfo_items is shared: the banner query replaces
 * it, and the banner click listener reads it.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import org.json.JSONObject;

public class Act_AddFlow extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView listview;
    private Context mContext;
    private ScrollImage scrollImage;
    private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("加流量");
        SetBodyConten(getLayoutInflater().inflate(R.layout.my_info, null));
        listview = (ListView) findViewById(R.id.mylistview);
        mContext = this;
        scrollImage = (ScrollImage) findViewById(R.id.simage);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        scrollImage.setHeight(height / 4);
        scrollImage.setWidth(width);
        // The banner stays hidden until the query returns at least one item; onPostExecute then
        // makes it visible.
        scrollImage.setVisibility(View.GONE);
        // The five arguments fill QryActive's first five parameters, and the task supplies "" and
        // "1" for the last two.
        new QryActiveChance().execute("0", "JLL", "", "", "");

        List<ReDianBean> personList = new ArrayList<ReDianBean>();
        ReDianBean person = null;
        person = new ReDianBean();
        person.setId("4");
        // The drawable resource id is stored as a decimal string, because icon_url holds strings.
        person.setIcon_url(Integer.toString(R.drawable.icon_flow_addcard));
        person.setServiceName("流量卡充量");
        // code holds the fully qualified class name, which onItemClick passes to setClassName.
        person.setCode(Act_3GCharge.class.getName());
        personList.add(person);
        // Each web entry appends to this base URL the query from getFlowParams, using type "1" and
        // detailType "5", "6", "7" or "9".
        String url = getResources().getString(R.string.flow_businessHost);
        person = new ReDianBean();
        // Four entries share id "5"; onItemClick uses that id to pick the web extras, so the id
        // does not identify a single entry.
        person.setId("5");
        person.setIcon_url(Integer.toString(R.drawable.icon_flow_month));
        person.setServiceName("4G包月流量包(3G/4G用户适用)");
        person.setCode(Act_Wap.class.getName());
        person.setDetail(url + getFlowParams("1", "5"));
        personList.add(person);
        person = new ReDianBean();
        person.setId("5");
        person.setIcon_url(Integer.toString(R.drawable.icon_flow_add));
        person.setServiceName("4G流量加餐包(3G/4G用户适用)");
        person.setCode(Act_Wap.class.getName());
        person.setDetail(url + getFlowParams("1", "6"));
        personList.add(person);
        person = new ReDianBean();
        person.setId("5");
        person.setIcon_url(Integer.toString(R.drawable.icon_flow_dx));
        person.setServiceName("4G定向流量包(3G/4G用户适用)");
        person.setCode(Act_Wap.class.getName());
        person.setDetail(url + getFlowParams("1", "7"));
        personList.add(person);
        person = new ReDianBean();
        person.setId("5");
        person.setIcon_url(Integer.toString(R.drawable.icon_flow_halfyeay));
        person.setServiceName("4G流量季度/半年/年包(3G/4G用户适用)");
        person.setCode(Act_Wap.class.getName());
        person.setDetail(url + getFlowParams("1", "9"));
        personList.add(person);

        ListViewAdapter listItemAdapter = new ListViewAdapter(this, personList, listview);
        listview.setAdapter(listItemAdapter);
        listview.setOnItemClickListener(this);
        scrollImage.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list or an out-of-range position makes get throw; the catch reports it,
                // and the tap then does nothing.
                try {
                    int position = scrollImage.getPosition();
                    Intent intent = new Intent(Act_AddFlow.this, Act_NewYouHuiDetail.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("YOUHUI", activeInfo_items.get(position));
                    intent.putExtras(mBundle);
                    intent.putExtra("ID", 0);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onClick",e);
                }

            }
        });
    }

    /**
     * Builds the web query from the phone number in "user_info", the terminal code in "version",
     * the static login IMSI and the "sessid" session key, which falls back to "0". The values are
     * joined without URL encoding. For detailType "6" the query ends in "&type=1&detailType=6",
     * and a missing phone number gives "phone=" with an empty value.
     */
    private String getFlowParams(String type, String detailType) {
        SharedPreferences user_info = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences phoneinfo = getSharedPreferences("version", Context.MODE_PRIVATE);
        String userNumber = user_info.getString("userNumber", "");
        String imsi = SaveGdctApi.loginImsi;
        String termcode = phoneinfo.getString("phonetype", "");
        String sessionKey = user_info.getString("sessid", "0");
        return "?phone=" + userNumber + "&imsi=" + imsi + "&termcode=" + termcode
                + "&sessionKey=" + sessionKey + "&method=myproduct.queryMyProductListNew&"
                + "type=" + type + "&detailType=" + detailType;
    }


    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "加流量");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's getItem is expected to return the ReDianBean built in onCreate.
        ReDianBean rddianBean = (ReDianBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClassName(this, rddianBean.getCode());
        // Id "4" starts its activity with no extras, and id "5" adds id "100" plus the title and
        // url. Any other id would copy detail, inCome and price, but no entry built in onCreate
        // has another id.
        if (!rddianBean.getId().equals("4")) {
            if ("5".equals(rddianBean.getId())) {
                intent.putExtra("id", "100");
                intent.putExtra("title", rddianBean.getServiceName());
                intent.putExtra("url", rddianBean.getDetail());
            } else {
                intent.putExtra("code", rddianBean.getDetail());
                intent.putExtra("detailType", rddianBean.getInCome());
                intent.putExtra("type", rddianBean.getPrice());
            }
        }
        startActivity(intent);
    }

    class QryActiveChance extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "", "1");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String response) {
            // isEmpty rules out both a null response and an empty one before parsing.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errorcode = jsonObject.getString("errorcode");
                    ActiveInfoResult ai = new ActiveInfoResult();
                    // Only "00" continues: "response" is itself a JSON string, and its "item" is a
                    // string that is parsed again as an array.
                    if ("00".equals(errorcode)) {
                        response = jsonObject.getString("response");
                        jsonObject = new JSONObject(response);
                        String count = jsonObject.getString("count");
                        String item = jsonObject.getString("item");

                        JSONArray jsonArray = new JSONArray(item);
                        // The list is cleared first. If the array is empty it stays empty and the
                        // banner stays hidden.
                        activeInfo_items.clear();
                        ActiveInfo_item me = null;
                        List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                me = new ActiveInfo_item();
                                me.setAct_photos(jsonObject.getString("act_photos"));
                                me.setAct_desc(jsonObject.getString("act_desc"));
                                me.setAct_title(jsonObject.getString("act_title"));
                                me.setOper_type_min(jsonObject.getString("oper_type_min"));
                                me.setOper_type_max(jsonObject.getString("oper_type_max"));
                                me.setOper_po_name(jsonObject.getString("oper_po_name"));
                                me.setOper_po_id(jsonObject.getString("oper_po_id"));
                                me.setAct_id(jsonObject.getString("act_id"));
                                me.setStart_date(jsonObject.getString("start_date"));
                                me.setEnd_date(jsonObject.getString("end_date"));
                                me.setAwardCount(jsonObject.getString("awardCount"));
                                list_ActiveInfo_item.add(me);
                            }
                            // The field is replaced before setBitmapList, so banner taps index the
                            // same list the banner displays.
                            activeInfo_items = list_ActiveInfo_item;
                            scrollImage.setBitmapList(activeInfo_items);
                            scrollImage.start(3000);
                            scrollImage.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    // Every exception, not only JSON errors, is reported here, and the banner
                    // keeps its previous state.
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute",e);
                }


            }
        }
    }

}
