/*
 * Shows the bound broadband account's current packages and its speed-up products, and lets the
 * user enable or pause a speed-up product. On creation it binds views and reads the user name and
 * the active up/down types and product codes from the launching intent. It then queries the
 * package list in the background, fills the speed-up list from the application-wide
 * ImproveInfoResponse, registers receivers and starts ImproveHeartBeatService. Clicking a row's
 * enable/pause button checks the product's type against up_type and pro_code, and
 * ProductStartOrPauseAsyn then calls usePro. On success it updates the shared response and both
 * lists, broadcasts NOTREFRESH, tells the manager, and may broadcast a heart-beat start or stop
 * command.
 */
package com.fenraren.activity.broadbandarea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.activity.qualityapplications.BroadRecevier;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ComsumeRecordBean;
import com.fenraren.net.broadbandarea.ImproveHeartBeatService;
import com.fenraren.net.broadbandarea.ImproveInfoResponse;
import com.fenraren.net.broadbandarea.ImproveProduct;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHolder;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Act_BroadbandPackage extends BaseLeftTitleActivity {
    /**
     * Title returned by getLeftTitle for the left-aligned header.
     */
    public static final String PageName = "当前套餐";

    /**
     * Action that RefreshReceiver listens for; receiving it rebuilds the speed-up list from
     * GdctApplication.
     */
    public static final String REFRESH_DATE = "refresh_date";

    private View edv_currentpackage;
    private ConvertNoscrollListView lv_currentpackage, lv_speeduppackage;
    private View rl_empty_improvepackage, tv_btn_toOrder;
    private CurrentPackageAdapter packageAdapter;
    private MyImproveProductAdapter productAdapter;
    private BroadbandManager manager;
    private ImproveReceiver improveReceiver;
    private RefreshReceiver refreshReceiver;
    /**
     * Action broadcast after every successful enable or pause in ProductStartOrPauseAsyn.
     */
    public static String NOTREFRESH = "notrefresh";
    /**
     * Gates notifyService. initData sets it true when cached improve info exists, and each
     * enable/pause click and each refresh set it false. The heart-beat command is sent only while
     * it is false.
     */
    public boolean notNotfi = false;
    /**
     * Obtained from GdctApplication in initData and RefreshReceiver. A successful enable/pause
     * writes the server's response fields into it, and a matching heart-beat stop reply resets its
     * resource id and product code.
     */
    private ImproveInfoResponse improveInfoResponse;
    private String UserName;//用户名
    /**
     * Parallel to pro_code: entry i is the up/down type of the product whose code is entry i
     * there. Both come from intent extras and may be null until the first enable/pause click
     * creates them.
     */
    private ArrayList<String> up_type;//上行或者下行提速
    private ArrayList<String> pro_code;//prodcode

    /**
     * Must run after initView, because it uses lv_speeduppackage and rl_empty_improvepackage. The
     * package query started here fills lv_currentpackage later, on the UI thread.
     */
    private void initData() {
        UserName = getIntent().getStringExtra("UserName");
        up_type = getIntent().getStringArrayListExtra("UP_TYPE");
        pro_code = getIntent().getStringArrayListExtra("PRO_CODE");
        manager = BroadbandManager.getInstance();
        new CurrentPackageAsyn(this).showDefaultDialog().Execute();
        // 有提速包使用提速包,
        improveInfoResponse = GdctApplication.getInstance().getImproveInfoResponse();
        // With no cached info, or with a null or empty product list, the speed-up list hides and
        // the empty layout shows instead.
        if (improveInfoResponse != null) {
            notNotfi = true;
            List<ImproveProduct> currentProducts = improveInfoResponse.getImproveProducts();
            if (currentProducts != null && currentProducts.size() > 0) {
                lv_speeduppackage.setVisibility(View.VISIBLE);
                rl_empty_improvepackage.setVisibility(View.GONE);
                // The adapter is created once and later only given new data, so the list keeps one
                // adapter instance.
                if (productAdapter == null) {
                    productAdapter = new MyImproveProductAdapter(this, currentProducts);
                    lv_speeduppackage.setAdapter(productAdapter);
                } else {
                    productAdapter.setData(currentProducts);
                    productAdapter.notifyDataSetChanged();
                }
            } else {
                lv_speeduppackage.setVisibility(View.GONE);
                rl_empty_improvepackage.setVisibility(View.VISIBLE);
            }
        } else {
            lv_speeduppackage.setVisibility(View.GONE);
            rl_empty_improvepackage.setVisibility(View.VISIBLE);
        }
        // Receives the heart-beat service's start/stop replies and update notices; it is
        // unregistered in onDestroy.
        improveReceiver = new ImproveReceiver();
        IntentFilter improFilter = new IntentFilter();
        improFilter.addAction(ImproveHeartBeatService.CMD_START_HEART_BEAT_REP);
        improFilter.addAction(ImproveHeartBeatService.CMD_STOP_HEART_BEAT_REP);
        improFilter.addAction(ImproveHeartBeatService.CMD_UPDATE_HEART_BEAT);
        registerReceiver(improveReceiver, improFilter);
        // 启动后台心跳
        startService(new Intent(this, ImproveHeartBeatService.class));
    }

    /**
     * The order button routes to this activity's onClick, which super.onClick also sees first.
     */
    private void initView() {
        edv_currentpackage = findViewById(R.id.edv_currentpackage);
        lv_currentpackage = (ConvertNoscrollListView) findViewById(R.id.lv_currentpackage);
        lv_speeduppackage = (ConvertNoscrollListView) findViewById(R.id.lv_speeduppackage);
        rl_empty_improvepackage = findViewById(R.id.rl_empty_improvepackage);
        tv_btn_toOrder = findViewById(R.id.tv_btn_toOrder);
        tv_btn_toOrder.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to come first, since initData and its list handling dereference the views
        // it looks up.
        initView();
        initData();
        // Registered apart from improveReceiver; onDestroy unregisters both.
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter(REFRESH_DATE);
        registerReceiver(refreshReceiver, intentFilter);
        test();
    }

    private void test() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn_toOrder:
                TrackingHelper.trkButtonClickNextSend("去提速");
                // Only the user name is passed to the order screen.
                startActivity(new Intent(this, Act_BroadbandImprove.class).putExtra("UserName", UserName));
                break;

            default:
                break;
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_broadband_package;
    }


    @Override
    protected String getLeftTitle() {
        return PageName;
    }

    /**
     * Sets only the UserName extra, so UP_TYPE and PRO_CODE are absent. up_type and pro_code then
     * start null, and the first enable/pause click creates empty lists without any compatibility
     * check.
     */
    public static void startActivity(Context context, String UserName) {

        context.startActivity(new Intent(context, Act_BroadbandPackage.class).putExtra("UserName", UserName));
    }

    /**
     * A start command carries product code, up/down type, name and the manager's current user name
     * as dial account, with empty ip and port. A stop command carries only name and type. Both go
     * out as broadcasts, not direct service calls.
     */
    protected void notifyService(boolean start, ImproveProduct improveProduct) {
        Intent intent;
        if (start) {
            intent = new Intent(ImproveHeartBeatService.CMD_START_HEART_BEAT);
            intent.putExtra("ipAddr", "");
            intent.putExtra("port", "");
            intent.putExtra("prodCode", improveProduct.getProdCode());
            intent.putExtra("pro_type", improveProduct.getUpDownType());
            intent.putExtra("productName", improveProduct.getProdName());
            intent.putExtra("dialAccount", manager.getCurrentUserName());
        } else {
            intent = new Intent(ImproveHeartBeatService.CMD_STOP_HEART_BEAT);
            intent.putExtra("productName", improveProduct.getProdName());
            intent.putExtra("pro_type", improveProduct.getUpDownType());
        }
        sendBroadcast(intent);
    }

    /**
     * Only the stop reply changes state, and only when the cached info has resource id 1 and the
     * same product code as the reply. Id 1 is set by a successful enable in
     * ProductStartOrPauseAsyn.
     */
    class ImproveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ImproveHeartBeatService.CMD_START_HEART_BEAT_REP.equals(action)) {
                intent.getStringExtra("ipAddr");
                intent.getStringExtra("port");
                intent.getStringExtra("prodCode");
                intent.getStringExtra("productName");
                intent.getStringExtra("dialAccount");
            } else if (ImproveHeartBeatService.CMD_STOP_HEART_BEAT_REP.equals(action)) {
                intent.getStringExtra("ipAddr");
                intent.getStringExtra("port");
                String prodCode = intent.getStringExtra("prodCode");
                intent.getStringExtra("productName");
                intent.getStringExtra("dialAccount");
                // The null check comes first so getResourceId and getProdCode are never read from
                // a missing response.
                if (improveInfoResponse != null && 1 == improveInfoResponse.getResourceId() && improveInfoResponse.getProdCode().equals(prodCode)) {
                    improveInfoResponse.setResourceId(0);
                    improveInfoResponse.setProdCode("");
                    if (productAdapter != null) {
                        productAdapter.notifyDataSetChanged();
                    }
                }

            } else if (ImproveHeartBeatService.CMD_UPDATE_HEART_BEAT.equals(action)) {

            }
        }
    }

    /*结束该页面*/
    @Override
    protected void onDestroy() {
        // Each receiver is unregistered only if it was created, so an early failure in onCreate
        // does not cause a second error here.
        if (improveReceiver != null) {
            unregisterReceiver(improveReceiver);
        }
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    // 当前套餐
    class CurrentPackageAsyn extends BaseAsyncTaskDialog<List<ComsumeRecordBean>> {

        public CurrentPackageAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected List<ComsumeRecordBean> doInBackground(String... params) {
            // Authenticates with the session key and IMSI of the broadband account the manager has
            // bound; execute parameters are not used.
            return new SaveGdctApi(Act_BroadbandPackage.this, manager.getBindingBroadBandSessionKey(), manager.getBindingBroadBandImsi()).queryAdslComboInfo();
        }

        @Override
        protected void onPostExecute(List<ComsumeRecordBean> comsumeRecordBeans) {
            super.onPostExecute(comsumeRecordBeans);
            if (comsumeRecordBeans != null && comsumeRecordBeans.size() > 0) {
                if (packageAdapter == null) {
                    packageAdapter = new CurrentPackageAdapter(Act_BroadbandPackage.this, comsumeRecordBeans);
                    lv_currentpackage.setAdapter(packageAdapter);
                } else {
                    packageAdapter.setData(comsumeRecordBeans);
                    packageAdapter.notifyDataSetChanged();
                }
                edv_currentpackage.setVisibility(View.GONE);
            } else {
                edv_currentpackage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Repeats initData's speed-up list logic but clears notNotfi, so the next successful
     * enable/pause sends its heart-beat command. super.onReceive runs first.
     */
    class RefreshReceiver extends BroadRecevier {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            notNotfi = false;
            improveInfoResponse = GdctApplication.getInstance().getImproveInfoResponse();
            if (improveInfoResponse != null) {
                List<ImproveProduct> currentProducts = improveInfoResponse.getImproveProducts();
                if (currentProducts != null && currentProducts.size() > 0) {
                    lv_speeduppackage.setVisibility(View.VISIBLE);
                    rl_empty_improvepackage.setVisibility(View.GONE);
                    if (productAdapter == null) {
                        productAdapter = new MyImproveProductAdapter(Act_BroadbandPackage.this, currentProducts);
                        lv_speeduppackage.setAdapter(productAdapter);
                    } else {
                        productAdapter.setData(currentProducts);
                        productAdapter.notifyDataSetChanged();
                    }
                } else {
                    lv_speeduppackage.setVisibility(View.GONE);
                    rl_empty_improvepackage.setVisibility(View.VISIBLE);
                }
            } else {
                lv_speeduppackage.setVisibility(View.GONE);
                rl_empty_improvepackage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each row shows the package name and its validity span built from the finish and expiry
     * dates.
     */
    class CurrentPackageAdapter extends BaseListAdapter<ComsumeRecordBean> {
        public CurrentPackageAdapter(Context context, List<ComsumeRecordBean> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_item_broadband_current_package, parent, false);
            }
            ComsumeRecordBean info = getItem(position);
            if (info != null) {
                TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
                TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
                tv_title.setText(info.getDiscName());
                // For finish date A and expiry date B the row reads "套餐有效期:A-B".
                tv_time.setText("套餐有效期:" + info.getFinishDate() + "-" + info.getExpDate());
            }
            return convertView;
        }
    }

    //当前提速内容
    class MyImproveProductAdapter extends BaseListAdapter<ImproveProduct> implements View.OnClickListener {

        public MyImproveProductAdapter(Context context, List<ImproveProduct> mList) {
            super(context, mList);
        }

        @Override
        public void onClick(View v) {
            final ImproveProduct product = (ImproveProduct) v.getTag(R.id.ImproveProduct);
            switch (v.getId()) {
                case R.id.tv_btn_stop:
                    TrackingHelper.trkButtonClick("启用/停用");
                    notNotfi = false;
                    // A downlink (001) product goes ahead when neither 001 nor 003 is running.
                    // With up_type ["002"] it proceeds; with ["001"] it proceeds only if pro_code
                    // holds this product's code, so the running product itself can be toggled;
                    // otherwise a toast is shown.
                    if (up_type != null) {
                        if ("001".equals(product.getUpDownType())) {//下行,不能与001和003共存
                            if (!up_type.contains(product.getUpDownType()) && !up_type.contains("003")) {
                                checkUpDownType(product);
                            } else if (up_type.contains(product.getUpDownType()) && pro_code.contains(product.getProdCode())) {
                                checkUpDownType(product);
                            } else {
                                Toast.makeText(Act_BroadbandPackage.this, "下行提速包已经启动了", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("002".equals(product.getUpDownType())) {//上行,不能与002和003共存
                            if (!up_type.contains(product.getUpDownType()) && !up_type.contains("003")) {
                                checkUpDownType(product);
                            } else if (up_type.contains(product.getUpDownType()) && pro_code.contains(product.getProdCode())) {
                                checkUpDownType(product);
                            } else {
                                Toast.makeText(Act_BroadbandPackage.this, "上行提速包已经启动了", Toast.LENGTH_SHORT).show();
                            }
                        } else if ("003".equals(product.getUpDownType())) {//双向,不能与001,002 ,003共存
                            // A bidirectional product is blocked by any running 001 or 002 and by
                            // a different running 003. Only the running 003 product itself may
                            // toggle.
                            if (!up_type.contains(product.getUpDownType()) && !up_type.contains("001") && !up_type.contains("002")) {
                                checkUpDownType(product);
                            } else if (up_type.contains(product.getUpDownType()) && pro_code.contains(product.getProdCode())) {
                                checkUpDownType(product);
                            } else {
                                Toast.makeText(Act_BroadbandPackage.this, "请停止其他提速包", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // With no intent lists, empty ones are created so the success handler can
                        // add to them, and the request goes out without checks.
                        up_type = new ArrayList<>();
                        pro_code = new ArrayList<>();
                        checkUpDownType(product);
                    }
                    break;

                case R.id.tv_btn_detail:
                    TrackingHelper.trkButtonClickNextSend("使用明细");
                    if (product != null) {
                        Act_ImproveUsedListDetail.startActivity(Act_BroadbandPackage.this, UserName, product.getProdCode(), product.getDeadLineStr());
                    }
                    break;

                default:
                    break;
            }
        }

        /**
         * Picks the operation from the product's current state: "Y" (speeding up) sends "002" to
         * pause, any other value sends "001" to enable. Parameters go out as user name, manager
         * IP, product code, operation, and an empty fifth value.
         */
        private void checkUpDownType(ImproveProduct product) {
            String opertype;
            if ("Y".equals(product.getIsSpeedup())) {
                opertype = "002";
            } else {// 启用
                opertype = "001";
            }
            new ProductStartOrPauseAsyn(Act_BroadbandPackage.this, product).showDefaultDialog().Execute(UserName, manager.getIp(),
                    product.getProdCode(), opertype, "");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_item_broadband_improveprod, parent, false);
            }
            ImproveProduct prod = getItem(position);
            if (prod != null) {
                TextView tv_display_used = ViewHolder.get(convertView, R.id.tv_display_used);
                TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
                TextView tv_used_time = ViewHolder.get(convertView, R.id.tv_used_time);
                TextView tv_order_time = ViewHolder.get(convertView, R.id.tv_order_time);
                TextView tv_end_time = ViewHolder.get(convertView, R.id.tv_end_time);
                TextView tv_btn_stop = ViewHolder.get(convertView, R.id.tv_btn_stop);
                TextView tv_btn_detail = ViewHolder.get(convertView, R.id.tv_btn_detail);

                // "Y" shows in-use text with the stop label. "N" shows paused when usedMinutes >
                // 0, otherwise unused, with the start label. Any other value leaves whatever text
                // the recycled row already had.
                if ("Y".equals(prod.getIsSpeedup())) {// 是否提速中
                    tv_display_used.setText("使用中");
                    tv_display_used.setTextColor(getResources().getColor(R.color.orange_1));
                    tv_btn_stop.setText("停用");
                } else if ("N".equals(prod.getIsSpeedup())) {
                    if (prod.getUsedMinutes() > 0) {
                        tv_display_used.setText("暂停使用");
                    } else {
                        tv_display_used.setText("未使用");
                    }
                    tv_display_used.setTextColor(getResources().getColor(R.color.green_canused));
                    tv_btn_stop.setText("启用");
                }

                // The enable/pause button appears only when the auto-QoS flag is "N"; any other
                // value hides it.
                if ("N".equals(prod.getAutoQosFlag())) {
                    tv_btn_stop.setVisibility(View.VISIBLE);
                } else {
                    tv_btn_stop.setVisibility(View.GONE);
                }

                tv_title.setText(prod.getProdName());
                tv_used_time.setText("已用时间:" + prod.getTimeStr(prod.getUsedMinutes()));// 格式化后的已用时长
                tv_end_time.setText("失效时间:" + prod.getDeadLine());
                tv_order_time.setText("订购时间:" + prod.getBeginRentTime());

                // Both buttons carry the row's product under R.id.ImproveProduct, which is how the
                // shared onClick tells rows apart.
                tv_btn_stop.setTag(R.id.ImproveProduct, prod);
                tv_btn_stop.setOnClickListener(this);
                tv_btn_detail.setTag(R.id.ImproveProduct, prod);
                tv_btn_detail.setOnClickListener(this);
            }
            return convertView;
        }
    }

    //当前提速状态
    class ProductStartOrPauseAsyn extends BaseAsyncTaskDialog<JSONObject> {
        private ImproveProduct product;
        private String opertype;

        public ProductStartOrPauseAsyn(Context mContext, ImproveProduct product) {
            super(mContext);
            this.product = product;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // The operation code is kept so onPostExecute can tell enable from pause after the
            // request returns.
            opertype = params[3];
            return new SaveGdctApi(mContext).usePro(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Fields are copied with optInt/optString, so any key missing from the response
            // becomes 0 or "".
            if (ResponseJson.isSuccess(jsonObject)) {
                String msg = ResponseJson.getMsg(jsonObject);
                improveInfoResponse.setLineSpeed(jsonObject.optInt("lineSpeed"));
                improveInfoResponse.setUpto(jsonObject.optInt("upto"));
                improveInfoResponse.setUpQosRate(jsonObject.optInt("upQosRate"));
                improveInfoResponse.setUpRate(jsonObject.optInt("upRate"));
                improveInfoResponse.setTotalMinutes(jsonObject.optInt("totalMinutes"));
                improveInfoResponse.setDialAccount(jsonObject.optString("dialAccount"));
                improveInfoResponse.setUsedMinutes(jsonObject.optInt("usedMinutes"));
                improveInfoResponse.setStarted(jsonObject.optString("started"));
                // An enable marks resource id 1 with this product's code and appends to both
                // lists. For example, enabling a 002 product with code P appends "002" to up_type
                // and P to pro_code. Each branch supplies a default message if the server's is
                // empty.
                if ("001".equals(opertype)) {
                    improveInfoResponse.setResourceId(1);
                    improveInfoResponse.setProdCode(product.getProdCode());
                    up_type.add(product.getUpDownType());
                    pro_code.add(product.getProdCode());
                    if (TextUtils.isEmpty(msg)) {
                        msg = "开启成功";
                    }
                } else {
                    improveInfoResponse.setResourceId(0);
                    improveInfoResponse.setProdCode("");
                    // List.remove(Object) drops only the first equal entry and does nothing if it
                    // is absent, so one type and one code leave per pause.
                    if (up_type.size() > 0) {
                        up_type.remove(product.getUpDownType());
                        pro_code.remove(product.getProdCode());
                    }
                    if (TextUtils.isEmpty(msg)) {
                        msg = "已经停止";
                    }
                }
                // The adapter redraws from the products' own state, so a row's label changes only
                // when its isSpeedup value has changed.
                sendBroadcast(new Intent(NOTREFRESH));
                manager.sendImproveProdChange();
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                productAdapter.notifyDataSetChanged();
                // Sends a heart-beat start for an enable and a stop for a pause.
                if (!notNotfi) {
                    notifyService("001".equals(opertype), product);
                }
            } else {
                // On failure only a toast is shown; the response, lists and receivers stay
                // unchanged.
                Toast.makeText(mContext, "操作失败!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
