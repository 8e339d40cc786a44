/*
 * Runs a radar-style screen that polls a nearby-users service every five seconds, shows up to five
 * found phone numbers at a time, and lets the user give mobile data to a tapped one. A
 * self-reposting Runnable on mHandler starts RadarScanAsyn, whose new numbers are merged into the
 * static phonelist and drawn into the five slots through message 1000. The paging control moves
 * count through that list in steps of five. Tapping a slot opens SF_RadarScan_SQ and an amount
 * dialog. A valid amount runs CheckRecRightAsyn and then SendFlowAsyn, whose JsonBean is stored in
 * result and shown by message 2000; on success that starts GetSendFlowRankingAsyn to fill in the
 * monthly total and percent. One SoundPool loops a radar sound while the other plays a drop sound
 * for each newly shown number.
 */
package com.fenraren.sendflow;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.FlowBean;
import com.fenraren.bean.JsonBean;
import com.fenraren.common.LogEx;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.LocationMap;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads SF_MainAct's static sf_open, sf_send, sendflowbean and datachange, and sets datachange to
 * 1 after a successful transfer. sendflowbean is dereferenced without a null check, so SF_MainAct
 * must have set it before an amount is confirmed here.
 */
public class SF_RadarScanMainAct extends BaseLeftTitleActivity implements OnClickListener {

    private Context context;

    /**
     * A phonelist index i is shown in slot i % 5, so with count a multiple of 5 the entries
     * count..count+4 land in slots 0..4.
     */
    private RelativeLayout people[] = new RelativeLayout[5];  //五个出现头像的位置
    private TextView txt[] = new TextView[5];  //五个出现名字的位置
    private ImageView sf_start_stop;
    /**
     * Becomes true once a play call on the radar pool returns a nonzero stream id, whether from
     * onLoadComplete or onCreate; both check it first, so the loop is started at most once per
     * activity.
     */
    private boolean music_start = false;
    private Runnable run;
    public static List<FlowBean> flowlist;
    /**
     * Every number found so far, without duplicates, in the order found; recreated empty in each
     * onCreate. Entries are shown through substring(7), so an 11-digit number displays its last
     * four digits.
     */
    public static List<String> phonelist;
    /**
     * Cleared when a poll adds a new number and set again after message 1000 is posted, so later
     * refreshes are posted only for polls that found something new. It starts false, so the first
     * completed poll posts 1000 even if it found nothing.
     */
    private boolean scan = false;
    private ProgressDialog dialog;
    private Button sf_share_btn;
    private View sf_btn_back;
    private TextView sf_head_title;
    private SF_RadarScanView radar_scan;
    public SoundPool soundPool;
    public SoundPool soundPool1;
    /**
     * Stream id of the last drop sound; it is stopped before each new play so drops do not
     * overlap.
     */
    private int dropStreamId;
    /**
     * Holds the last transfer response, or a failed rights-check response; case 2000 reads it to
     * build the outcome dialog.
     */
    private JsonBean result;
    private View sf_replace_five;
    private TextView sf_openflow_two;
    private SF_SharePopupWindow sharepopupWindow;

    /**
     * Index of the first phonelist entry on screen; it only moves in steps of 5 or resets to 0, so
     * it stays a multiple of 5.
     */
    private int count = 0;
    private String receive_phone = "";
    /**
     * Amount entered by the user, kept as text; it is sent with the transfer and again with the
     * ranking request.
     */
    private String flow_sum = "";
    /**
     * Filled from the ranking response and passed to the share popup; they stay empty strings
     * until that response arrives.
     */
    private String totalFlow = "";
    private String percent = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int len = 0;
            switch (msg.what) {

                case 1000:
                    if(phonelist!=null){
                        // Caps the loop at the end of the list. With count 5 and 12 numbers, len
                        // is 10. With 8 numbers, len is 8, so entries 5..7 fill slots 0..2.
                        if (count + 5 >= phonelist.size()) {

                            len = phonelist.size();
                        } else {

                            len = count + 5;
                        }
                        // The paging control is shown once more than five numbers exist, and it is
                        // not hidden again here.
                        if (phonelist.size() > 5) {
                            sf_replace_five.setVisibility(View.VISIBLE);
                        }

                        for (int i = count; i < len; i++) {
                            // Only hidden slots are filled, so a slot already showing a number
                            // from an earlier refresh keeps it and does not replay the sound.
                            if (people[i % 5].getVisibility() == View.INVISIBLE) {
                                txt[i % 5].setText(phonelist.get(i).substring(7));
                                // The pool holds one stream, so the previous drop is stopped
                                // before the next plays; sample id 1 is used as the drop sound
                                // loaded in onCreate.
                                soundPool1.stop(dropStreamId);
                                dropStreamId = soundPool1.play(1, 0.5f, 0.5f, 0, 0, 1);
                                people[i % 5].setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    break;

                case 2000:  //转赠流量

                    // Builds the outcome dialog from sf_sendflow_ok. Whether the success or the
                    // failure widgets are shown depends on result's error code, where "00" means
                    // success.
                    final Dialog dg = new Dialog(context);
                    dg.show();
                    Window window = dg.getWindow();
                    window.setContentView(R.layout.sf_sendflow_ok);
                    window.setBackgroundDrawable(new ColorDrawable(0));

                    TextView sf_openflow_one = (TextView) window.findViewById(R.id.sf_openflow_one);
                    // sf_openflow_two and sf_share_btn are kept in fields because
                    // GetSendFlowRankingAsyn updates them after this dialog is already on screen.
                    sf_openflow_two = (TextView) window.findViewById(R.id.sf_openflow_two);

                    ImageView sf_openflow_image = (ImageView) window.findViewById(R.id.sf_openflow_image);

                    Button sf_ok_btn = (Button) window.findViewById(R.id.sf_ok_btn);
                    sf_share_btn = (Button) window.findViewById(R.id.sf_share_btn);
                    Button sf_cancle_btn = (Button) window.findViewById(R.id.sf_cancle_btn);


                    if (result != null) {
                        if (result.getErrorcode().equals("00")) {
                            sf_openflow_image.setVisibility(View.VISIBLE);
                            sf_openflow_one.setText("转赠成功");
                            sf_openflow_image.setVisibility(View.VISIBLE);
                            sf_cancle_btn.setVisibility(View.VISIBLE);
                            sf_share_btn.setVisibility(View.VISIBLE);
                            // Placeholder text with blanks until the ranking request replaces it
                            // with real totals.
                            sf_openflow_two.setText("亲，您本月累计转赠流量__M，“土豪”\n指数超过了天翼星球__%的用户");
                            sf_openflow_two.setVisibility(View.VISIBLE);

                            new GetSendFlowRankingAsyn().execute();

                            // Sends a broadcast with this action so that any receiver registered
                            // for it can react to the completed transfer.
                            sendBroadcast(new Intent().setAction("com.fenraren.sendflow.SF_MainAct"));

                        } else {
                            sf_openflow_one.setText("转赠失败");
                            sf_openflow_two.setText(result.getMsg());
                            sf_openflow_two.setVisibility(View.VISIBLE);
                            sf_ok_btn.setVisibility(View.VISIBLE);
                        }
                    }


                    sf_ok_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dg.dismiss();
                        }
                    });
                    sf_cancle_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dg.dismiss();
                        }
                    });
                    sf_share_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            // The popup gets totalFlow and percent as they stand at the moment of
                            // the tap, which are empty if the ranking request has not returned
                            // yet.
                            sharepopupWindow = new SF_SharePopupWindow(SF_RadarScanMainAct.this, totalFlow, percent, new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    sharepopupWindow.dismiss();
                                }
                            });
                            sharepopupWindow.showAtLocation((View) findViewById(R.id.sf_radarscan_view), Gravity.BOTTOM, 0, 0);

                            dg.dismiss();
                        }
                    });

                    break;

            }
        }

    };
    private LocationMap locatmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setv_line_downGone();
        context = this;
        // Location tracking runs for the life of this screen and is stopped in onDestroy;
        // RadarScanAsyn reads the coordinates from GdctApplication.
        locatmap = new LocationMap(this);
        locatmap.onStart();
        flowlist = new ArrayList<FlowBean>();
        phonelist = new ArrayList<String>();
        // Each pool allows only one stream at a time, so a new play on a pool displaces whatever
        // that pool was playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        soundPool1 = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        // When the radar sample finishes loading with status 0 (success), starts it looping (loop
        // -1) unless onCreate already managed to start it.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0 && !music_start) {
                    music_start = pool.play(sampleId, 0.5f, 0.5f, 0, -1, 1) != 0;
                }
            }
        });
        soundPool.load(context, R.raw.radar_hold, 1);
        soundPool1.load(context, R.raw.water_drop, 1);

        sf_start_stop = (ImageView) findViewById(R.id.sf_start_stop);

        sf_replace_five = findViewById(R.id.sf_replace_five);
        // Pages to the next five numbers: it clears all slots, advances count by 5, and wraps to 0
        // past the end.
        sf_replace_five.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                for (int i = 0; i < 5; i++) {
                    txt[i].setText("");
                    people[i].setVisibility(View.INVISIBLE);
                }
                // Example: with count 10 and 12 numbers, count becomes 15, which is at least 12,
                // so it wraps to 0 and len becomes 5.
                count = count + 5;
                if (count >= phonelist.size()) {
                    count = 0;
                }
                int len = 0;
                if (count + 5 >= phonelist.size()) {

                    len = phonelist.size();
                } else {
                    len = count + 5;
                }

                // All slots were just hidden, so every index in the range is drawn and plays the
                // drop sound.
                for (int i = count; i < len; i++) {
                    if (people[i % 5].getVisibility() == View.INVISIBLE) {
                        txt[i % 5].setText(phonelist.get(i).substring(7));
                        soundPool1.stop(dropStreamId);
                        dropStreamId = soundPool1.play(1, 0.5f, 0.5f, 0, 0, 1);
                        people[i % 5].setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        radar_scan = (SF_RadarScanView) findViewById(R.id.sf_radar_scan_view);

        radar_scan.setWillNotDraw(false);

        radar_scan.setSearching(false);
        // Each run starts one poll and reposts itself 5000 ms later, so polls repeat every five
        // seconds until onDestroy removes the callback.
        run = new Runnable() {
            @Override
            public void run() {
                new RadarScanAsyn().execute();
                mHandler.postDelayed(this, 5000);
            }
        };


        // Plays sample id 1 on the radar pool. If the sample has not loaded yet, play returns 0,
        // music_start stays false, and onLoadComplete starts the loop instead.
        soundPool.resume(1);
        radar_scan.setSearching(true);
        mHandler.postDelayed(run, 5000);//开启好友搜索

        if (!music_start) {
            music_start = soundPool.play(1, 0.5f, 0.5f, 0, -1, 1) != 0;
        }

        people[0] = (RelativeLayout) findViewById(R.id.people_one);
        people[1] = (RelativeLayout) findViewById(R.id.people_two);
        people[2] = (RelativeLayout) findViewById(R.id.people_three);
        people[3] = (RelativeLayout) findViewById(R.id.people_four);
        people[4] = (RelativeLayout) findViewById(R.id.people_five);

        txt[0] = (TextView) findViewById(R.id.textView_one);
        txt[1] = (TextView) findViewById(R.id.textView_two);
        txt[2] = (TextView) findViewById(R.id.textView_three);
        txt[3] = (TextView) findViewById(R.id.textView_four);
        txt[4] = (TextView) findViewById(R.id.textView_five);

        // All five slots share the activity's onClick, which tells them apart by comparing the
        // view with the people entries.
        people[0].setOnClickListener(this);
        people[1].setOnClickListener(this);
        people[2].setOnClickListener(this);
        people[3].setOnClickListener(this);
        people[4].setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the radar loop, addressing it as id 1.
        soundPool.pause(1);
    }


    // 取消GPS
    @Override
    protected void onDestroy() {
        // Stops location updates, sends DelGPS through SaveGdctApi, releases both pools, and
        // removes the pending scan Runnable so no further polls are posted.
        super.onDestroy();
        locatmap.onStop();
        new SaveGdctApi(context).DelGPS();
        soundPool.stop(1);
        soundPool.release();
        soundPool1.release();
        mHandler.removeCallbacks(run);

    }

    @Override
    public void onClick(View v) {
        // rl_head_left closes the screen. Every other click here comes from one of the five slots.
        switch (v.getId()) {
            case R.id.rl_head_left:
                finish();
                break;
            default:
                // Slot k maps to phonelist index count + k. If the size check fails, receive_phone
                // keeps its previous value.
                if (v == people[0]) {
                    if (phonelist.size() >= count) {
                        receive_phone = phonelist.get(count);
                    }
                } else if (v == people[1]) {
                    if (phonelist.size() >= count + 1) {
                        receive_phone = phonelist.get(count + 1);
                    }
                } else if (v == people[2]) {
                    if (phonelist.size() >= count + 2) {
                        receive_phone = phonelist.get(count + 2);
                    }
                } else if (v == people[3]) {
                    if (phonelist.size() >= count + 3) {
                        receive_phone = phonelist.get(count + 3);
                    }
                } else if (v == people[4]) {
                    if (phonelist.size() >= count + 4) {
                        receive_phone = phonelist.get(count + 4);
                    }
                }

                // Opens SF_RadarScan_SQ with the chosen number, then also shows a dialog from this
                // activity.
                startActivity(new Intent(context, SF_RadarScan_SQ.class).putExtra("receive_phone", receive_phone));


                final Dialog dlg = new Dialog(context);
                dlg.show();
                Window window = dlg.getWindow();


                // If sf_open and sf_send are both true, an amount-entry dialog is shown; otherwise
                // a notice with a single OK button is shown.
                if (SF_MainAct.sf_open && SF_MainAct.sf_send) {
                    window.setContentView(R.layout.sf_sendflow_dialog);
                    window.setBackgroundDrawable(new ColorDrawable(0));


                    TextView sf_people = (TextView) window.findViewById(R.id.sf_people);
                    sf_people.setText("TY" + receive_phone.substring(7));
                    TextView sf_telephone = (TextView) window.findViewById(R.id.sf_telephone);
                    // Masks the middle of the number, keeping the first three characters and
                    // everything from index 7, so 12345678901 shows as 123****8901.
                    sf_telephone.setText(receive_phone.substring(0, 3) + "****" + receive_phone.substring(7));


                    Button sf_refuse_send_btn = (Button) window.findViewById(R.id.sf_refuse_send_btn);

                    sf_refuse_send_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dlg.dismiss();
                        }
                    });
                    final EditText sf_sum = (EditText) window.findViewById(R.id.sf_sum);
                    Button sf_accept_send_btn = (Button) window.findViewById(R.id.sf_accept_send_btn);
                    sf_accept_send_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // The amount must be a positive multiple of 10. For example, 30
                            // passes, 25 gets the multiple-of-10 toast, and 0 gets the
                            // greater-than-zero toast; on these input errors the dialog stays open
                            // so the user can correct the value.
                            if (!TextUtils.isEmpty(sf_sum.getText().toString())) {
                                int sum = Integer.parseInt(sf_sum.getText().toString());
                                if (sum > 0 && sum % 10 == 0) {
                                    flow_sum = sf_sum.getText().toString();

                                    // Requires transfers left this month and a new total within
                                    // the cap. For example, with a total of 80 and a maximum of
                                    // 100, an amount of 30 gives 110 and is rejected.
                                    if (SF_MainAct.sendflowbean.getLeftCount() > 0) {
                                        if (SF_MainAct.sendflowbean.getTotalFlow() + Integer.parseInt(flow_sum) <= SF_MainAct.sendflowbean.getMaxZZFlow()) {

                                            // A datachange of 1 means an earlier transfer's update
                                            // is still pending; this class sets it to 1 after each
                                            // successful transfer.
                                            if (SF_MainAct.datachange != 1) {
                                                new CheckRecRightAsyn().execute(receive_phone);
                                            } else {
                                                Toast.makeText(context, "上一次转赠的订单正在更新中，请稍后重试", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            Toast.makeText(context, "您本月累计转赠流量将超过" + SF_MainAct.sendflowbean.getMaxZZFlow() + "M，请重新填写!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(context, "您的号码本月已用完可转赠次数", Toast.LENGTH_SHORT).show();
                                    }
                                    // Closes the dialog once a valid amount has been checked,
                                    // whether or not the rights check was started.
                                    dlg.dismiss();
                                } else if (sum == 0) {
                                    Toast.makeText(context, "流量值必须大于0M!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "流量值必须是10M的倍数!", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(context, "请输入流量值!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                } else {
                    window.setContentView(R.layout.sf_sendflow_ok);
                    window.setBackgroundDrawable(new ColorDrawable(0));


                    TextView sf_openflow_one = (TextView) window.findViewById(R.id.sf_openflow_one);
                    TextView sf_openflow_two = (TextView) window.findViewById(R.id.sf_openflow_two);

                    sf_openflow_one.setText("提醒");
                    sf_openflow_two.setText("    您号码尚未开通流量转赠功能\n或不能转赠流量");
                    sf_openflow_two.setVisibility(View.VISIBLE);

                    Button sf_ok_btn = (Button) window.findViewById(R.id.sf_ok_btn);
                    sf_ok_btn.setVisibility(View.VISIBLE);

                    sf_ok_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dlg.dismiss();
                        }
                    });
                }

        }
    }

    @Override
    protected String getLeftTitle() {
        return "雷达搜搜";
    }

    @Override
    protected int getContentResId() {
        return R.layout.sf_radarscan_main_act;
    }

    /**
     * Polls the nearby-users service in the background and merges the numbers it returns into
     * phonelist on the main thread.
     */
    class RadarScanAsyn extends AsyncTask<String, String, List<FlowBean>> {

        @Override
        protected List<FlowBean> doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(context);
            LogEx.d("ISGPS", "经度" + GdctApplication.latitude + "纬度" + GdctApplication.latitude);
            // Passes the application's stored coordinates plus the fixed arguments "2" and "1000"
            // to getNearGps.
            return sagegdapi.getNearGps(GdctApplication.latitude, GdctApplication.longitude, "2", "1000");
        }

        @Override
        protected void onPostExecute(List<FlowBean> list) {
            // A null list means nothing is merged and no refresh is posted.
            if (list != null && phonelist != null) {
                for (FlowBean bean : list) {
                    if (!phonelist.contains(bean.getPhone())) {
                        scan = false;
                        phonelist.add(bean.getPhone());

                    }
                }
                if (!scan) {
                    Message msg = new Message();
                    msg.what = 1000;
                    mHandler.sendMessage(msg);
                    scan = true;
                }
            }


        }

    }


    /**
     * Performs the transfer with params[0] as the receiving number and params[1] as the amount.
     * Both success and failure responses are shown through message 2000; only success sets
     * datachange.
     */
    class SendFlowAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(context);
            return sagegdapi.liuLiangZZ(params[0], params[1], "2", "", 1, "");
        }

        @Override
        protected void onPreExecute() {

            // Progress dialog that Back can cancel but a touch outside cannot.
            dialog = ProgressDialog.show(context, "", "正在处理，请稍后 …", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean rs) {

            // The progress dialog is closed before any outcome is shown, including a null
            // response.
            DialogManager.tryCloseDialog(dialog);
            if (rs != null) {
                if (rs.getErrorcode().equals("00")) { //接口成功
                    SF_MainAct.datachange = 1;
                    result = rs;
                    Message msg = new Message();
                    msg.what = 2000;
                    mHandler.sendMessage(msg);

                } else {  //接口失败
                    result = rs;
                    Message msg = new Message();
                    msg.what = 2000;
                    mHandler.sendMessage(msg);
                }

            } else {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Asks the service whether params[0] may receive data. If it may, and the amount still fits
     * the monthly cap, SendFlowAsyn starts with receive_phone and flow_sum.
     */
    class CheckRecRightAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(context);
            return sagegdapi.checkLiuLiangType(params[0]);
        }

        @Override
        protected void onPreExecute() {

            dialog = ProgressDialog.show(context, "",
                    "正在处理，请稍后...", true, true);
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean result) {

            DialogManager.tryCloseDialog(dialog);

            if (result != null) {
                if (result.getErrorcode().equals("00")) { //接口成功
                    Log.e("雷达送", result.getErrorcode());

                    try {
                        JSONObject json = new JSONObject(result.getResponse());
                        // An isBeGiven value of "1" means the number may receive a transfer; any
                        // other value gets the refusal toast.
                        if (json.getString("isBeGiven").equals("1")) {
                            if (SF_MainAct.sendflowbean.getTotalFlow() + Integer.parseInt(flow_sum) <= SF_MainAct.sendflowbean.getMaxZZFlow()) {
                                new SendFlowAsyn().execute(receive_phone, flow_sum);

                            } else {
                                Toast.makeText(context, "您本月累计转赠流量将超过" + SF_MainAct.sendflowbean.getMaxZZFlow() + "M，请重新填写!", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, "该号码不能接收您转赠的流量", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onPostExecute", e);
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } else {  //接口失败

                    // The parameter shadows the field, so the outer instance is named to store the
                    // failure response for case 2000.
                    SF_RadarScanMainAct.this.result = result;
                    Message msg = new Message();
                    msg.what = 2000;
                    mHandler.sendMessage(msg);
                }

            } else {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Fetches the user's monthly transfer total and ranking percent for the amount just given,
     * then fills them into the outcome dialog.
     */
    class GetSendFlowRankingAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(context);
            return sagegdapi.getSendFlowRanking(flow_sum);
        }


        @Override
        protected void onPostExecute(JsonBean result) {

            if (result != null && result.getErrorcode().equals("00")) { //接口成功
                try {
                    JSONObject sendflowJson = new JSONObject(result.getResponse());
                    totalFlow = sendflowJson.getString("totalFlow");
                    percent = sendflowJson.getString("percent");
                    // Replaces the placeholder text in the already-open outcome dialog and enables
                    // sharing with the new values.
                    sf_openflow_two.setText("亲，您本月累计转赠流量" + totalFlow + "M，“土豪”\n指数超过了天翼星球" + percent + "%的用户");
                    sf_share_btn.setEnabled(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                }

            } else if (result != null && result.getErrorcode() != "00") {
                // A non-null response that was not handled above shows the service's own message.
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

        }

    }


}
