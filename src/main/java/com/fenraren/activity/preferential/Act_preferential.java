/*
 * Fetches the latest offers from the server when created and shows them in a list. Row routing and
 * the winning-record link behave as on the screen that displays a passed-in list. QryActiveChance
 * runs the request behind a progress dialog, parses the reply into ActiveInfo_item objects and
 * installs the adapter. onDestroy cancels the task and closes the dialog so neither outlives the
 * activity.
 */
package com.fenraren.activity.preferential;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.Act_Wap;
import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_preferential extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView lv;
    private LinearLayout ll_myWinning;
    private Context myContext;
    private ProgressDialog dialog;
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private QryActiveChance qryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(com.fenraren.R.layout.act_preferential, null));
        SetHeadtitle("最新优惠");
        setTopVisibility(getIntent().getIntExtra("visibility", View.VISIBLE));

        ll_myWinning = (LinearLayout) findViewById(R.id.ll_chakanwodezhongjiangqingkuang);
        ll_myWinning.setOnClickListener(this);
        myContext = this;
        lv = (ListView) findViewById(R.id.lv_preferential);
        lv.setOnItemClickListener(this);

        qryTask = new QryActiveChance();
        // Five query arguments forwarded to QryActive; the task appends "2" and "1" as the last
        // two.
        qryTask.execute("0", "", "", "", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "最新优惠");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    protected void onDestroy() {
        if (qryTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a late reply
            // never reaches the destroyed views.
            qryTask.cancel(true);
            qryTask = null;
        }
        DialogManager.tryCloseDialog(dialog);
        dialog = null;
        super.onDestroy();
    }
    class QryActiveChance extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(myContext);
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "2", "1");
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed first, so it goes away whatever the reply is.
            DialogManager.tryCloseDialog(dialog);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errorcode = jsonObject.getString("errorcode");
                    new ActiveInfoResult();
                    // Only errorcode 00 fills the list. Any other code or a null result leaves it
                    // empty without any message.
                    if (errorcode.equals("00")) {
                        // The reply is nested: response holds a JSON string whose item field is
                        // itself a JSON array string, and each is parsed in turn.
                        String response = jsonObject.getString("response");
                        JSONObject responseObject = new JSONObject(response);
                        // getString throws if count is missing, which abandons the whole list.
                        responseObject.getString("count");
                        String item = responseObject.getString("item");
                        JSONArray jsonArray = new JSONArray(item);
                        List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
                        // Each entry must carry all twelve keys. One missing key throws a
                        // JSONException, caught below, so no rows are shown at all rather than a
                        // partial list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject setjsonObject = jsonArray.getJSONObject(i);
                            ActiveInfo_item setActiveInfo_item = new ActiveInfo_item();
                            setActiveInfo_item.setAct_photos(setjsonObject.getString("act_photos"));
                            setActiveInfo_item.setAct_desc(setjsonObject.getString("act_desc"));
                            setActiveInfo_item.setAct_title(setjsonObject.getString("act_title"));
                            setActiveInfo_item.setOper_type_min(setjsonObject.getString("oper_type_min"));
                            setActiveInfo_item.setOper_type_max(setjsonObject.getString("oper_type_max"));
                            setActiveInfo_item.setOper_po_name(setjsonObject.getString("oper_po_name"));
                            setActiveInfo_item.setOper_po_id(setjsonObject.getString("oper_po_id"));
                            setActiveInfo_item.setAct_id(setjsonObject.getString("act_id"));
                            setActiveInfo_item.setStart_date(setjsonObject.getString("start_date"));
                            setActiveInfo_item.setEnd_date(setjsonObject.getString("end_date"));
                            setActiveInfo_item.setAct_url(setjsonObject.getString("act_url"));
                            setActiveInfo_item.setAwardCount(setjsonObject.getString("awardCount"));
                            list_ActiveInfo_item.add(setActiveInfo_item);
                        }
                        // An empty array still installs an adapter, just with no rows.
                        lv.setAdapter(new Adapter_lv_preferential(myContext, list_ActiveInfo_item, lv, 0));
                    }
                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActiveInfo_item activeInfo_item = (ActiveInfo_item) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        if (activeInfo_item != null) {
            // Items typed NQLLQ open as a web page with their URL and title. All others go to the
            // detail screen with the item serialized under YOUHUI.
            if (activeInfo_item.getOper_type_max().equals("NQLLQ")) {
                intent.setClass(this, Act_Wap.class);
                intent.putExtra("id", "5");
                intent.putExtra("url", activeInfo_item.getAct_url());
                intent.putExtra("_title", activeInfo_item.getAct_title());
            } else {
                intent.setClass(this, Act_NewYouHuiDetail.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("YOUHUI", activeInfo_item);
                intent.putExtras(mBundle);
                intent.putExtra("ID", 0);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chakanwodezhongjiangqingkuang:
                // The winning screen opens only when the login check returns true.
                if (CommonUtil.isLoginAndGoNew(myContext)) {
                    Intent intent = new Intent(myContext, Act_winning.class);
                    intent.putExtra("mark", "1");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
