/*
 * Lists one category of mobile business products (the category comes from the launching intent)
 * and lets the user open or order them. onCreate reads the "code", "detailType" and "type" extras,
 * wires the views and registers a receiver for Action_Fresh. The first onResume, or any
 * Action_Fresh broadcast, runs PlusAsyn. PlusAsyn fetches products through SaveGdctApi, puts the
 * orderable ones in the list and shows either the ordered-products row or an empty view. It then
 * starts QryActiveChance, which parses a promotions JSON reply into the scrolling banner. Row taps
 * open Act_BusinessDetail, and the buy button confirms and then runs openAndCloseProductAsyn.
 */
package com.fenraren.activity.business;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.asynctask.openAndCloseProductAsyn;
import com.fenraren.bean.ActiveInfoResult;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.bean.MyProduct;
import com.fenraren.common.LogEx;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsg;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHolder;
import com.fenraren.view.EmptyDataView;
import com.fenraren.view.ScrollImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机流量包/加餐包/短信包等业务列表
 */
public class Act_BusinessList2 extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Holds only the orderable products; a new adapter is set after every successful load.
     */
    private ListView myList;
    /**
     * Any broadcast with this action makes the screen reload its products while the receiver is
     * registered, from onCreate until onDestroy.
     */
    public static String Action_Fresh = "Act_BusinessList2.fresh";
    private refreshDataReceiver dataReceiver;
    private ProgressDialog progressdialog;

    /**
     * Both lists are rebuilt from scratch on each PlusAsyn result, so products from earlier loads
     * never carry over.
     */
    private List<MyProduct> products = null;
    private List<MyProduct> ydMyProducts = null;
    private Context mContext;
    /**
     * Both context fields are set to this activity in onCreate; the adapter and the tasks read
     * them interchangeably.
     */
    private Context myContext;
    /**
     * Static, so its value is shared by every instance of this screen. onCreate sets it to true so
     * the first onResume loads data, and onResume then clears it so later resumes do not reload.
     */
    public static Boolean istag = true;
    /**
     * Kept when no "code" extra is given; it also selects the tab title in toFragmentTitle and the
     * promotion category in PlusAsyn.
     */
    private String strTitle = "短信包";
    // 传给下个Activity用的
    private String detailType = "1";
    /**
     * Sent unchanged to MyProductNew and forwarded to the detail screen together with detailType.
     */
    private String type = "1";

    // 优惠活动 需要用到的值
    private List<ActiveInfo_item> activeInfo_items = new ArrayList<ActiveInfo_item>();
    private TextView tvmsg;
    /**
     * Banner is hidden until QryActiveChance parses at least one promotion.
     */
    private ScrollImage scrollImage;

    private EmptyDataView edv_ordered;
    private EmptyDataView edv_toOrder;
    private View rl_ordered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置背景页面
        SetBodyConten(getLayoutInflater()
                .inflate(R.layout.act_businesslist2, null));
        myContext = this;
        myList = (ListView) findViewById(R.id.mylist);
        istag = true;
        mContext = this;
        tvmsg = (TextView) findViewById(R.id.tvmsg);
        rl_ordered = findViewById(R.id.rl_ordered);
        rl_ordered.setOnClickListener(this);

        scrollImage = (ScrollImage) findViewById(R.id.simage);
        // Banner spans the full screen width and a quarter of its height, e.g. a 1080x1920 display
        // gives 1080x480.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        scrollImage.setHeight(height / 4);
        scrollImage.setWidth(width);
        scrollImage.setVisibility(View.GONE);

        // Each extra overrides its default only when present; the header title and the hint text
        // change only when "code" is given.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("code") != null) {
                strTitle = bundle.getString("code");
                SetHeadtitle(strTitle);
                tvmsg.setText("查看目前已使用的" + strTitle);
            }
            if (bundle.getString("detailType") != null) {
                detailType = bundle.getString("detailType");
            }
            if (bundle.getString("type") != null) {
                type = bundle.getString("type");
            }

        }
        myList.setOnItemClickListener(this);
        // The ordered-products area stays hidden until onResume finds the user logged in.
        this.findViewById(R.id.llyd).setVisibility(View.GONE);

        scrollImage.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The banner position indexes activeInfo_items; QryActiveChance replaces that list
                // and the banner's own list together, so the index matches the image shown.
                int position = scrollImage.getPosition();

                Intent intent = new Intent(Act_BusinessList2.this, Act_NewYouHuiDetail.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("YOUHUI", (Serializable) activeInfo_items.get(position));
                intent.putExtras(mBundle);
                intent.putExtra("ID", 0);
                startActivity(intent);


            }
        });

        // Registered here and unregistered in onDestroy, so refresh broadcasts are handled for the
        // activity's whole lifetime.
        dataReceiver = new refreshDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Action_Fresh);
        registerReceiver(dataReceiver, filter);
        super.showShadow();

        edv_ordered = (EmptyDataView)findViewById(R.id.edv_ordered);
        edv_toOrder = (EmptyDataView)findViewById(R.id.edv_toOrder);

    }

        /**
         * Reloads the product list on Action_Fresh. Any exception is tracked and swallowed, so a
         * failing reload cannot crash the broadcast dispatch.
         */
        class refreshDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	try
        	{
            String actionName = intent.getAction();
            if (Action_Fresh.equals(actionName)) {
                LogEx.d("business", "执行了刷新数据");
                new PlusAsyn(Act_BusinessList2.this).showBackCancelDialog()
                        .Execute();
            }
        	}
        	catch(Exception e)
        	{
        		TrackingHelper.trkExceptionInfo("onReceive", e);
        		e.printStackTrace();
        	}
        }
        }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, strTitle);
        // Loads only on the first resume after onCreate; returning from the detail or order
        // screens does not refetch unless Action_Fresh is broadcast.
        if (istag == true) {
            new PlusAsyn(this).showBackCancelDialog().Execute();
            istag = false;
        }

        // Only ever made visible here, so after a login is seen the area stays shown for this
        // instance.
        if (CommonUtil.isLogin(myContext)) {
            this.findViewById(R.id.llyd).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The product comes from the tag that ListAdapter.getView sets on each row's buy
            // button. The user must confirm in the dialog before the order task runs, with "1" and
            // "办理" as its operation arguments.
            case R.id.tv_buy:
                final MyProduct product = (MyProduct) v
                        .getTag(R.id.MyProduct);
                if (product != null) {
                    DialogTwoLineMsg.showDialog(Act_BusinessList2.this, true,
                            "温馨提示", "办理该业务?", "是否要办理该业务?",
                            new BaseDialog.DialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    super.onClick(v);
                                    dialog.cancel();
                                    if (product != null) {
                                        openAndCloseProductAsyn _openAndCloseProductAsyn = new openAndCloseProductAsyn(
                                                Act_BusinessList2.this, product, "1", "办理", "", null);
                                        _openAndCloseProductAsyn
                                                .showCanNotCancelDialog()
                                                .Execute();
                                    }
                                }
                            });
                }
                break;
            // Opens the ordered-business screen on the tab matching this category; titles not
            // mapped send a null title.
            case R.id.rl_ordered:
                startActivity(new Intent(this,
                        Act_MainBusiness.class).putExtra("title", toFragmentTitle()));
                break;
        }
    }

    /**
     * Maps the screen title to the tab title of Act_MainBusiness (and of its ordered list). Titles
     * not listed here give null.
     */
    private String toFragmentTitle() {
        String toFragmentTitle = null;
        // Example: "短信包" maps to "增值业务", while both "流量加餐包" and "定向内容包" map to "流量包".
        if (strTitle.equals("手机流量包") || strTitle.equals("流量包")) {
            toFragmentTitle = "流量包";
        } else if (strTitle.equals("流量加餐包")) {
            toFragmentTitle = "流量包";
        } else if (strTitle.equals("短信包")) {
            toFragmentTitle = "增值业务";
        } else if (strTitle.equals("定向内容包")) {
            toFragmentTitle = "流量包";
        } else if (strTitle.equals("增值业务")) {
            toFragmentTitle = "增值业务";
        } else if (strTitle.equals("业务申请")) {
            toFragmentTitle = "基本功能";
        }
        return toFragmentTitle;
    }

    /**
     * Loads this category's products in the background with a cancellable dialog. Its result
     * drives the list, the ordered row and the promotion lookup.
     */
    private class PlusAsyn extends BaseAsyncTaskDialog<List<MyProduct>> {

        public PlusAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected List<MyProduct> doInBackground(String... params) {
            SaveGdctApi api = new SaveGdctApi(myContext);
            return api.MyProductNew(type, detailType, "", "");
        }

        @Override
        protected void onPostExecute(List<MyProduct> result) {
            super.onPostExecute(result);
            MyProduct model;
            products = new ArrayList<MyProduct>();
            ydMyProducts = new ArrayList<MyProduct>();
            // On a null or empty result nothing below changes, so the list, the empty views and
            // the ordered row keep their previous state.
            if (result != null && result.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    model = result.get(i);
                    // Status "2" with ifOrder "1" marks an orderable product and status "1" an
                    // ordered one. Any other combination is left out of both lists.
                    if (model.getStatus().equals("2")
                            && model.getIfOrder().equals("1")) {
                        products.add(model);
                    } else if (model.getStatus().equals("1")) {
                        ydMyProducts.add(model);
                    }
                }

                if (products != null && products.size() > 0) {
                    ListAdapter listadapter = new ListAdapter(myContext,
                            products, myList);
                    myList.setAdapter(listadapter);
                    edv_toOrder.setVisibility(View.GONE);
                } else {
                    myList.setAdapter(null);
                    edv_toOrder.setVisibility(View.VISIBLE);
                }

                // Exactly one of the ordered row and its empty view is shown, and the visible one
                // takes focus.
                if (ydMyProducts != null && ydMyProducts.size() > 0) {
                    edv_ordered.setVisibility(View.GONE);
                    rl_ordered.setVisibility(View.VISIBLE);
                    rl_ordered.requestFocus();
                    rl_ordered.requestFocusFromTouch();
                } else {
                    rl_ordered.setVisibility(View.GONE);
                    edv_ordered.setVisibility(View.VISIBLE);
                    edv_ordered.requestFocus();
                    edv_ordered.requestFocusFromTouch();
                }
            }

            DialogManager.tryCloseDialog(progressdialog);

            // Runs after every load, even an empty one, with a category code chosen by title.
            // Titles outside this chain, such as "业务申请", start no promotion query, so the banner
            // stays hidden.
            if (strTitle.equals("手机流量包") || strTitle.equals("流量包")) {
                new QryActiveChance().execute("0", "YWBL", "LLB", "", "");
            } else if (strTitle.equals("流量加餐包")) {
                new QryActiveChance().execute("0", "YWBL", "LLJCB", "", "");
            } else if (strTitle.equals("短信包")) {
                new QryActiveChance().execute("0", "YWBL", "DXB", "", "");
            } else if (strTitle.equals("定向内容包")) {
                new QryActiveChance().execute("0", "YWBL", "DXLLB", "", "");
            } else if (strTitle.equals("增值业务")) {
                new QryActiveChance().execute("0", "YWBL", "ZZYW", "", "");
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i,
                            long id) {
        // The item comes straight from the adapter, i.e. one of the orderable products. The detail
        // screen receives the product plus this screen's title, tab title, type and detailType.
        MyProduct buessbean = (MyProduct) adapterview.getItemAtPosition(i);
        Intent intent = new Intent();
        intent.setClass(this, Act_BusinessDetail.class);

        if (buessbean != null) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("PRODUCTKEY", buessbean);
            mBundle.putString("strTitle", strTitle);
            mBundle.putString("pagaTitle", toFragmentTitle());
            mBundle.putString("type", type);
            mBundle.putString("detailType", detailType);
            intent.putExtras(mBundle);
            this.startActivity(intent);
            TrackingHelper.trkButtonClickNextSend(buessbean.getName());
        }
    }

    /**
     * Builds rows from business_list_item, looking up child views through ViewHolder.get on
     * recycled rows. Each row shows the product's picture, price and name and a buy button wired
     * back to the activity.
     */
    class ListAdapter extends ArrayAdapter<MyProduct> {

        private LayoutInflater mLayoutInflater;
        private AsyncImageLoader asyncImageLoader;
        private ListView mListView;

        public ListAdapter(Context context, List<MyProduct> arraylist,
                           ListView listview) {
            // Resource id 0 is passed because getView inflates the row layout itself.
            super(context, 0, arraylist);
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            this.mListView = listview;
            asyncImageLoader = new AsyncImageLoader(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.business_list_item,
                        viewgroup, false);
            }
            MyProduct buessbean = getItem(position);
            if (buessbean != null) {
                ImageView icon = (ImageView) ViewHolder.get(convertView, R.id.thumbnail);
                TextView title = (TextView) ViewHolder
                        .get(convertView, R.id.title);
                TextView name = (TextView) ViewHolder.get(convertView, R.id.tvtitle);
                TextView buy = (TextView) ViewHolder.get(convertView, R.id.tv_buy);

                AsyncImageNewLoader.loadImageFromUrlOrCacheNoDefault(mContext,
                        buessbean.getPic(), icon);

                // 费用以分为单位，换算成元显示
                String fee = "￥"
                        + (Math.round(Float.valueOf(buessbean.getFee())) / 100.0);
                title.setText(fee);

                name.setText(buessbean.getName());

                // The product travels on the button's tag so the shared onClick can tell which row
                // was tapped.
                buy.setTag(R.id.MyProduct, buessbean);
                buy.setOnClickListener(Act_BusinessList2.this);
            }
            return convertView;
        }
    }

    /**
     * Fetches promotions for one category. The five execute arguments go to QryActive in order,
     * followed by "" and "1".
     */
    class QryActiveChance extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            return gdctapi.QryActive(params[0], params[1], params[2],
                    params[3], params[4], "", "1");
        }

        @Override
        protected void onPostExecute(String result) {
            // Expects an object whose "errorcode" is "00" and whose "response" string holds an
            // object with an "item" array of promotions. A null reply or another error code leaves
            // the banner as it was.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String errorcode = jsonObject.getString("errorcode");
                    ActiveInfoResult _ActiveInfoResult = new ActiveInfoResult();

                    if (errorcode.equals("00")) {

                        String response = jsonObject.getString("response");
                        JSONObject jsonObject2 = new JSONObject(response);
                        // Throws JSONException when "count" is absent, which drops the whole reply
                        // even though its value is not kept.
                        jsonObject2.getString("count");

                        String item = jsonObject2.getString("item");
                        JSONArray jsonArray = new JSONArray(item);

                        List<ActiveInfo_item> list_ActiveInfo_item = new ArrayList<ActiveInfo_item>();
                        // Every field below is required; a single missing key throws
                        // JSONException. It is caught below, so none of that reply's items reach
                        // the banner.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject3 = jsonArray
                                        .getJSONObject(i);
                                ActiveInfo_item activeInfo_item = new ActiveInfo_item();
                                activeInfo_item.setAct_photos(jsonObject3
                                        .getString("act_photos"));
                                activeInfo_item.setAct_desc(jsonObject3
                                        .getString("act_desc"));
                                activeInfo_item.setAct_title(jsonObject3
                                        .getString("act_title"));
                                activeInfo_item.setOper_type_min(jsonObject3
                                        .getString("oper_type_min"));
                                activeInfo_item.setOper_type_max(jsonObject3
                                        .getString("oper_type_max"));
                                activeInfo_item.setOper_po_name(jsonObject3
                                        .getString("oper_po_name"));
                                activeInfo_item.setOper_po_id(jsonObject3
                                        .getString("oper_po_id"));
                                activeInfo_item.setAct_id(jsonObject3
                                        .getString("act_id"));
                                activeInfo_item.setStart_date(jsonObject3
                                        .getString("start_date"));
                                activeInfo_item.setEnd_date(jsonObject3
                                        .getString("end_date"));
                                activeInfo_item.setAwardCount(jsonObject3
                                        .getString("awardCount"));
                                list_ActiveInfo_item.add(activeInfo_item);
                            }

                            // The field and the banner are replaced only when at least one item
                            // was parsed, so an empty array keeps any earlier promotions showing.
                            activeInfo_items = list_ActiveInfo_item;
                            scrollImage.setBitmapList(activeInfo_items);
                            scrollImage.start(3000);
                            scrollImage.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            }
        }

    }
}
