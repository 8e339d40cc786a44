/*
 * Shows the logged-in user's account page: credit, line state, two product lists and a list of
 * offers. Each of these is loaded by its own AsyncTask through SaveGdctApi and written into views
 * when the task returns on the UI thread. onCreate only sets the title and body layout. onResume
 * either sends the user to login or, on the first resume with a logged-in user, runs initView,
 * which binds the views and starts the tasks. The istag flag is the state that limits this load to
 * one run per activity instance.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.activity.preferential.Act_preferential;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.bean.ReDianBean;
import com.fenraren.bean.UserInfo;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts true and is cleared by onResume just before the first initView, so coming back to the
     * page does not reload data or start the tasks again; onCreate sets it true, so a new instance
     * loads afresh.
     */
    private Boolean istag = true;
    private Context myContext;
    private TextView tv_credit, tv_rela_man, tv_card_id, tv_card_num, tv_post_addr;
    private ConvertNoscrollListView list_zz, list_ck, list_hd;
    /**
     * Written by the onPreExecute of getCredit and getUserAsyn and closed in their onPostExecute;
     * it holds only the most recently shown dialog.
     */
    private ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are optional: a non-empty "title" extra replaces the default heading, while a
        // missing bundle, a missing key or an empty string keeps "个人中心".
        Bundle data = this.getIntent().getExtras();
        String title = "个人中心";
        if (data != null) {
            String fromtext = data.getString("title");
            {
                if (!TextUtils.isEmpty(fromtext))
                    title = fromtext;
            }
        }
        this.SetHeadtitle(title);
        myContext = this;
        // The body layout must be in place before initView's findViewById calls, which run later
        // from onResume.
        this.SetBodyConten(getLayoutInflater().inflate(R.layout.personal_center, null));
        CommonJson.setActivityId(this, "0109");
        istag = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "个人中心");
        // Login is checked on every resume, not only at creation, so the page never loads its data
        // for a user who is not logged in.
        if (CommonUtil.isLogin(myContext)) {
            if (istag) {
                // Cleared before initView so the tasks start once; while the user is not logged in
                // the flag stays true, and the load happens on the first resume after login.
                istag = false;
                initView();
            }
        } else {
            CommonUtil.toLoginAct(this, "1");
        }
    }

    private void initView() {
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_rela_man =(TextView) findViewById(R.id.tv_info_name);
        tv_card_id =(TextView) findViewById(R.id.tv_info_type);
        tv_card_num =(TextView) findViewById(R.id.tv_info_number);
        tv_post_addr=(TextView)findViewById(R.id.tv_info_address);
        list_zz = (ConvertNoscrollListView) findViewById(R.id.listzz);
        list_ck = (ConvertNoscrollListView) findViewById(R.id.listck);
        list_hd = (ConvertNoscrollListView) findViewById(R.id.listhd);

        findViewById(R.id.btnUserInfo).setOnClickListener(this);
        findViewById(R.id.btnck).setOnClickListener(this);
        findViewById(R.id.btn_zz).setOnClickListener(this);
        findViewById(R.id.btnhd).setOnClickListener(this);

        // The tasks are independent, and each writes only its own views, so their completion order
        // does not matter. FeatureAsyn runs twice: "3" fills the zz list and "2" fills the ck
        // list, and each instance keeps its own tag.
        new  getCredit().execute();
        new GetPwdChangeAsyn().execute();
        new FeatureAsyn().execute("3");
        new FeatureAsyn().execute("2");
        new MyYouHuiAsyn().execute();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUserInfo:
                startActivity(new Intent(myContext, Act_UserInfo.class));
                break;
            case R.id.btn_zz:
                // The "tag" extra is the same value FeatureAsyn used to load this list: "3" for zz
                // and "2" for ck.
                startActivity(new Intent(myContext, Act_Person_Business.class).putExtra("tag","3"));
                break;
            case R.id.btnck:
                startActivity(new Intent(myContext, Act_Person_Business.class).putExtra("tag","2"));
                break;
            case R.id.btnhd:
                startActivity(new Intent(myContext, Act_preferential.class).putExtra("tag","2"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }


    /**
     * Renders offer entries, one row each, with the service name, a validity range and a button
     * that opens that offer's detail screen.
     */
    class  MyInfoAppListAdapter extends ArrayAdapter<ReDianBean>  {
        class ViewHolder {
            int _id;
            TextView title;
            TextView author;
            Button btn;
            View parent;
        }

        private LayoutInflater mLayoutInflater;

        public MyInfoAppListAdapter(Context context, List<ReDianBean> arraylist) {
            super(context, 0, arraylist);
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {
            ViewHolder viewholder;
            // A row is inflated and its subviews are cached in a ViewHolder tag only when
            // convertView is null; recycled rows reuse the cached views.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.myinfo_list_youhui_item, viewgroup, false);

                viewholder = new ViewHolder();
                viewholder.parent = convertView;
                viewholder.title = (TextView) convertView.findViewById(R.id.title);
                viewholder.author = (TextView) convertView.findViewById(R.id.author);
                viewholder.btn = (Button) convertView.findViewById(R.id.btnOk);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            final ReDianBean redianbean = getItem(position);
            viewholder.title.setText(redianbean.getServiceName());

            // Both date fields are parsed as 14-digit yyyyMMddHHmmss strings and shown as
            // yyyy.MM.dd.
            SimpleDateFormat  df = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat  dfnew = new SimpleDateFormat("yyyy.MM.dd");
            // Cleared first, so a recycled row never keeps the previous item's validity text when
            // parsing fails.
            viewholder.author.setText("");
            try {
                Date  cDate = df.parse(redianbean.getDetail());
                java.sql.Date dd = new java.sql.Date(cDate.getTime());

                Date  cDate2 = df.parse(redianbean.getInCome());
                java.sql.Date dd2 = new java.sql.Date(cDate2.getTime());

                // The getInCome date is printed first and the getDetail date second, giving
                // "(有效期:first-second)".
                viewholder.author.setText("(有效期:"+dfnew.format(dd2)+"-"+dfnew.format(dd)+")");
            } catch (ParseException e) {
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("getView", e);
            }

            viewholder.btn.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The click uses the final item captured for this position, so it opens the
                    // offer shown in the row.
                    Act_MyYouHuiYeDetail.startActivity(v.getContext(), redianbean.getId(), redianbean.getServiceName());
                }});

            return convertView;
        }
    }
    /**
     * Fetches the user's offers and fills list_hd; the tv_hd placeholder is hidden whatever the
     * result.
     */
    class MyYouHuiAsyn extends AsyncTask<String,String,JsonBean>{
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.SaveapiWDYH();
        }

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            findViewById(R.id.tv_hd).setVisibility(View.GONE);
            // ResponseJson turns the JsonBean into beans, and the resulting list goes to the
            // adapter as it is.
            List<ReDianBean> personList = ResponseJson.getReDianBeanList(jsonBean);

             list_hd.setAdapter(new MyInfoAppListAdapter(myContext, personList));

        }

    }

    /**
     * Shows each product's name, one row each, and reuses rows through the ViewHolder tag.
     */
    class UnListAdapter extends ArrayAdapter<MyProduct> {
        class ViewHolder {
            int _id;
            TextView tv1;
            View parent;
        }

        private LayoutInflater mLayoutInflater;
        private Context thiscontext;
        private ListView mListView;
        private int thistag;

        public UnListAdapter(Context context, List<MyProduct> arraylist, ListView listview) {
            super(context, 0, arraylist);
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListView = listview;
            thiscontext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewgroup) {
            MyProduct model = getItem(position);
            ViewHolder viewholder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.personal_item, viewgroup, false);
                // 创建缓存对象
                viewholder = new ViewHolder();
                viewholder.parent = convertView;
                viewholder.tv1 = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.tv1.setText(model.getName());
            return convertView;
        }
    }

    /**
     * Loads one product category, passed as the single execute parameter, and fills the list that
     * matches it.
     */
    class FeatureAsyn extends AsyncTask<String, String, List<MyProduct>> {
        private String tag = "";

        @Override
        protected List<MyProduct> doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // The tag is kept in a field because onPostExecute receives only the list and needs it
            // to choose the target list. AsyncTask runs onPostExecute after doInBackground, so the
            // value is set by then.
            tag = params[0];
            return sagegdapi.MyProduct(tag,"0");
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(List<MyProduct> list) {
            // The category's placeholder is hidden before the null check, so it goes away even
            // when the request returns nothing.
            if (tag.equals("3")) {
                findViewById(R.id.tv_zz).setVisibility(View.GONE);
            } else if (tag.equals("2")) {
                findViewById(R.id.tv_ck).setVisibility(View.GONE);
            }

            if (list != null) {
                if (list.size() > 0) {
                    List <MyProduct>listYd =new ArrayList<MyProduct>();
                    for (int i = 0; i < list.size(); i++) {
                        MyProduct model = list.get(i);
                        // Only products with status "1" are shown. For example, statuses "1", "0",
                        // "1" give a two-row list. If none match, an empty adapter is still set; a
                        // null or empty result sets no adapter.
                        if(model.getStatus().equals("1")){
                            listYd.add(model);
                        }
                    }
                    if (tag.equals("3")) {
                            list_zz.setAdapter(new UnListAdapter(myContext, listYd,list_zz));
                        } else if (tag.equals("2")) {
                        list_ck.setAdapter(new UnListAdapter(myContext, listYd,list_ck));
                    }
                }
            }
        }
    }
    /**
     * Calls GetIPTV with "CDMA" and sets the line-state texts from the record whose intro equals
     * the stored user number.
     */
    class   GetPwdChangeAsyn  extends  AsyncTask<String,String ,List <BuessBean>>{

        @Override
        protected List<BuessBean> doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.GetIPTV("CDMA");
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<BuessBean> list) {


            if (list != null) {
                if (list.size() > 0) {
                    try {
                        for (int i = 0; i < list.size(); i++) {
                            String number = "";
                            // The number is read from the user_info preferences once per record. A
                            // missing key gives "", which matches only a record whose intro is
                            // also empty.
                            SharedPreferences user = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                            number = user.getString("userNumber", "");
                            if (list.get(i).getBs_Intro().equals(number)) {
                                // Identify code "B0A" shows the state as open (开通); any other code
                                // on a matching record shows stopped (停机). If several records
                                // match, the last one wins; if none match, the texts keep their
                                // layout values.
                                if (list.get(i).getBs_Identify().equals("B0A")) {
                                    ((TextView) findViewById(R.id.tv_state)).setText("当前状态:开通");
                                    ((TextView) findViewById(R.id.tv_info_state)).setText("当前状态:开通");
                                } else {
                                    ((TextView) findViewById(R.id.tv_state)).setText("当前状态:停机");
                                    ((TextView) findViewById(R.id.tv_info_state)).setText("当前状态:停机");
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Any exception, such as a null intro or identify value, ends the loop and
                        // is only sent to tracking; texts already set stay as they are.
                        TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    }
                } else {
                    // A null or empty result hides tv_state.
                    findViewById(R.id.tv_state).setVisibility(View.GONE);
                }
            }else{
                findViewById(R.id.tv_state).setVisibility(View.GONE);
            }

        }

    }

    /**
     * Loads the user profile behind a progress dialog and fills the name, ID type, ID number and
     * address texts.
     */
    class getUserAsyn extends AsyncTask<String, String, UserInfo> {

        @Override
        protected UserInfo doInBackground(String... params) {

            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);

            return sagegdapi.getUserInof();

        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and can be cancelled with back, but not by touching
            // outside it.
            progressdialog = ProgressDialog.show(myContext, "",
                    "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(UserInfo userinfo) {
            DialogManager.tryCloseDialog(progressdialog);

            if (userinfo != null) {

                tv_rela_man.setText("姓名："+ userinfo.getRela_man());
                // Card type "01" is shown as an identity card and makes lluser and tvuser visible
                // while hiding tv_state. Any other type shows "其他类型" and does the reverse.
                if(userinfo.getCard_id().equals("01")){
                    tv_card_id.setText("证件类型：身份证");
                    findViewById(R.id.lluser).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvuser).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_state).setVisibility(View.GONE);
                }else{
                    tv_card_id.setText("证件类型：其他类型");
                    findViewById(R.id.lluser).setVisibility(View.GONE);
                    findViewById(R.id.tvuser).setVisibility(View.GONE);
                    findViewById(R.id.tv_state).setVisibility(View.VISIBLE);
                }
                // An empty number leaves tv_card_num with its earlier text.
                if(!userinfo.getCard_num().equals("")) {
                    tv_card_num.setText("证件号码：" + userinfo.getCard_num());
                }

                tv_post_addr.setText("通讯地址："+ userinfo.getPost_addr());

            }
        }

    }
    /**
     * Fetches the credit figure behind a progress dialog and writes it into tv_credit.
     */
    class getCredit extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {

            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            return sagegdapi.SaveapiXYDCX();

        }

        @Override
        protected void onPreExecute() {
            progressdialog = ProgressDialog.show(myContext, "",
                    "正在处理中，请稍候 …", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            // The dialog is closed before the result is checked, so it goes away on a null or
            // failed response as well.
            DialogManager.tryCloseDialog(progressdialog);

            if (jsonBean != null) {
                try {
                    // Only error code "00" is handled. The "credit" value in the response JSON
                    // must be a whole number: "150" shows as "信用度:150元", while "150.5" throws,
                    // leaves the text unchanged and is sent to tracking.
                    if (jsonBean.getErrorcode().equals("00")) {
                        JSONObject json = new JSONObject(
                                jsonBean.getResponse());

                            tv_credit.setText("信用度:"+ Long.parseLong(json.getString("credit"))+"元");

                    }
                } catch (Exception e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }
            }
        }

    }
}
