/*
 * Shows the flow-card balance for the logged-in user's number. On the first resume after creation
 * with a logged-in user, Flow_QueryAsyn fetches the balance through SaveGdctApi and turns each
 * entry of rechargeInfo_items into a ConvertGridBean. It hands the list to Flow_3G_QueryAdapter,
 * which renders each bean as a summary line plus two side-by-side label and value lists. The istag
 * flag stops later resumes from querying again, while a user who is not logged in is sent to the
 * login screen on each resume. An empty or missing result array shows the EmptyDataView instead of
 * the list.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.EmptyDataView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Act_3GFlowQurey extends BaseActivity {
    private Context myContext;
    private ListView fs_cnlv;

    private EmptyDataView edv_3g_query;

    /**
     * Filled by Flow_QueryAsyn and passed to the adapter, which keeps this same list.
     */
    private List<ConvertGridBean> convertGridBeans = null;
    /**
     * True until the first query starts; it gates the one-time fetch in onResume.
     */
    private Boolean istag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myContext = this;
        istag = true;
        SetHeadtitle("3G流量卡账户余量查询");
        convertGridBeans = new ArrayList<ConvertGridBean>();
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_3g_query, null));
        fs_cnlv = (ListView) this.findViewById(R.id.fs_cnlv);

        edv_3g_query = (EmptyDataView) this.findViewById(R.id.edv_3g_query);
        edv_3g_query.setText("账户余量为空");
        CommonJson.setActivityId(myContext, "0506");


    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "3G流量卡账户余量查询");
        if (CommonUtil.isLogin(myContext)) {
            // Cleared before the query starts, so returning from another screen neither queries
            // again nor appends duplicate beans.
            if(istag){
                istag = false;
                SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                TextView fs_tv_phone = (TextView) findViewById(R.id.fs_tv_phone);
                // The number shown is the stored userNumber; querybalance itself takes no number
                // argument here.
                fs_tv_phone.setText("您查询的手机号码:" + user.getString("userNumber", ""));
                new Flow_QueryAsyn().execute();
            }

        } else {
            CommonUtil.toLoginAct(this, "1");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * Renders one row per ConvertGridBean, each holding its own pair of nested ListViews.
     */
    class Flow_3G_QueryAdapter extends BaseAdapter {
        private Context context = null;
        private List<ConvertGridBean> convertGridBeans = null;

        public Flow_3G_QueryAdapter(Context context, List<ConvertGridBean> convertGridBeans) {
            this.context = context;
            this.convertGridBeans = convertGridBeans;
        }

        public int getCount() {
            return convertGridBeans.size();
        }

        public Object getItem(int position) {
            return convertGridBeans.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // getColor holds the raw flow_valid_date. valid is the text after the first ':', or
            // the whole string when there is none, since indexOf gives -1 and -1 + 1 = 0.
            String flow_valid_date = convertGridBeans.get(position).getColor();
            final String valid = flow_valid_date.substring(flow_valid_date.indexOf(":") + 1, flow_valid_date.length());
            ConvertGridBean bean = convertGridBeans.get(position);
            ViewHolder viewHolder;

            // s1 and s2 both hold five entries in matching order, so left row i is the label for
            // right row i.
            String[] s1 = {"上月剩余流量",  "本月新充入流量", "本月已使用流量", "剩余流量", "有效截止日期"};
            String[] s2;
            if (!("".equals(valid))) {
                // A non-empty valid must have at least six characters: characters 0-3 become the
                // year, 4-5 the month, and the rest the day. A shorter value makes substring
                // throw. An empty one shows 无数据.
                s2 = new String[]{bean.getBitmapurl() + " M", bean.getConvertnotif() + " M", bean.getCredit() + " M", bean.getEverytimeLimit() + " M", valid.substring(0, 4) + "年" +
                        valid.substring(4, 6) + "月" + valid.substring(6, valid.length()) + "日"};
            } else {
                s2 = new String[]{bean.getBitmapurl() + " M", bean.getConvertnotif() + " M", bean.getCredit() + " M", bean.getEverytimeLimit() + " M", "无数据"};
            }

            // Child views are looked up once per inflated row and cached in the tag; the two
            // ArrayAdapters are still rebuilt on every call.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.flow_3g_balanceitem, null);
                viewHolder.fbt_info = (TextView) convertView.findViewById(R.id.fbt_info);

                viewHolder.fbt_title = (TextView) convertView.findViewById(R.id.fbt_title);

                viewHolder.leftListView = (ListView) convertView
                        .findViewById(R.id.flow_left_list);
                viewHolder.rightListView = (ListView) convertView
                        .findViewById(R.id.flow_right_list);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (!("".equals(valid))) {
                // Uses the same year/month/day split as s2, joined with dashes.
                viewHolder.fbt_info.setText("剩余流量：" + bean.getEverytimeLimit() + "MB，有效期：" +
                        valid.substring(0, 4) + "-" + valid.substring(4, 6) + "-" + valid.substring(6, valid.length()));
            } else {
                viewHolder.fbt_info.setText("剩余流量：" + bean.getEverytimeLimit() + "MB，有效期：" + "无数据");
            }
            viewHolder.fbt_title.setText("3G流量卡帐户余量查询结果(" + bean.getGiftAddr() + ")");

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context, R.layout.flow_3g_tv_item, R.id.fl_tv_item, s1);
            viewHolder.leftListView.setAdapter(adapter1);

            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context, R.layout.flow_3g_tv_item, R.id.fl_tv_item, s2);
            viewHolder.rightListView.setAdapter(adapter2);


            return convertView;
        }

        private class ViewHolder {
            private ListView leftListView;
            private ListView rightListView;
            private TextView fbt_info;
            private TextView fbt_title;
        }

    }

    class Flow_QueryAsyn extends AsyncTask<String, String, String> {
        private android.app.ProgressDialog dialog = null;

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctApi = new SaveGdctApi(myContext);
            return gdctApi.querybalance();
        }

        @Override
        protected void onPreExecute() {

            dialog = android.app.ProgressDialog.show(myContext, "",
                    "正在处理，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(String result) {
            DialogManager.tryCloseDialog(dialog);
            // Only an empty result shows the toast; an errorcode other than "00" leaves the screen
            // unchanged.
            if (!"".equals(result)) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if ("00".equals(jsonObject.getString("errorcode"))) {

                        // optJSONArray gives null when the key is absent, so a missing array shows
                        // the empty view just like an empty one.
                        JSONArray jsonArray = jsonObject.optJSONArray("rechargeInfo_items");
                        if (null != jsonArray && jsonArray.length() > 0) {

                            edv_3g_query.setVisibility(View.GONE);
                            fs_cnlv.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);

                                // Fields are filled as follows: bitmapurl from last_upMonth, color
                                // from flow_valid_date, convertnotif from add_nowMonth, credit
                                // from used_nowMonth, everytimeLimit from last_count, and giftAddr
                                // from the card-type label.
                                ConvertGridBean bean = new ConvertGridBean();
                                bean.setBitmapurl(jsonObject2.getString("last_upMonth"));
                                bean.setColor(jsonObject2.getString("flow_valid_date"));
                                bean.setConvertnotif(jsonObject2.getString("add_nowMonth"));
                                bean.setCredit(jsonObject2.getString("used_nowMonth"));
                                bean.setEverytimeLimit(jsonObject2.getString("last_count"));

                                // Type "3" is labelled 促销卡; any other value, including a missing
                                // match, is labelled 常规卡.
                                if ("3".equals(jsonObject2.getString("flow_account_type"))) {
                                    bean.setGiftAddr("促销卡");
                                } else {
                                    bean.setGiftAddr("常规卡");
                                }
                                convertGridBeans.add(bean);

                            }
                            // The adapter is created once, after all beans are added, over the
                            // activity's shared list.
                            Flow_3G_QueryAdapter adapter = new Flow_3G_QueryAdapter(myContext, convertGridBeans);
                            fs_cnlv.setAdapter(adapter);
                        } else {
                            edv_3g_query.setVisibility(View.VISIBLE);
                            fs_cnlv.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            } else {
                Toast.makeText(myContext, "很抱歉，没有找到数据！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
