package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.adapter.BusinessAdapter;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.NewsBean;
import com.fenraren.bean.TransferInfo;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.DBNewsManager;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DeleteInfoDialog;
import com.fenraren.dialog.ProgDialog;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.MessageLin;
import com.fenraren.view.MessageList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message centre screen. Messages of type "4", "5" and "6" go to the traffic, phone and business
 * sections, and type "7" goes to the activity list. Local database rows are loaded first and
 * server messages are appended after them.
 */
public class MessageManagerMenuNewActivity extends BaseLeftTitleActivity implements
        MessageLin.OnParentListener, MessageLin.OnHideShow, BusinessAdapter.OnClickImgListener,
        MessageList.HideShow, MessageLin.OnfootListener, MessageLin.ShowItemListener {


    private Context mContext;
    private MessageLin ml_traffic;
    private MessageLin ml_phone;
    private MessageLin ml_business;

    private RelativeLayout rl_activty;
    private TextView tv_activty_title;
    private TextView tv_activty_count;
    private TextView tv_act_read_count;
    private ImageView iv_activty_red1;

    private MessageList lv_activty;

    private List<NewsBean> phoneList;
    private List<NewsBean> activtyList;
    private List<NewsBean> trafficList;
    private List<NewsBean> bussnisList;

    private View view1;
    private View view2;
    private View view3;

    private BaseDialog deleteDialog;

    private ProgDialog progDialog;

    /**
     * Names the section that is currently expanded: "traffic", "phone", "business" or "activty".
     */
    private String listTitle = "traffic";

    private BusinessAdapter businessAdapter;

    /**
     * Type "7" items with remind flag "1". This count is shown as a number badge.
     */
    private int redCount = 0;
    /**
     * Type "7" items with remind flag "0". These are shown only as a red dot, and only when
     * redCount is 0.
     */
    private int redPoint = 0;
    /**
     * Counts only type "7" items from the server. Local rows are not counted here.
     */
    private int readCount = 0;


    private RelativeLayout rl_news_head;

    /**
     * 1 to 4 means the first non-empty of traffic, phone, business or activity. It stays 0 when
     * all are empty, and unRead then expands traffic.
     */
    private int showLv = 0;

    // Starts loading the server messages once the local database has been read
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This message goes to the main looper, so it runs only after onCreate has returned
            // and initUI has bound the views. AsyncTask must also be started from the main thread.
            new LoadNewsTask().execute();

        }
    };

    /**
     * Binds the four lists to their views and sets the badge, dot and total. It also expands the
     * section chosen by showLv. It must run on the main thread after initData has created the
     * lists.
     */
    private void unRead() {

        ml_traffic.setDate(trafficList);

        ml_phone.setDate(phoneList);

        ml_business.setDate(bussnisList);

        businessAdapter = new BusinessAdapter(mContext, activtyList);

        lv_activty.setAdapter(businessAdapter);

        businessAdapter.setOnClickImgListener(this);
        // The number badge takes priority over the dot. The dot shows only when no flag "1" items
        // exist.
        if (redCount > 0) {

            tv_activty_count.setVisibility(View.VISIBLE);

            tv_activty_count.setText(redCount + "");
        } else {
            if (redPoint > 0) {
                iv_activty_red1.setVisibility(View.VISIBLE);
            } else {

                tv_activty_count.setVisibility(View.INVISIBLE);
                iv_activty_red1.setVisibility(View.INVISIBLE);

            }
        }

        setReadCount();
        if (showLv == 1) {
            ml_traffic.setVisi(true);
            listTitle = "traffic";
        } else if (showLv == 2) {
            listTitle = "phone";
            ml_phone.setVisi(true);
        } else if (showLv == 3) {
            ml_business.setVisi(true);
            listTitle = "business";
        } else if (showLv == 4) {


            lv_activty.setVisibility(View.VISIBLE);

        } else {
            ml_traffic.setVisi(true);
        }


    }

    @Override
    protected int getContentResId() {
        return R.layout.act_msessage_new;
    }

    @Override
    protected String getLeftTitle() {
        return "消息中心";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        progDialog = new ProgDialog(mContext);
        // The dialog stays up through the database read and the server request. It is dismissed
        // only in LoadNewsTask.onPostExecute.
        progDialog.show();
        initData();

        initUI();
    }

    @Override
    public void imgListener(int pos) {

        // An unread item is marked read on the server as well as opened.
        if (("0").equals(activtyList.get(pos).getIsRead())) {

            new UpdateRedNewMessage().execute(pos + "");
        }
        TransferInfo transferInfo = new TransferInfo();
        String transDates = activtyList.get(pos).getSkipUrl();
        try {
            // skipUrl must be a JSON object holding all five keys. If any key is missing,
            // getString throws, and nothing is opened.
            if ((transDates != null) && !("").equals(transDates)) {
                JSONObject jsonObject;
                jsonObject = new JSONObject(transDates);
                transferInfo.setComponentName(jsonObject.getString("componentName"));
                transferInfo.setType(jsonObject.getString("type"));
                transferInfo.setIsLogin(jsonObject.getString("isLogin"));
                transferInfo.setParams(jsonObject.getString("componentParams"));
                transferInfo.setUrl(jsonObject.getString("url"));
                MainTransfer.getInstance(mContext).toMainTransfer(transferInfo);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    @Override
    public void imgLongDelete(final int pos) {

        // pos is fixed when the dialog opens. The message id is read from the list when the button
        // is pressed.
        deleteDialog = new DeleteInfoDialog(mContext).show();
        deleteDialog.btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new UpdateNewMessage().execute(pos + "", activtyList.get(pos).getMessageId());
            }
        });

    }

    @Override
    public void hide() {
        setTitleVisable(false);
        ml_traffic.setVisibility(View.GONE);
        ml_phone.setVisibility(View.GONE);
        ml_business.setVisibility(View.GONE);
        edge();
    }

    @Override
    public void show() {
        setTitleVi("");
    }

    class LoadNewsTask extends AsyncTask<String, String, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {
            JsonBean jsonBean = null;
            jsonBean = new SaveGdctApi(mContext)
                    .queryNewMessage("1");
            return jsonBean;
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            progDialog.dismiss();
            // A null result dismisses the progress dialog but binds nothing, so the sections stay
            // empty.
            if ((jsonBean != null) && !("").equals(jsonBean)) {
                if (("00").equals(jsonBean.getErrorcode())) {
                    try {
                        // Any JSON error here skips unRead. The local messages are then not shown
                        // either.
                        JSONObject jsonObject = new JSONObject(jsonBean.getResponse());
                        String item = jsonObject.getString("item");
                        JSONArray jsonArray = new JSONArray(item);
                        if (!("").equals(item)) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                NewsBean newsBean = new NewsBean();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                newsBean.setMessage(jsonObject1.getString("message"));
                                newsBean.setMessageType(jsonObject1.getString("messageType"));
                                // Only activity items carry a picture.
                                if (("7").equals(jsonObject1.getString("messageType"))) {
                                    newsBean.setActivePic(jsonObject1.getString("activePic"));
                                }
                                newsBean.setMessageId(jsonObject1.getString("messageId"));
                                newsBean.setTitle(jsonObject1.getString("title"));

                                String time = jsonObject1.getString("time");
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                        "yyyy-MM-dd");

                                Date date = new Date(System.currentTimeMillis());
                                String format = simpleDateFormat.format(date);
                                // The time is expected as a date and a clock time joined by one
                                // space, with "-" and ":" separators. A message from today keeps
                                // the hour and minute, for example 09:30:15 becomes 09:30. Older
                                // messages keep the month and day.
                                String[] split = time.split(" ");
                                // Today's messages show the time, older ones the month and day
                                if (format.equals(split[0])) {
                                    String[] split1 = split[1].split(":");
                                    time = split1[0] + ":" + split1[1];
                                } else {
                                    String[] split1 = split[0].split("-");
                                    time = split1[1] + "-" + split1[2];
                                }

                                newsBean.setTime(time);
                                newsBean.setSkipName(jsonObject1.getString("skipName"));
                                newsBean.setSkipUrl(jsonObject1.getString("skipUrl"));
                                newsBean.setIsNews(jsonObject1.getString("isNews"));
                                // Server items go after the local ones and are not sorted again.
                                // Types other than "4" to "7" are dropped.
                                if (("4").equals(newsBean.getMessageType())) {
                                    trafficList.add(newsBean);
                                } else if (("5").equals(newsBean.getMessageType())) {
                                    phoneList.add(newsBean);
                                } else if (("6").equals(newsBean.getMessageType())) {
                                    bussnisList.add(newsBean);
                                } else if (("7").equals(newsBean.getMessageType())) {
                                    readCount++;
                                    activtyList.add(newsBean);
                                }
                            }
                        }
                        // Binding happens after all items are added. The adapter and the
                        // MessageLin views receive the complete lists.
                        unRead();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    }
                } else {
                    // The server reported an error, so only the local messages are shown, followed
                    // by the server's message.
                    unRead();
                    Toast.makeText(mContext, jsonBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    private void initData() {

        // The database read runs off the main thread. The result reaches the UI only through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sql = "select * from tb_news_center order by Id desc";
                List<NewsBean> newsBeans = DBNewsManager.getInstance(mContext).rawQuery(sql);
                phoneList = new ArrayList<>();
                activtyList = new ArrayList<>();
                trafficList = new ArrayList<>();
                bussnisList = new ArrayList<>();
                // Rows without remind flag "1" are held here and appended after the flagged rows.
                // Each section therefore lists flagged messages first, and both groups keep the
                // newest-Id-first order.
                List<NewsBean> phone1 = new ArrayList<>();
                List<NewsBean> activty1 = new ArrayList<>();
                List<NewsBean> traffic1 = new ArrayList<>();
                List<NewsBean> bussnis1 = new ArrayList<>();
                NewsBean newsInfo;
                for (NewsBean newsBean : newsBeans) {
                    newsInfo = newsBean;
                    if (("4").equals(newsInfo.getMessageType())) {
                        if (("1").equals(newsInfo.getRemindFlag())) {
                            trafficList.add(newsInfo);
                        } else {
                            traffic1.add(newsInfo);
                        }
                    } else if (("5").equals(newsInfo.getMessageType())) {
                        if (("1").equals(newsInfo.getRemindFlag())) {
                            phoneList.add(newsInfo);
                        } else {
                            phone1.add(newsInfo);
                        }
                    } else if (("6").equals(newsInfo.getMessageType())) {

                        if (("1").equals(newsInfo.getRemindFlag())) {
                            bussnisList.add(newsInfo);
                        } else {
                            bussnis1.add(newsInfo);
                        }
                    } else if (("7").equals(newsInfo.getMessageType())) {

                        if (("1").equals(newsInfo.getRemindFlag())) {
                            activtyList.add(newsInfo);
                            redCount++;
                        } else if (("0").equals(newsInfo.getRemindFlag())) {
                            redPoint++;
                            activty1.add(newsInfo);
                        }

                    }

                }
                trafficList.addAll(traffic1);
                phoneList.addAll(phone1);
                bussnisList.addAll(bussnis1);
                activtyList.addAll(activty1);
                if (trafficList.size() > 0) {
                    showLv = 1;
                } else if (phoneList.size() > 0) {
                    showLv = 2;
                } else if (bussnisList.size() > 0) {
                    showLv = 3;
                } else if (activtyList.size() > 0) {
                    showLv = 4;
                }
                mHandler.sendEmptyMessage(0);

            }
        }).start();


    }

    private void initUI() {
        ml_traffic = (MessageLin) findViewById(R.id.ml_traffic);
        ml_phone = (MessageLin) findViewById(R.id.ml_phone);
        ml_business = (MessageLin) findViewById(R.id.ml_business);
        rl_activty = (RelativeLayout) findViewById(R.id.rl_activty);
        tv_activty_title = (TextView) findViewById(R.id.tv_activty_title);
        tv_activty_count = (TextView) findViewById(R.id.tv_activty_count);
        iv_activty_red1 = (ImageView) findViewById(R.id.iv_activty_red1);
        lv_activty = (MessageList) findViewById(R.id.lv_activty);
        tv_act_read_count = (TextView) findViewById(R.id.tv_act_read_count);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        ml_traffic.setOnParentListener(this);
        ml_phone.setOnParentListener(this);
        ml_business.setOnParentListener(this);

        ml_traffic.setOnHideShowListener(this);
        ml_phone.setOnHideShowListener(this);
        ml_business.setOnHideShowListener(this);

        ml_traffic.setOnfootListener(this);
        ml_phone.setOnfootListener(this);
        ml_business.setOnfootListener(this);

        // The activity list starts collapsed. unRead opens it only when it is the only non-empty
        // list.
        lv_activty.setVisibility(View.GONE);
        rl_activty.setOnClickListener(this);
        lv_activty.setHideShowListener(this);
        // The flag passed here is used inside MessageList.
        lv_activty.setSate(true);

        ml_traffic.setShowItem(this);
        ml_phone.setShowItem(this);
        ml_business.setShowItem(this);
    }

    @Override
    public void parentClick(String position) {
        lv_activty.setVisibility(View.GONE);
        edge();
        switch (position) {
            case "traffic":

                setTitleVi("traffic");
                break;
            case "phone":

                setTitleVi("phone");
                break;
            case "business":

                setTitleVi("business");

                break;
            default:
                break;
        }
    }

    @Override
    public void showShedge(String pos) {
        // Shows the divider under the named section. Any other value does nothing.
        switch (pos) {
            case "traffic":
                view1.setVisibility(View.VISIBLE);

                break;
            case "phone":
                view2.setVisibility(View.VISIBLE);
                setTitleVi("phone");
                break;
            case "business":
                view3.setVisibility(View.VISIBLE);
                setTitleVi("business");
                break;
            default:
                break;
        }
    }

    /**
     * An empty index shows every section again and keeps listTitle as it is. A section name
     * collapses the previously expanded section if it differs, then becomes the new listTitle.
     */
    private void setTitleVi(String index) {
        setTitleVisable(true);
        ml_traffic.setVisibility(View.VISIBLE);
        ml_phone.setVisibility(View.VISIBLE);
        ml_business.setVisibility(View.VISIBLE);
        rl_activty.setVisibility(View.VISIBLE);

        if (!("").equals(index)) {
            if (!listTitle.equals(index)) {
                if (("traffic").equals(listTitle)) {
                    ml_traffic.setVisi(false);
                }
                if (("phone").equals(listTitle)) {
                    ml_phone.setVisi(false);
                }
                if (("business").equals(listTitle)) {
                    ml_business.setVisi(false);
                }
            }
            listTitle = index;
        }

    }

    @Override
    public void hide(String index_id) {
        // Hides the title and every other section, so the named one fills the screen. An unknown
        // name changes nothing.
        switch (index_id) {
            case "traffic":
                setTitleVisable(false);


                ml_phone.setVisibility(View.GONE);
                ml_business.setVisibility(View.GONE);
                rl_activty.setVisibility(View.GONE);

                break;
            case "phone":
                setTitleVisable(false);

                ml_traffic.setVisibility(View.GONE);
                ml_business.setVisibility(View.GONE);
                rl_activty.setVisibility(View.GONE);
                break;
            case "business":
                setTitleVisable(false);

                ml_traffic.setVisibility(View.GONE);
                ml_phone.setVisibility(View.GONE);
                rl_activty.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void show(String index_id) {
        setTitleVi("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_activty:
                // Each tap toggles the activity list. Closing it brings the three sections back,
                // and the three sections are collapsed either way.
                edge();
                listTitle = "activty";
                if (lv_activty.getVisibility() == View.VISIBLE) {

                    ml_traffic.setVisibility(View.VISIBLE);
                    ml_phone.setVisibility(View.VISIBLE);
                    ml_business.setVisibility(View.VISIBLE);
                    lv_activty.setVisibility(View.GONE);
                } else {
                    lv_activty.setVisibility(View.VISIBLE);
                }
                ml_traffic.setVisi(false);
                ml_phone.setVisi(false);
                ml_business.setVisi(false);

                break;
            default:
                break;
        }
    }

    private void edge() {
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
    }

    class UpdateNewMessage extends AsyncTask<String, String, String> {
        private int pos;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes the confirm dialog on the main thread before the request starts.
            deleteDialog.cancel();
        }

        @Override
        protected String doInBackground(String... params) {
            // The position is passed as a string and parsed back here.
            pos = Integer.parseInt(params[0]);
            String result = null;
            result = new SaveGdctApi(GdctApplication.getInstance()).updateNewMessage(params[1],
                    true);
            return result;
        }

        @Override
        protected void onPostExecute(String jsonBean) {

            if (jsonBean != null) {
                if (("00").equals(jsonBean)) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // setRedCount reads activtyList.get(pos), so the counters must be updated
                    // before the item is removed.
                    if (("0").equals(activtyList.get(pos).getIsRead())) {
                        setRedCount(pos);
                    } else {
                        readCount--;

                        setReadCount();
                    }
                    activtyList.remove(pos);
                    businessAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Lowers the in-memory counter and the stored "red_info" counter that match the item's remind
     * flag. Neither count goes below 0. It then tells other screens through the "refrsh_red"
     * broadcast and deletes the item's local database row.
     */
    private void setRedCount(int pos) {
        SharedPreferences red_infoSP = getSharedPreferences("red_info", Context.MODE_PRIVATE);
        if (("1").equals(activtyList.get(pos).getRemindFlag())) {

            // When the last badge item goes, the badge hides and the dot takes its place if dot
            // items remain.
            if (redCount > 0) {
                redCount--;
                if (redCount == 0) {
                    tv_activty_count.setVisibility(View.INVISIBLE);
                    if (redPoint > 0) {

                        iv_activty_red1.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_activty_count.setVisibility(View.VISIBLE);
                    tv_activty_count.setText(redCount + "");
                }
            }

            int redcount = red_infoSP.getInt("redcount", 0);
            if (redcount != 0) {
                redcount--;
                // commit writes synchronously on the calling thread.
                red_infoSP.edit().putInt("redcount", redcount).commit();
            }
        } else if (("0").equals(activtyList.get(pos).getRemindFlag())) {

            if (redPoint > 0) {
                redPoint--;
                if (redPoint == 0) {
                    iv_activty_red1.setVisibility(View.INVISIBLE);
                }
            }
            int renpoint = red_infoSP.getInt("renpoint", 0);
            if (renpoint != 0) {
                renpoint--;
                red_infoSP.edit().putInt("renpoint", renpoint).commit();
            }
        }
        setReadCount();
        sendBroadcast(new Intent("refrsh_red"));
        DBNewsManager.getInstance(mContext).deleteById(activtyList.get(pos).getId());
    }

    private void setReadCount() {
        // The total replaces the indicators only once no badge or dot items remain.
        if (redCount == 0 && redPoint == 0) {
            tv_act_read_count.setVisibility(View.VISIBLE);
            tv_act_read_count.setText("共" + readCount + "条");
        }
    }

    class UpdateRedNewMessage extends AsyncTask<String, String, String> {
        private int pos;

        @Override
        protected String doInBackground(String... params) {
            pos = Integer.parseInt(params[0]);
            String result = null;
            // The list is read here, off the main thread.
            result = new SaveGdctApi(GdctApplication.getInstance()).updateNewMessage(activtyList
                    .get(pos).getMessageId(), false);
            return result;
        }

        @Override
        protected void onPostExecute(String jsonBean) {

            if (jsonBean != null)
                if (("00").equals(jsonBean)) {
                    // The item is updated only after the server confirms with "00". A failed
                    // request leaves it unread. setRedCount also deletes the item's local database
                    // row.
                    activtyList.get(pos).setIsRead("1");
                    businessAdapter.notifyDataSetChanged();
                    readCount++;
                    setRedCount(pos);
                }
        }
    }

    @Override
    public void showItem() {
        setTitleVi("");
        edge();
    }

}
