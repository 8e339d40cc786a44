/*
 * Lets the user recommend a business offer to friends by phone number. onCreate shows a fixed
 * recommendation text built from the intent's name. The OK button reads the comma-separated
 * numbers in the phone field, and ShareData reports each number through SaveGdctApi before
 * SendSMSAsyn texts the same message to them. The contact icon starts a pick with request code 2,
 * and onActivityResult appends every number of the chosen contact to the phone field, so numbers
 * build up across picks. ShareData opens the shared ProgressDialog field, and whichever task ends
 * the chain closes it and finishes the activity.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

//分享到朋友页面的代码，业务分享部分
public class ShareBusinessSMSActivity extends Activity implements View.OnClickListener {
    private TextView warningdesc;
    private TextView warningtitle;
    private TextView strphone;
    /**
     * Trimmed phone field text captured on OK; both background tasks split it on commas, so it
     * must be set before ShareData runs.
     */
    private String strphonenume;
    private Context myContext;
    /**
     * Opened in ShareData.onPreExecute and closed either after a failed upload or after the SMS
     * task completes.
     */
    private ProgressDialog dialog;
    /**
     * Read from the launching intent; strTitle picks the operation code sent with each upload, and
     * name is embedded in the share text.
     */
    private String strTitle, id, name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        DialogManager.setWindowWith(this.getWindow());

        myContext = this;

        warningdesc = (TextView) findViewById(R.id.warning_desc);
        warningtitle = (TextView) findViewById(R.id.warning_title);

        warningtitle.setText("分享");
        // getExtras() is dereferenced without a null check, so the activity must be started with a
        // bundle holding these keys.
        Bundle bundle = getIntent().getExtras();
        strTitle = bundle.getString("strTitle");
        id = bundle.getString("id");
        name = bundle.getString("name");
        warningdesc.setText("我在示例电信办理了 \"" + name + "\" 很不错哟,推荐你去看看  http://promo.example/zt.htm");
        strphone = (TextView) findViewById(R.id.phoneid);

        Button okbutton = (Button) findViewById(R.id.dialog_warning_okbutton);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background tasks read this snapshot rather than the view, so later edits to
                // the field don't affect a running send.
                strphonenume = strphone.getText().toString().trim();

                //若文本框不为空
                if (!strphonenume.equals("")) {

                    new ShareData().execute();
                } else {

                    Toast.makeText(v.getContext(), "手机号不能为空，请重新输入", Toast.LENGTH_SHORT).show();
                }

            }
        });
        Button cancelbutton = (Button) findViewById(R.id.dialog_warning_cancelbutton);
        cancelbutton.setOnClickListener(this);

        ImageView linkmanimage = (ImageView) findViewById(R.id.author);
        linkmanimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 2 is the one onActivityResult matches to read the picked contact.
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with TrackingHelper.stopActivity in onStop.
        TrackingHelper.startActivity(this, "业务办理分享");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    /**
     * Receives clicks from the cancel button only; OK has its own anonymous listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_warning_cancelbutton:
                finish();
                break;
        }
    }

    //联系人部分
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only request code 2 is handled and resultCode isn't checked; if data is null, the
        // getData call throws inside the outer try, which logs and tracks it.
        switch (requestCode) {
            case 2:
                try {
                    // data.getData();URI
                    Uri uriRet = data.getData();
                    if (uriRet != null) {
                        try {
                            // The contact row's _ID selects that contact's rows in the phone data
                            // table below.
                            Cursor c = managedQuery(uriRet, null, null, null, null);
                            c.moveToFirst();
                            int contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
                            // The selection concatenates the integer id, so contact 42 gives a
                            // CONTACT_ID equals 42 clause.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            try {

                            StringBuffer sb = new StringBuffer();
                            if (phones.getCount() > 0) {
                                while (phones.moveToNext()) {
                                    int typePhone = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                                    String numPhone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(typePhone);
                                    // The field is re-read on each row so every number is appended
                                    // after a comma; numbers A then B turn an empty field into "A"
                                    // and then "A,B", and a field already holding X becomes
                                    // "X,A,B".
                                    String phoneinfo = strphone.getText().toString();
                                    if (!phoneinfo.equals("")) {

                                        strphone.setText(phoneinfo + "," + numPhone);
                                    } else {
                                        strphone.setText(numPhone);
                                    }
                                }
                            } else {
                                sb.append("no Phone number found");
                            }
                            } finally {
                                if (phones != null) {
                                    phones.close();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            TrackingHelper.trkExceptionInfo("onActivityResult", ex);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onActivityResult", e);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //提交数据
    class ShareData extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            // Indeterminate and cancelable; the dialog is kept in the activity field so the later
            // task can close it.
            dialog = ProgressDialog.show(myContext, "", "正在发送请求，请稍等 …", true, true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String strResult = null;
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);

            // Every split entry gets its own updateMessage call, including an empty one between
            // doubled commas, so "A,,B" makes three calls.
            String[] sendphone = strphonenume.split(",");
            for (int i = 0; i < sendphone.length; i++) {
                // A missing or empty strTitle sends code LLL, and a title outside the five listed
                // sends an empty code.
                if (strTitle != null && !strTitle.equals("")) {
                    String operTypeMin = "";
                    if (strTitle.equals("流量包")) {
                        operTypeMin = "LLB";
                    } else if (strTitle.equals("流量加餐包")) {
                        operTypeMin = "LLJCB";
                    } else if (strTitle.equals("短信包")) {
                        operTypeMin = "DXB";
                    } else if (strTitle.equals("定向内容包")) {
                        operTypeMin = "DXLLB";
                    } else if (strTitle.equals("增值业务")) {
                        operTypeMin = "ZZYW";
                    }
                    strResult = sagegdapi.updateMessage("0", "", "3", "YWBL", operTypeMin, id, sendphone[i], name, "我在示例电信办理了 \"" + name + "\" 很不错哟,推荐你去看看  http://promo.example/zt.htm");

                } else {
                    strResult = sagegdapi.updateMessage("0", "", "3", "YWBL", "LLL", id, sendphone[i], name, "我在示例电信办理了 \"" + name + "\" 很不错哟,推荐你去看看  http://promo.example/zt.htm");
                }
            }
            // Only the last number's response is returned, so the null check in onPostExecute
            // reflects that call alone.
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {

            // A non-null result counts as success; the SMS task gets the full field text, and the
            // dialog stays open until that task ends.
            if (result != null) {
                new SendSMSAsyn().execute(strphonenume, "我在示例电信办理了 \"" + name + "\" 很不错哟,推荐你去看看  http://promo.example/zt.htm");
            } else {

                Toast.makeText(myContext, "您推荐的业务发送失败，请重试！", Toast.LENGTH_SHORT).show();
                DialogManager.tryCloseDialog(dialog);
                finish();
            }

        }

    }


    //短信发送部分
    public class SendSMSAsyn extends AsyncTask<String, String, Void> {
        private String msg;

        @Override
        protected Void doInBackground(String... params) {

            SmsManager sms = SmsManager.getDefault();

            // Empty entries are skipped here, so "A,,B" texts only A and B.
            String[] sendphone = params[0].split(",");
            for (int i = 0; i < sendphone.length; i++) {
                if (sendphone[i].equals("")) {
                    continue;
                }
                // divideMessage splits long text into SMS-sized parts sent as one multipart
                // message; no sent or delivery intents are passed, so the outcome isn't observed.
                sms.sendMultipartTextMessage(sendphone[i], null, sms.divideMessage(params[1]), null, null);
            }
            return null;
        }

        /**
         * Runs once the loop returns, whatever the delivery outcome: it shows the success toast,
         * closes the shared dialog and finishes the activity.
         */
        protected void onPostExecute(Void jsonBean) {

            Toast.makeText(myContext, "您推荐的业务已成功发送给您的朋友", Toast.LENGTH_SHORT).show();
            DialogManager.tryCloseDialog(dialog);
            finish();
        }
    }


}
