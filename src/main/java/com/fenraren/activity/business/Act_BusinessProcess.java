/*
 * Builds a business-handling menu screen with a fixed list of entries and a banner of promotional
 * items fetched in the background. Each list entry holds the fully qualified name of the activity
 * it opens. onCreate hides the banner, starts QryActiveChance, then fills the ListView. When the
 * query returns error code "00" with at least one item, onPostExecute replaces activeInfo_items
 * and shows the banner. The banner click handler indexes activeInfo_items by the banner's current
 * position, while onItemClick turns the tapped entry's id, detail, income and price into Intent
 * extras for the target screen.
 */
package com.fenraren.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenraren.Act_Flow_Wap;
import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.Act_Wap;
import com.fenraren.ConvertMainActivity;
import com.fenraren.DialogWarning;
import com.fenraren.R;
import com.fenraren.adapter.MyInfoAppListAdapter;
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

/**
 * 业务办理
 */
public class Act_BusinessProcess extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Menu list; onItemClick reads the tapped ReDianBean back from its adapter via
     * getItemAtPosition.
     */
    private ListView listview;

    /**
     * Source context for the warning dialog Intent built in onItemClick.
     */
    private Context myContext;

    /**
     * Passed to SaveGdctApi inside the background task; like myContext, it is set to this
     * activity.
     */
    private Context mContext;
    private ScrollImage scrollImage;
    /**
     * Banner items; this starts empty and is replaced wholesale in onPostExecute, so the click
     * handler sees either the empty list or the latest fully parsed list.
     */
    private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(R.layout.my_info, null));
        SetHeadtitle("业务办理");
        setTopVisibility(getIntent().getIntExtra("visibility", View.VISIBLE));
        mContext = this;

        //启动图片轮询
        scrollImage = (ScrollImage) findViewById(R.id.simage);
        // The banner takes the full screen width and a quarter of the height; for example, a
        // 1080x1920 display gives a 1080x480 banner.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        scrollImage.setHeight(height / 4);
        scrollImage.setWidth(width);
        // Kept hidden until the query yields at least one item, so a null, failed or empty
        // response never shows a blank banner.
        scrollImage.setVisibility(View.GONE);
        // The five strings become params[0] to params[4] of doInBackground; the query runs off the
        // UI thread and its result is handled back on it.
        new QryActiveChance().execute("0", "YWBL", "", "", "");


        listview = (ListView) findViewById(R.id.mylistview);
        myContext = this;

        // Each entry's code is a class name later resolved by setClassName in onItemClick, and its
        // id selects which extras are attached.
        List<ReDianBean> personList = new ArrayList<ReDianBean>();
        ReDianBean person = new ReDianBean();
        person.setId("1");
        // The icon is stored as the drawable resource id written out as a decimal string.
        person.setIcon_url(Integer.toString(R.drawable.business_1));
        person.setServiceName("最新优惠");
        person.setShortDetail("电信的各种最新优惠活动");
        person.setCode("com.fenraren.activity.preferential.Act_preferential");
        personList.add(person);

        ReDianBean person1 = new ReDianBean();
        person1.setId("20");
        person1.setIcon_url(Integer.toString(R.drawable.icon_service_jskd11));//宽带
        person1.setServiceName("宽带办理");
        person1.setShortDetail("办理中国电信宽带，享受极速服务");
        person1.setCode(Act_Wap.class.getName());
        personList.add(person1);

        ReDianBean person2 = new ReDianBean();
        person2.setId("21");
        person2.setIcon_url(Integer.toString(R.drawable.icon_llmc));//流量卖场
        person2.setServiceName("流量卖场");
        person2.setShortDetail("最新的、最全的、最划算的流量包都在这里");
        person2.setCode(Act_Flow_Wap.class.getName());
        personList.add(person2);


        ReDianBean person3 = new ReDianBean();
        person3.setId("4");
        person3.setIcon_url(Integer.toString(R.drawable.business_4));
        person3.setServiceName("流量包");
        person3.setShortDetail("订购流量包，当月生效，次月自动续订");
        // The entries with ids 4, 5, 16, 6, 15 and 7 all open Act_BusinessList2; only their
        // detail, income and price values, forwarded as code, detailType and type, tell that
        // screen which list to show.
        person3.setCode(Act_BusinessList2.class.getName());
        person3.setDetail("流量包");
        person3.setInCome("1");
        person3.setPrice("");
        personList.add(person3);

        ReDianBean person4 = new ReDianBean();
        person4.setId("5");
        person4.setIcon_url(Integer.toString(R.drawable.business_5));
        person4.setServiceName("流量加餐包");
        person4.setShortDetail("订购流量加餐包，当月有效，下月自动取消");
        person4.setCode(Act_BusinessList2.class.getName());
        person4.setDetail("流量加餐包");
        person4.setInCome("2");
        person4.setPrice("");
        personList.add(person4);

        ReDianBean person5 = new ReDianBean();
        person5.setId("16");
        person5.setIcon_url(Integer.toString(R.drawable.business_dxnrb));
        person5.setServiceName("定向内容包");
        person5.setShortDetail("根据不同的消费习惯，办理音乐包、微博包、闲时包等");
        person5.setCode(Act_BusinessList2.class.getName());
        person5.setDetail("定向内容包");
        person5.setInCome("4");
        person5.setPrice("");
        personList.add(person5);

        ReDianBean person6 = new ReDianBean();
        person6.setId("6");
        person6.setIcon_url(Integer.toString(R.drawable.business_6));
        person6.setServiceName("短信包");
        person6.setShortDetail("订购短信包，可使每月增加更多的可用短信");
        person6.setCode(Act_BusinessList2.class.getName());
        person6.setDetail("短信包");
        person6.setInCome("3");
        person6.setPrice("");
        personList.add(person6);


        ReDianBean person7 = new ReDianBean();
        person7.setId("15");
        person7.setIcon_url(Integer.toString(R.drawable.business_zzyw));
        person7.setServiceName("增值业务");
        person7.setShortDetail("订购各种增值业务，如漏话提醒、189邮箱");
        person7.setCode(Act_BusinessList2.class.getName());
        person7.setDetail("增值业务");
        // Unlike the package entries above, income is empty here and price carries "3", which
        // onItemClick forwards as the "type" extra.
        person7.setInCome("");
        person7.setPrice("3");
        personList.add(person7);

        ReDianBean person8 = new ReDianBean();
        person8.setId("7");
        person8.setIcon_url(Integer.toString(R.drawable.business_7));
        person8.setServiceName("业务申请");
        person8.setShortDetail("申请开机提醒、呼叫等待、呼叫转移、七彩铃音等权限，申请开通了权限后才能进行业务设置");
        person8.setCode(Act_BusinessList2.class.getName());
        person8.setDetail("业务申请");
        person8.setInCome("");
        person8.setPrice("2");
        personList.add(person8);

        ReDianBean person9 = new ReDianBean();
        person9.setId("8");
        person9.setIcon_url(Integer.toString(R.drawable.business_8));
        person9.setServiceName("业务设置");
        person9.setShortDetail("呼叫转移、短信转移、停/复机、密码修改、密码重置等功能的设置");
        // No detail, income or price is set, and id "8" matches no branch in onItemClick, so only
        // the class is launched.
        person9.setCode(Act_BusinessSetList.class.getName());
        personList.add(person9);

        ReDianBean person10 = new ReDianBean();
        person10.setId("11");
        person10.setIcon_url(Integer.toString(R.drawable.business_11));
        person10.setServiceName("积分商城");
        person10.setShortDetail("查询我的电信积分,兑换礼品");
        person10.setCode(ConvertMainActivity.class.getName());
        personList.add(person10);

        //添加Item到listview中
        MyInfoAppListAdapter listItemAdapter = new MyInfoAppListAdapter(this, personList, listview);
        listview.setAdapter(listItemAdapter);

        listview.setOnItemClickListener(this);


        // 活动广告的点击事件
        scrollImage.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner position is used directly as an index into activeInfo_items, which
                // was handed to setBitmapList in the same order.
                int p = scrollImage.getPosition();
                ActiveInfo_item model = activeInfo_items.get(p);
                if (model != null) {
                    // Items whose max operation type is "NQLLQ" open their act_url in Act_Wap with
                    // id "5"; every other item is passed whole as the Serializable "YOUHUI" extra.
                    if (model.getOper_type_max().equals("NQLLQ")) {
                        Intent intent = new Intent(Act_BusinessProcess.this, Act_Wap.class);
                        intent.putExtra("id", "5");
                        intent.putExtra("url", model.getAct_url());
                        intent.putExtra("_title", model.getAct_title());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Act_BusinessProcess.this, Act_NewYouHuiDetail.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("YOUHUI", model);
                        intent.putExtras(mBundle);
                        intent.putExtra("ID", 0);
                        startActivity(intent);
                    }
                }
            }
        });
    }


    //-----------页面流量监控-----------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Starts page tracking under this screen's title; the matching stopActivity call is in
        // onStop.
        TrackingHelper.startActivity(this, "业务办理");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }
    //-----------页面流量监控-----------------------

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns the ReDianBean built in onCreate at that position, so the branches
        // below are chosen by the ids assigned there.
        ReDianBean rddianBean = (ReDianBean) parent.getItemAtPosition(position);
        if (rddianBean.getCode() != null) {
            Intent intent = new Intent();
            intent.setClassName(Act_BusinessProcess.this, rddianBean.getCode());
            //如果跳入流量包列表，则需要向下个页面传入参数 区分是哪个参数

            //如果是业务办理的流量包，则需要向下个页面传，使得弹出的标题读出文案名，订购时能订购成对应不同的资费
            if (rddianBean.getId().equals("2")) {
                // For id "2", the entry's sendtype and detail are forwarded as code and name.
                intent.putExtra("code", rddianBean.getSendtype());

                intent.putExtra("name", rddianBean.getDetail());

            } else if (rddianBean.getId().equals("16") || rddianBean.getId().equals("4") || rddianBean.getId().equals("5") || rddianBean.getId().equals("6") || rddianBean.getId().equals("7") || rddianBean.getId().equals("15")) {
                //16定向内容包  4 流量包、5流量加餐包、6短信包、7业务申请  15增值业务
                intent.putExtra("code", rddianBean.getDetail());
                // For example, tapping 流量加餐包 (id "5") sends code "流量加餐包", detailType "2" and type
                // "".
                intent.putExtra("detailType", rddianBean.getInCome());
                intent.putExtra("type", rddianBean.getPrice());
            } else if (rddianBean.getId().equals("20")) { //宽带办理处
                // The broadband entry opens Act_Wap with id extra "6".
                intent.putExtra("id", "6");
            } else if (rddianBean.getId().equals("22")) {
                intent.putExtra("id", "22");
            }

            // Entries with other ids, such as "1", "21", "8" and "11", are launched with no
            // extras.
            startActivity(intent);
        } else {

            // An entry with a null code opens a DialogWarning activity with a title and message
            // instead of navigating.
            Intent it = new Intent();
            it.putExtra("warningtitle", "温馨提示");
            it.putExtra("warningmsg", "建设中...");
            it.setClass(myContext, DialogWarning.class);
            startActivity(it);
        }
    }

    /**
     * doInBackground calls QryActive on a worker thread and returns its raw JSON text, which
     * onPostExecute parses on the UI thread.
     */
    class QryActiveChance extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            // The five execute arguments are passed through in order, followed by "" and "1".
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "", "1");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is ignored and leaves the banner hidden.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when a key is missing, so a response without
                    // errorcode falls straight to the catch.
                    String errorcode = jsonObject.getString("errorcode");
                    ActiveInfoResult activeInfoResult = new ActiveInfoResult();

                    if (errorcode.equals("00")) {
                        // Reading with getString and then re-parsing works whether response is a
                        // nested object or a JSON string, because getString returns the text form.
                        String response = jsonObject.getString("response");
                        JSONObject responseObject = new JSONObject(response);

                        String count = responseObject.getString("count");

                        String item = responseObject.getString("item");

                        JSONArray jsonArray = new JSONArray(item);

                        // The list is cleared before parsing, so a JSONException in any item
                        // leaves the banner list empty; the new list is assigned only after every
                        // item has parsed.
                        activeInfo_items.clear();
                        List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); ++i) {

                                JSONObject itemObject = jsonArray.getJSONObject(i);
                                ActiveInfo_item activeInfo_item = new ActiveInfo_item();
                                // All twelve keys are required, and a missing key in any one item
                                // aborts the whole list.
                                activeInfo_item.setAct_photos(itemObject.getString("act_photos"));
                                activeInfo_item.setAct_desc(itemObject.getString("act_desc"));
                                activeInfo_item.setAct_title(itemObject.getString("act_title"));
                                activeInfo_item.setOper_type_min(itemObject.getString("oper_type_min"));
                                activeInfo_item.setOper_type_max(itemObject.getString("oper_type_max"));
                                activeInfo_item.setOper_po_name(itemObject.getString("oper_po_name"));
                                activeInfo_item.setOper_po_id(itemObject.getString("oper_po_id"));
                                activeInfo_item.setAct_id(itemObject.getString("act_id"));
                                activeInfo_item.setStart_date(itemObject.getString("start_date"));
                                activeInfo_item.setEnd_date(itemObject.getString("end_date"));
                                activeInfo_item.setAct_url(itemObject.getString("act_url"));
                                activeInfo_item.setAwardCount(itemObject.getString("awardCount"));
                                list_ActiveInfo_item.add(activeInfo_item);
                            }

                            // The banner receives the same list object the click handler indexes,
                            // which keeps banner position and list index aligned.
                            activeInfo_items = list_ActiveInfo_item;

                            scrollImage.setBitmapList(activeInfo_items);//设置轮回图片列表
                            scrollImage.start(3000);//每3秒轮回一张图片
                            scrollImage.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are reported to tracking and printed, and the banner's
                    // visibility is left unchanged.
                    TrackingHelper.trkExceptionInfo(
                            "onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }
    }
}
