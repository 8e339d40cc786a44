/*
 * Collects how much to give to each of up to three phone numbers passed in as SUCCESSNUM, and gets
 * an SMS verification code for the stored user number. Once the entries pass the checks, it opens
 * SF_SendFlowFinishAct with the numbers, the amounts and the code. The code button runs
 * LoginRandomAsyn and starts the 60-second TimeCount, which locks the button while it runs. The
 * finishAct flag is set when the next screen opens; after that, back navigation closes every
 * activity held by GdctApplication and opens SF_MainAct. The static act and view fields point to
 * the live instance until onDestroy clears them.
 */
package com.fenraren.sendflow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;

public class SF_Address_finish extends BaseLeftTitleActivity implements View.OnClickListener {

    /**
     * Upper limit from the MAX_ZZ_FLOW extra, 0 if absent; only the one-number path checks against
     * it, while TwoNum and threedNum use SF_MainAct.sendflowbean.getMaxZZFlow().
     */
    private int max_zz_flow;
    private int sum;
    /**
     * One amount field per number row; field n is read only when successnum has at least n
     * entries.
     */
    private EditText et_tra1, et_tra2, et_tra3;
    /**
     * The size of successnum (1 to 3) decides which rows are shown and which check runs on
     * confirm.
     */
    private ArrayList<String> successnum;
    /**
     * Amounts forwarded as TRALIST; entry i belongs to successnum entry i.
     */
    private ArrayList<String> tra_list;
    private TimeCount timeCount;
    private Button btn_random;
    private Context mContext;
    private String phone;
    /**
     * Becomes true once SF_SendFlowFinishAct has been started, and changes what both back paths
     * do.
     */
    private boolean finishAct = false;
    /**
     * Static access to this instance and its root view for other code; onDestroy resets them only
     * if they still point here.
     */
    public static Activity act = null;
    public static View view;
    /**
     * Shown as given; -1 when the LEFT_COUNT extra is missing.
     */
    private int left_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        left_count = getIntent().getIntExtra("LEFT_COUNT", -1);
        max_zz_flow = getIntent().getIntExtra("MAX_ZZ_FLOW", 0);

        // Adds this screen to the application's activity list, which the back handling later walks
        // to finish everything.
        GdctApplication.getInstance().setActivity(this);
        act = this;
        successnum = getIntent().getStringArrayListExtra("SUCCESSNUM");
        tra_list = new ArrayList<>();
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // The stored user number, empty if never saved, is sent with the code request.
        phone = sp.getString("userNumber", "");
        initUI();
        // 60000 ms total in 1000 ms ticks; it is built here but starts only when the code button
        // is tapped.
        timeCount = new TimeCount(60000, 1000);
    }

    private void initUI() {

        TextView tv_tra_count = (TextView) findViewById(R.id.tv_tra_count);
        tv_tra_count.setText(left_count + "次");
        view =  findViewById(R.id.parent);
        LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);
        LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll2);
        LinearLayout ll3 = (LinearLayout) findViewById(R.id.ll3);
        TextView tv_num1 = (TextView) findViewById(R.id.tv_num1);
        TextView tv_num2 = (TextView) findViewById(R.id.tv_num2);
        TextView tv_num3 = (TextView) findViewById(R.id.tv_num3);
        et_tra1 = (EditText) findViewById(R.id.et_tra1);
        et_tra2 = (EditText) findViewById(R.id.et_tra2);
        et_tra3 = (EditText) findViewById(R.id.et_tra3);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        btn_random = (Button) findViewById(R.id.btn_random);
        btn_random.setOnClickListener(this);
        // The blocks are independent and match exact sizes, so a size of 3 shows all three rows;
        // any other size leaves the rows as the layout defines them.
        if (successnum.size() == 1) {
            ll1.setVisibility(View.VISIBLE);
            tv_num1.setText(successnum.get(0));
        }
        if (successnum.size() == 2) {
            ll1.setVisibility(View.VISIBLE);
            tv_num1.setText(successnum.get(0));
            ll2.setVisibility(View.VISIBLE);
            tv_num2.setText(successnum.get(1));
        }
        if (successnum.size() == 3) {
            ll1.setVisibility(View.VISIBLE);
            tv_num1.setText(successnum.get(0));
            ll2.setVisibility(View.VISIBLE);
            tv_num2.setText(successnum.get(1));
            ll3.setVisibility(View.VISIBLE);
            tv_num3.setText(successnum.get(2));
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_sf_address_finish;
    }

    @Override
    protected String getLeftTitle() {
        return "亲密送";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_head_left:
                // After a hand-off, the header back button closes all tracked activities, this one
                // included, and reopens SF_MainAct instead of just going back one screen.
                if (finishAct) {
                    if (GdctApplication.getInstance().getAct() != null) {
                        for (Activity act : GdctApplication.getInstance().getAct()) {
                            if (act != null)
                                act.finish();
                        }
                    }
                    startActivity(new Intent(mContext, SF_MainAct.class));
                } else
                    finish();
                break;
            case R.id.btn_ok:
                // Reset on every tap so a value from an earlier attempt does not carry over.
                sum = 0;
                String random = ((EditText) findViewById(R.id.et_random)).getText().toString();
                // Only checks that the code field is filled; the code itself goes on to the next
                // screen unchecked.
                if ("".equals(random)) {
                    Toast.makeText(mContext, "请先获取验证码", Toast.LENGTH_SHORT).show();
                    break;
                }
                switch (successnum.size()) {
                    case 1:
                        if ("".equals(et_tra1.getText().toString())) {
                            Toast.makeText(mContext, "请输入您要转赠的流量", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Example with max_zz_flow 50: "30" gives sum 30, which is above 0, at
                        // most 50 and divisible by 10, so the next screen opens; "35" gets the
                        // multiple-of-10 toast; "60" gets the remaining-limit toast.
                        sum = Integer.parseInt(et_tra1.getText().toString());
                        if (sum > 0) {
                            if (sum <= max_zz_flow) {
                                if (sum % 10 == 0) {
                                    finishAct = true;
                                    Intent intent = new Intent(mContext, SF_SendFlowFinishAct.class);
                                    intent.putExtra("SUCCESSNUM", successnum);
                                    // The list is added to at index 0 each time this path
                                    // succeeds.
                                    tra_list.add(0, et_tra1.getText().toString());
                                    intent.putExtra("TRALIST", tra_list);
                                    intent.putExtra("MAX_ZZ_FLOW", max_zz_flow);
                                    intent.putExtra("RANDOM", random);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(mContext, "请输入10的倍数", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "您本月剩余可转流量为" + max_zz_flow, Toast.LENGTH_SHORT).show();
                            }

                        }

                        break;
                    case 2:
                        TwoNum(random);
                        break;
                    case 3:
                        threedNum(random);
                        break;

                }
                break;

            case R.id.btn_random:
                // The request and the countdown start on the same tap; the button is locked by
                // onTick, not here.
                new LoginRandomAsyn().execute();
                timeCount.start();
                break;
        }
    }

    /**
     * Needs all three fields filled. Each value must be above 0, their total must be at most
     * getMaxZZFlow(), and each must be a multiple of 10. Example with a limit of 100: 10, 20 and
     * 30 total 60 and pass; 10, 25 and 30 fail the multiple-of-10 check.
     */
    private void
    threedNum(String random) {
        if ("".equals(et_tra1.getText().toString()) || "".equals(et_tra2.getText().toString()) || "".equals(et_tra3.getText().toString())) {
            Toast.makeText(mContext, "请输入您要转赠的流量", Toast.LENGTH_SHORT).show();
        } else {
            sum = Integer.parseInt(et_tra1.getText().toString()) + Integer.parseInt(et_tra2.getText().toString())
                    + Integer.parseInt(et_tra3.getText().toString());
            if (Integer.parseInt(et_tra1.getText().toString()) > 0 && Integer.parseInt(et_tra2.getText().toString()) > 0
                    && Integer.parseInt(et_tra3.getText().toString()) > 0) {
                if (sum <= SF_MainAct.sendflowbean.getMaxZZFlow()) {
                    if (Integer.parseInt(et_tra1.getText().toString()) % 10 == 0 && Integer.parseInt(et_tra2.getText().toString()) % 10 == 0
                            && Integer.parseInt(et_tra3.getText().toString()) % 10 == 0) {
                        // Setting the flag before startActivity means any later back press from
                        // this screen closes the whole tracked stack.
                        finishAct = true;
                        Intent intent = new Intent(mContext, SF_SendFlowFinishAct.class);
                        intent.putExtra("SUCCESSNUM", successnum);
                        // Indices 0 to 2 line up with successnum entries 0 to 2 when read on the
                        // next screen.
                        tra_list.add(0, et_tra1.getText().toString());
                        tra_list.add(1, et_tra2.getText().toString());
                        tra_list.add(2, et_tra3.getText().toString());
                        intent.putExtra("TRALIST", tra_list);
                        intent.putExtra("RANDOM", random);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "请输入10的倍数", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "您本月剩余可转流量为" + SF_MainAct.sendflowbean.getMaxZZFlow(), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * The two-number form of threedNum with the same check order: both filled, both above 0, total
     * within getMaxZZFlow(), both multiples of 10. Example with a limit of 50: 20 and 30 total 50
     * and pass.
     */
    private void TwoNum(String random) {
        if ("".equals(et_tra1.getText().toString()) || "".equals(et_tra2.getText().toString())) {
            Toast.makeText(mContext, "请输入您要转赠的流量", Toast.LENGTH_SHORT).show();
        } else {
            sum = Integer.parseInt(et_tra1.getText().toString()) + Integer.parseInt(et_tra2.getText().toString());
            if (Integer.parseInt(et_tra1.getText().toString()) > 0 && Integer.parseInt(et_tra2.getText().toString()) > 0) {
                if (sum <= SF_MainAct.sendflowbean.getMaxZZFlow()) {
                    if (Integer.parseInt(et_tra1.getText().toString()) % 10 == 0 && Integer.parseInt(et_tra2.getText().toString()) % 10 == 0) {
                        finishAct = true;
                        Intent intent = new Intent(mContext, SF_SendFlowFinishAct.class);
                        intent.putExtra("SUCCESSNUM", successnum);
                        tra_list.add(0, et_tra1.getText().toString());
                        tra_list.add(1, et_tra2.getText().toString());
                        intent.putExtra("TRALIST", tra_list);
                        intent.putExtra("RANDOM", random);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "请输入10的倍数", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "您本月剩余可转流量为" + SF_MainAct.sendflowbean.getMaxZZFlow(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Locks the code button while it counts down, then restores it; the label shows whole seconds
     * left, from millisUntilFinished / 1000.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, the clickable state and the normal background so a new code can
            // be requested.
            btn_random.setText("获取验证码");
            btn_random.setClickable(true);
            btn_random.setBackgroundResource(R.drawable.btn_submit);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_random.setClickable(false);
            btn_random.setBackgroundResource(R.drawable.btn_submit_grey);
            btn_random.setText(millisUntilFinished / 1000 + "秒后重新");
        }
    }

    /**
     * Requests the verification code off the UI thread and reports the result in a toast.
     */
    class LoginRandomAsyn extends AsyncTask<String, JsonBean, JsonBean> {

        @Override
        protected JsonBean doInBackground(String... params) {

            // The phone comes from the user_info preferences; the second argument is always "2"
            // here.
            return new SaveGdctApi(mContext).ApigetRandom(phone, "2");
        }

        @Override
        protected void onPostExecute(JsonBean jsonbean) {
            try {
                // Errorcode "00" means success; any other code shows the server's msg text.
                if (jsonbean.getErrorcode().equals("00")) {
                    Toast.makeText(mContext, "您已成功获取验证码，请查看手机短信。", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(mContext, "" + jsonbean.getMsg(), Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
                Toast.makeText(mContext, "获取失败,请重试", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance being destroyed from clearing references that
        // a newer instance has already set.
        if (act == this) {
            act = null;
            view = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Same close-all behaviour as the header button, except that SF_MainAct is started only
        // inside the non-null branch.
        if (finishAct) {
            if (GdctApplication.getInstance().getAct() != null) {
                for (Activity act : GdctApplication.getInstance().getAct()) {
                    if (act != null)
                        act.finish();
                }
                startActivity(new Intent(mContext, SF_MainAct.class));
            }
        } else {
            // Before a hand-off, back acts as normal, followed by an explicit finish.
            super.onBackPressed();
            finish();
        }
    }
}
