/*
 * Shows three list entries, and tapping one opens SpendListDetailActivity with that entry's
 * service name as "tag_name". The screen also has a password form, which starts hidden. Submitting
 * it runs TujianAsyn, which calls LoginCheck off the main thread and then reads the JSON
 * errorcode. "00" shows the list, "11" or "12" asks for a verification code through CodeDialog and
 * retries, and any other value reports failure. The password, phone and code fields carry state
 * from one attempt to the next. onResume sends a user who is not logged in to the login screen.
 */
package com.fenraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fenraren.adapter.MyInfoAppListAdapter;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ReDianBean;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CodeDialog;
import com.fenraren.util.CommonJson;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SpendListActivity_old extends BaseActivity implements OnItemClickListener {
    private Boolean istag = true;
    private ListView mListView;
    private Context myContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("消费清单");
        LayoutInflater inflater = getLayoutInflater();
        View view_container = inflater.inflate(R.layout.spendlist, null);
        SetBodyConten(view_container);

        myContext = this;
        CommonJson.setActivityId(this, "0104");

        List<ReDianBean> personList = new ArrayList<ReDianBean>();
        ReDianBean person = new ReDianBean();
        person.setId("1");
        // The icon field holds a drawable resource id turned into a string, not a URL.
        person.setIcon_url(Integer.toString(R.drawable.thqd));
        person.setServiceName("语音清单");
        person.setShortDetail("通话日期、时长、费用、对方号码等明细查询");
        // The code field holds a class name that onItemClick launches directly; all three entries
        // name the same activity and differ only in serviceName.
        person.setCode(SpendListDetailActivity.class.getName());
        personList.add(person);

        ReDianBean person1 = new ReDianBean();
        person1.setId("2");
        person1.setIcon_url(Integer.toString(R.drawable.dxqd));
        person1.setServiceName("短信清单");
        person1.setShortDetail("短信发送日期、对方号码、费用等明细查询");
        person1.setCode(SpendListDetailActivity.class.getName());
        personList.add(person1);

        ReDianBean person2 = new ReDianBean();
        person2.setId("4");
        person2.setIcon_url(Integer.toString(R.drawable.swqd));
        person2.setServiceName("数据清单");
        person2.setShortDetail("上网流量、日期、时长、费用等明细查询");
        person2.setCode(SpendListDetailActivity.class.getName());
        personList.add(person2);


        mListView = (ListView) findViewById(R.id.spendlist);

        MyInfoAppListAdapter listItemAdapter = new MyInfoAppListAdapter(this, personList, mListView);
        mListView.setAdapter(listItemAdapter);
        mListView.setOnItemClickListener(this);


        etpwd = (EditText) findViewById(R.id.txtpwd);
        findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input is trimmed, so a password of only spaces counts as empty and is never
                // sent.
                if (etpwd.getText().toString().trim().equals("")) {
                    Toast.makeText(myContext, "请输入客户密码", Toast.LENGTH_LONG).show();
                } else {
                    new TujianAsyn().execute(etpwd.getText().toString().trim());
                }

            }
        });
        istag = true;
        // The password panel starts hidden and the list starts visible.
        findViewById(R.id.lyshow).setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);


    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "消费清单");
        if (CommonUtil.isLogin(myContext)) {
            istag = false;
        } else {
            CommonUtil.toLoginAct(this, "1");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ReDianBean rddianBean = (ReDianBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();

        // Launches the class named in the tapped bean; the detail screen gets the service name as
        // its tag_name.
        intent.setClassName(this, rddianBean.getCode());
        intent.putExtra("tag_name", rddianBean.getServiceName());
        startActivity(intent);
    }

    /**
     * The progress dialog is held as a field so that onPostExecute can close the one opened in
     * onPreExecute.
     */
    private ProgressDialog dialog;
    private EditText etpwd;

    /**
     * params[0] is the password. pwd and phone are kept on the task so a retry after the code
     * prompt can reuse the password.
     */
    public class TujianAsyn extends AsyncTask<String, String, String> {
        private String pwd = "";
        private String phone = "";

        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            pwd = params[0];
            phone = sagegdapi.userNumber;
            // code is the outer field: empty on the first attempt, then filled from CodeDialog
            // before a retry.
            return sagegdapi.LoginCheck("2", phone, pwd, "", code, "");
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable, so the user can dismiss it while the request is still
            // running.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected void onPostExecute(String result) {
            DialogManager.tryCloseDialog(dialog);
            try {
                // A null result, a malformed response or a missing errorcode throws here; the
                // catch below tracks it and shows the same failure message.
                JSONObject jo = new JSONObject(result.toString());
                String strerrorcode = jo.getString("errorcode");
                if (strerrorcode.equals("00")) {
                    // The detail screen opens only when the launching intent carried extras; in
                    // both cases the list becomes visible.
                    Bundle bd = getIntent().getExtras();
                    if (bd != null) {

                        startActivity(new Intent(myContext, SpendListDetailActivity.class).putExtra("tag_name", "数据清单"));
                    }
                    findViewById(R.id.lyshow).setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else if (strerrorcode.equals("11") || "12".equals(strerrorcode)) {
                    // This local dialog shadows the ProgressDialog field inside the click handler.
                    final CodeDialog dialog = new CodeDialog();
                    // The boolean passed to showDialog is true only for errorcode "12".
                    dialog.showDialog(myContext, "3", phone, jo.getString("msg"), 0, "12".equals(strerrorcode), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.btn_ok:
                                    // An empty code shows a prompt and starts no retry; otherwise
                                    // a new task sends the stored pwd with this code.
                                    code = dialog.getCode();
                                    if (code.equals("")) {
                                        Toast.makeText(myContext, "请输入验证码", Toast.LENGTH_LONG).show();
                                    } else {
                                        new TujianAsyn().execute(pwd);
                                    }
                                    break;

                            }
                            // Runs for any clicked view, so the dialog closes even when the code
                            // was empty.
                            dialog.cancel();
                        }
                    });

                } else {
                    Toast.makeText(myContext, "密码错误,验证失败", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                TrackingHelper.trkExceptionInfo("onPostExecute", e);
                Toast.makeText(myContext, "密码错误,验证失败", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Once set, this stays in place and is sent with every later password submission.
     */
    private String code = "";
}
