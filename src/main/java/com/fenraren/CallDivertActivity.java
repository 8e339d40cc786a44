/*
 * Lets a logged-in user view and change call forwarding for the numbers that GetIPTV("CDMA")
 * returns. onResume runs initdata once per instance; it fills the spinner, and picking a real
 * number runs CallRedirection, which caches the first returned settings bean in the "call_set"
 * SharedPreferences and fills the form. The Next and Cancel buttons each ask for a password in a
 * dialog, store it in pwd, then call SetCall or CancelCall. Both send the cached old settings and
 * the new ones through SetCallTransfer1. preferences stays null until the first lookup finishes,
 * and SetCall and the cancel button check for that before reading it.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseLeftTitleActivity;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.dialog.CustomDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.sendflow.SF_LinkManAct;
import com.fenraren.sendflow.SF_LinkManModel;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CallDivertActivity extends
        BaseLeftTitleActivity implements CompoundButton.OnCheckedChangeListener{

    /**
     * Request code for the contact picker opened from iv_check_num; onActivityResult reads the
     * returned model whatever the request code.
     */
    public final static int CALLDIVERT = 34;
    private Context thiscontext;
    /**
     * Null until the first CallRedirection result arrives; from then on it holds the "call_set"
     * file with the last looked-up settings, which SetCall and CancelCall send as the old values.
     */
    private SharedPreferences preferences = null;
    private Spinner sp_call_redirection = null;
    private CheckBox ck_call_redirection = null;
    private CheckBox ck_redirectionbusy = null;
    private CheckBox ck_redirectionnores = null;
    private EditText et_redirectionall = null;
    private EditText et_redirectionbusy = null;
    private EditText et_redirectionnores = null;
    private TextView tv_redirectionbusy = null;
    private TextView tv_redirectionnores = null;
    private ImageView tv_redirectionall = null;
    private Button btn_rednext = null;
    private Button btn_redcancle = null;
    private SaveGdctApi saveGdctApi = null;
    /**
     * Last real number chosen in the spinner; it is set before each CallRedirection lookup.
     */
    private String phone;
    /**
     * count goes up once per lookup that reports unconditional forwarding as on. nextcount is
     * reset to count after each lookup and then moves up or down by one per checkbox change.
     * SetCall writes both to the log.
     */
    private int count = 0;
    private int nextcount = 0;
    /**
     * Makes initdata run on the first logged-in onResume after onCreate rather than on every
     * return to the screen.
     */
    private Boolean istag = true;
    /**
     * Password typed into the confirmation dialog; it must be set before SetCall or CancelCall
     * starts, because both background tasks pass it to SetCallTransfer1.
     */
    private String pwd = "";

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thiscontext = CallDivertActivity.this;
        saveGdctApi = new SaveGdctApi(thiscontext);

        // Only the buttons and the contact-picker icon are bound here. The other views are bound
        // in initdata, so fields such as et_redirectionall stay null until the first logged-in
        // onResume.
        btn_rednext = (Button) findViewById(R.id.btn_rednext);
        btn_redcancle = (Button) findViewById(R.id.btn_redcancle);

        findViewById(R.id.iv_check_num).setOnClickListener(this);

        istag = true;
    }

    /**
     * A user who is not logged in is sent to the login screen and initdata does not run. istag
     * stays true, so the data loads on the first resume after login.
     */
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "呼叫转移设置");

        if (CommonUtil.isLogin(thiscontext)) {
            if (istag) {
                istag = false;
                initdata();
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
     * Checks the form, then sends the cached old settings and the form's new ones through
     * SetCallTransfer1 on a background task. It is called from the password dialog after pwd is
     * set. The checks run in order: a checked type with no number, no lookup yet, then no
     * unconditional number while the cached state is off. Only the first failing check shows its
     * toast, and nothing is sent.
     */
    private void SetCall() {
        try {

            // Any exception here, such as getCurrentFocus returning null when no view has focus,
            // is caught and reported so the checks below still run.
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("SetCall", e);
        }

        Log.d("countnum", "count=" + count + "nextcount=" + nextcount);
        // A checked divert type with an empty number blocks the request. All three numbers are
        // trimmed before the comparison.
        if (("".equals(et_redirectionall.getText().toString().trim()) && ck_call_redirection
                .isChecked())
                || ("".equals(et_redirectionbusy.getText().toString().trim()) && ck_redirectionbusy
                .isChecked())
                || ("".equals(et_redirectionnores.getText().toString().trim()) && ck_redirectionnores
                .isChecked())) {

            Toast.makeText(thiscontext, "请输入呼叫转移号码！", Toast.LENGTH_SHORT)
                    .show();

        } else if (preferences == null) {

            // No lookup has finished yet, so there are no old values to send.
            Toast.makeText(thiscontext, "正在查找数据....",
                    Toast.LENGTH_SHORT).show();

        } else if (preferences != null
                && "0".equals(preferences.getString("unlimitedState", "0"))
                && "".equals(et_redirectionall.getText().toString().trim())) {

            // Reached when the cached unconditional state is "0" or absent and the unconditional
            // field is blank. getString defaults to "0", and a lookup that finds nothing removes
            // the key, so both cases land here.
            Toast.makeText(thiscontext, "您当前还没有设置呼叫转移！",
                    Toast.LENGTH_SHORT).show();

        } else {

            // Both beans use the same field mapping. busying goes to GiftSortName, unlimited to
            // Gifted, unlimitedState to Thumbnailpic and unresponsion to GiftSort. oldbean is
            // filled from the cache and newbean from the form.
            final ConvertGridBean oldbean = new ConvertGridBean();
            final ConvertGridBean newbean = new ConvertGridBean();

            // 得到旧的参数
            oldbean.setGiftSortName(preferences.getString("busying", ""));
            oldbean.setGifted(preferences.getString("unlimited", ""));
            oldbean.setThumbnailpic(preferences
                    .getString("unlimitedState", "0"));
            oldbean.setGiftSort(preferences.getString("unresponsion", ""));
            // 修改后的参数
            if ("".equals(et_redirectionall.getText().toString().trim())) {
                // The new state follows the trimmed field, but the numbers below are stored
                // untrimmed. For example, a field holding only spaces gives state "0" while Gifted
                // is still set to those spaces.
                newbean.setThumbnailpic("0");
            } else {
                newbean.setThumbnailpic("1");
            }
            newbean.setGiftSort(et_redirectionnores.getText().toString());
            newbean.setGifted(et_redirectionall.getText().toString());// 修改后的号码
            newbean.setGiftSortName(et_redirectionbusy.getText().toString());

            // The spinner's selected item and pwd are read when doInBackground runs, not when this
            // task is created.
            new AsyncTask<String, String, String>() {

                private ProgressDialog dialog = null;

                protected String doInBackground(String... params) {
                    return saveGdctApi.SetCallTransfer1(
                            (String) sp_call_redirection.getSelectedItem(),
                            oldbean, newbean, pwd);
                }

                protected void onPreExecute() {
                    dialog = new ProgressDialog(thiscontext);
                    dialog.setMessage("正在请求操作....");
                    dialog.show();
                }

                protected void onPostExecute(String result) {
                    // The progress dialog is closed before parsing, so it goes away even when the
                    // reply is not valid JSON.
                    DialogManager.tryCloseDialog(dialog);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // errorcode "00" means success. Either outcome shows a dialog whose button
                        // closes it and finishes the activity, so any reply that parses ends the
                        // screen.
                        if ("00".equals(jsonObject.getString("errorcode"))) {

                            // This local dialog shadows the ProgressDialog field, which has
                            // already been closed.
                            final CustomDialog dialog = new CustomDialog();
                            dialog.showDoubleDialog(
                                    thiscontext,
                                    "呼叫转移设置成功！",
                                    "温馨提示：\n由于网络延迟，可能不能即时更新您的呼叫转移设置，如果设置未发生改变，请您稍候再进入本界面查看！",
                                    "确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    });

                        } else {

                            final CustomDialog dialog = new CustomDialog();
                            dialog.showDoubleDialog(thiscontext, "温馨提示",
                                    jsonObject.getString("msg"), "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    });

                        }

                    } catch (JSONException e) {
                        // On a JSON error the exception is only reported; the activity stays open
                        // and the user sees no message.
                        TrackingHelper.trkExceptionInfo("onPostExecute", e);

                        e.printStackTrace();
                    }
                }

            }.execute();

        }

    }

    /**
     * Turns unconditional forwarding off. The old bean carries only the cached unconditional
     * number and state, and the new bean an empty number with state "0". Other bean fields keep
     * whatever a new ConvertGridBean has. preferences must be non-null; the cancel button checks
     * this before opening the password dialog that calls this method.
     */
    private void CancelCall() {

        final ConvertGridBean oldbean = new ConvertGridBean();
        final ConvertGridBean newbean = new ConvertGridBean();

        // 得到旧的参数
        oldbean.setGifted(preferences.getString("unlimited", ""));
        oldbean.setThumbnailpic(preferences.getString("unlimitedState", "0"));
        // 修改后的参数
        newbean.setGifted("");
        newbean.setThumbnailpic("0");

        new AsyncTask<String, String, String>() {

            private ProgressDialog dialog = null;

            protected String doInBackground(String... params) {
                return saveGdctApi.SetCallTransfer1(
                        (String) sp_call_redirection.getSelectedItem(),
                        oldbean, newbean, pwd);
            }

            protected void onPreExecute() {
                dialog = new ProgressDialog(thiscontext);
                dialog.setMessage("正在请求操作....");
                dialog.show();
            }

            protected void onPostExecute(String result) {
                DialogManager.tryCloseDialog(dialog);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success shows a dialog that finishes the activity. A failure only shows the
                    // server's msg as a toast and leaves the screen open for another try.
                    if ("00".equals(jsonObject.getString("errorcode"))) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(thiscontext);
                        builder.setTitle("取消呼叫转移成功！");
                        builder.setMessage("温馨提示：\n由于网络延迟，可能不能即时更新您的呼叫转移设置，如果设置未发生改变，请您稍候再进入本界面查看！");
                        builder.setIcon(android.R.drawable.ic_menu_info_details);
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // The dismiss listener also finishes the activity when the dialog is
                        // closed without its button, for example with Back.
                        alertDialog
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                });

                    } else {
                        Toast.makeText(thiscontext, jsonObject.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);

                    e.printStackTrace();
                }
            }

        }.execute();

    }

    /**
     * Returns the code string when the bean's Thumbnailpic is anything but "0", including null,
     * and an empty string otherwise. Everything after the first comma is kept to drop the leading
     * comma. For "1", the built string ",241_4162_16155" has its comma at index 0, giving
     * "241_4162_16155". For "0" the string is empty, indexOf returns -1, and substring(0, 0)
     * returns "".
     */
    public static String SubString(ConvertGridBean bean) {
        String string = "";
        if (!"0".equals(bean.getThumbnailpic())) {
            string += ",241_4162_16155";
        }

        string = string.substring(string.indexOf(",") + 1, string.length());
        Log.d("substring", string);
        return string;
    }

    /***初始化数据*/
    private void initdata() {

        // Puts the screen in a loading state: a placeholder item, a disabled spinner and buttons,
        // and all three number rows hidden. It then starts the number load and binds the other
        // views and listeners. initdata runs on the main thread, so onPostExecute cannot run
        // before the binding below is done and the views exist when results arrive.
        sp_call_redirection = (Spinner) findViewById(R.id.sp_call_redirection);
        String[] strings = {"正在加载号码..."};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                thiscontext, android.R.layout.simple_spinner_item,
                android.R.id.text1, strings);
        sp_call_redirection.setAdapter(spinnerAdapter);
        sp_call_redirection.setEnabled(false);
        this.findViewById(R.id.tableRow2).setVisibility(View.GONE);
        this.findViewById(R.id.tableRow4).setVisibility(View.GONE);
        this.findViewById(R.id.tableRow6).setVisibility(View.GONE);
        btn_rednext.setEnabled(false);
        btn_redcancle.setEnabled(false);

        new AsyncTask<String, String, List<BuessBean>>() {

            protected List<BuessBean> doInBackground(String... params) {
                // Each returned BuessBean becomes one spinner entry, labelled with its Bs_Intro.
                return saveGdctApi.GetIPTV("CDMA");
            }

            protected void onPreExecute() {
            }

            protected void onPostExecute(List<BuessBean> result) {
                // A null or empty result leaves both buttons disabled and the spinner disabled on
                // a single "没有数据" entry, which the selection listener ignores.
                if (result != null && result.size() > 0) {
                    sp_call_redirection.setEnabled(true);
                    btn_rednext.setEnabled(true);
                    btn_redcancle.setEnabled(true);
                    String[] strings = new String[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        strings[i] = result.get(i).getBs_Intro();
                    }
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                            thiscontext, android.R.layout.simple_spinner_item,
                            android.R.id.text1, strings);
                    spinnerAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting this adapter makes the spinner select its first entry. That fires
                    // the listener below and starts the lookup for that number without a tap.
                    sp_call_redirection.setAdapter(spinnerAdapter);
                } else {
                    String[] strings = {"没有数据"};
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                            thiscontext, android.R.layout.simple_spinner_item,
                            android.R.id.text1, strings);
                    sp_call_redirection.setAdapter(spinnerAdapter);
                    sp_call_redirection.setEnabled(false);
                }
            }
        }.execute();

        // Each selection of a real number starts a new CallRedirection, whose result overwrites
        // the cache and the unconditional part of the form.
        sp_call_redirection
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Placeholder entries do not change phone, so it keeps the last real
                        // number, or null before one is chosen. The lookup below runs only for
                        // real numbers, not for placeholders.
                        if (!"正在加载号码..."
                                .equals(sp_call_redirection
                                        .getSelectedItem().toString())
                                && !"没有数据".equals(sp_call_redirection
                                .getSelectedItem().toString())) {
                            phone = (String) sp_call_redirection.getSelectedItem();
                            new CallRedirection(phone).execute();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // Shows the Next button only while the unconditional number field has text. It is attached
        // to that field alone, so the busy and nores fields do not affect it. Clearing the field
        // with its checkbox or clear icon therefore hides Next.
        TextWatcher _mTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.i("zwf", "onTextChanged:" + s.length());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.i("zwf", "beforeTextChanged:" + s.length());
            }

            public void afterTextChanged(Editable s) {
                Log.i("zwf", "afterTextChanged:" + s.length());
                if (s.length() > 0) {
                    btn_rednext.setVisibility(View.VISIBLE);
                } else {
                    btn_rednext.setVisibility(View.GONE);
                }
            }
        };

        ck_call_redirection = (CheckBox) findViewById(R.id.ck_redirectionall);
        ck_redirectionbusy = (CheckBox) findViewById(R.id.ck_redirectionbusy);
        ck_redirectionnores = (CheckBox) findViewById(R.id.ck_redirectionnores);
        et_redirectionall = (EditText) findViewById(R.id.et_redirectionall);
        et_redirectionall.addTextChangedListener(_mTextWatcher);
        et_redirectionbusy = (EditText) findViewById(R.id.et_redirectionbusy);
        et_redirectionnores = (EditText) findViewById(R.id.et_redirectionnores);
        tv_redirectionall = (ImageView) findViewById(R.id.tv_redirectionall);
        tv_redirectionbusy = (TextView) findViewById(R.id.tv_redirectionbusy);
        tv_redirectionnores = (TextView) findViewById(R.id.tv_redirectionnores);

        tv_redirectionall.setOnClickListener(this);
        tv_redirectionbusy.setOnClickListener(this);
        tv_redirectionnores.setOnClickListener(this);
        btn_rednext.setOnClickListener(this);
        btn_redcancle.setOnClickListener(this);

        // These listeners are registered before any lookup result arrives, so the setChecked calls
        // in CallRedirection also reach onCheckedChanged and move nextcount.
        ck_call_redirection.setOnCheckedChangeListener(this);
        ck_redirectionbusy.setOnCheckedChangeListener(this);
        ck_redirectionnores.setOnCheckedChangeListener(this);

    }

    /**
     * 查询号码当前的呼叫转移设置
     */
    private class CallRedirection extends
            AsyncTask<String, String, List<ConvertGridBean>> {

        /**
         * Looks up the current forwarding settings for phonenum in the background. An empty list
         * is turned into null, so onPostExecute handles "nothing found" in one branch. Only the
         * first bean of a non-empty list is used.
         */
        private String phonenum;
        private ProgressDialog dialog = null;

        public CallRedirection(String phonenum) {
            this.phonenum = phonenum;
        }

        @Override
        protected List<ConvertGridBean> doInBackground(String... params) {
            List<ConvertGridBean> convertGridBeans = saveGdctApi
                    .getCallNumber(phonenum);
            if (convertGridBeans.size() > 0) {
                return convertGridBeans;
            } else {
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(thiscontext);
            dialog.setMessage("正在查找数据....");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<ConvertGridBean> result) {
            DialogManager.tryCloseDialog(dialog);

            // preferences is assigned here for every result, found or not, which is what lets
            // SetCall and the cancel button go ahead.
            preferences = getSharedPreferences("call_set", MODE_PRIVATE);
            if (result != null) {
                // Six fields of the first bean are written under the keys below, and SetCall and
                // CancelCall read them back as the old values.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("unresponsion", result.get(0).getGiftSort());
                editor.putString("unlimited", result.get(0).getGifted());
                editor.putString("busying", result.get(0).getGiftSortName());

                editor.putString("unresponsionState", result.get(0).getTitle());
                editor.putString("unlimitedState", result.get(0)
                        .getThumbnailpic());
                editor.putString("busyingState", result.get(0).getValidEnd());
                editor.commit();
                // A state of "0" unchecks the unconditional box and hides its row. Otherwise the
                // box is checked and the number filled in. From a fresh form with state "1": the
                // box is checked, onCheckedChanged adds 1 to nextcount, count goes from 0 to 1,
                // and the reset at the end sets nextcount to 1.
                if ("0".equals(result.get(0).getThumbnailpic())) {
                    ck_call_redirection.setChecked(false);
                    findViewById(R.id.tableRow2).setVisibility(android.view.View.GONE);
                } else {
                    ck_call_redirection.setChecked(true);
                    et_redirectionall.setText(result.get(0).getGifted());
                    count++;
                }

                super.onPostExecute(result);
            } else {
                // Nothing found: every cached key is removed, so later getString calls fall back
                // to their defaults. unlimitedState then reads "0", which blocks the cancel button
                // and SetCall's blank-number case.
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("unresponsion");
                editor.remove("unlimited");
                editor.remove("busying");
                editor.remove("unresponsionState");
                editor.remove("unlimitedState");
                editor.remove("busyingState");
                editor.commit();
                ck_call_redirection.setChecked(false);
                et_redirectionall.setText("");
                findViewById(R.id.tableRow2).setVisibility(android.view.View.GONE);
                Toast.makeText(thiscontext, "很抱歉，没有找到数据！",
                        Toast.LENGTH_SHORT).show();
            }

            // Runs after both branches, so nextcount drops any changes the setChecked calls above
            // made and restarts from count.
            nextcount = count;
        }

    }

    /**
     * Handles clicks from the views bound in onCreate and initdata. The clear icons empty their
     * own field, and both submit buttons open the same password layout, differing only in the
     * request that follows.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_check_num:

                Intent intent = new Intent(this, SF_LinkManAct.class);
                intent.putExtra("backpage", "选择号码");
                startActivityForResult(intent, CALLDIVERT);

                TrackingHelper.trkButtonClickNextSend("查通讯录");
                break;
            case R.id.tv_redirectionall:
                et_redirectionall.setText(null);
                break;
            case R.id.tv_redirectionbusy:
                et_redirectionbusy.setText(null);
                break;
            case R.id.tv_redirectionnores:
                et_redirectionnores.setText(null);
                break;
            case R.id.btn_redcancle:
                // Cancel is offered only after a lookup has cached an unconditional state other
                // than "0"; otherwise a toast says no forwarding is set.
                if ((preferences != null)
                        && !("0".equals(preferences.getString("unlimitedState",
                        "0")))) {

                    final AlertDialog alertDialog = new AlertDialog.Builder(thiscontext).create();
                    alertDialog.show();
                    Window window = alertDialog.getWindow();
                    // 在 show() 之后清除该标志，使对话框中的输入框能弹出软键盘
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    // 设置布局
                    window.setContentView(R.layout.check_calldivert_pass);

                    final EditText login_pass = (EditText) window.findViewById(R.id.login_pass);
                    //确定
                    window.findViewById(R.id.check_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String pass = login_pass.getText().toString().trim();
                            if (!pass.equals("")) {
                                // pwd is set before CancelCall because its background task sends
                                // it.
                                pwd = pass;
                                CancelCall();
                                alertDialog.dismiss();
                            } else {
                                Toast.makeText(thiscontext, "密码不能为空", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                    //取消
                    window.findViewById(R.id.check_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                } else {
                    Toast.makeText(thiscontext, "您当前还没有设置呼叫转移！",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_rednext:
                final AlertDialog alertDialog = new AlertDialog.Builder(thiscontext).create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                // 在 show() 之后清除该标志，使对话框中的输入框能弹出软键盘
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // 设置布局
                window.setContentView(R.layout.check_calldivert_pass);

                final EditText login_pass = (EditText) window.findViewById(R.id.login_pass);
                //确定
                window.findViewById(R.id.check_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pass = login_pass.getText().toString().trim();
                        // A blank or whitespace-only password keeps the dialog open with a toast.
                        // Otherwise pwd is set and SetCall runs, and the dialog closes even when
                        // SetCall's checks stop the request. pwd keeps the typed value.
                        if (!pass.equals("")) {
                            pwd = pass;
                            SetCall();
                            DialogManager.tryCloseDialog(alertDialog);
                        } else {
                            Toast.makeText(thiscontext, "密码不能为空", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                //取消
                window.findViewById(R.id.check_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.tryCloseDialog(alertDialog);
                    }
                });


                break;

        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.call_divert;
    }

    @Override
    protected String getLeftTitle() {
        return "呼叫转移设置";
    }

    /**
     * Keeps each number row in step with its checkbox. Checking shows the row and adds 1 to
     * nextcount; unchecking clears that row's field, hides the row and subtracts 1. Programmatic
     * setChecked calls land here too, but only when the checked state actually changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.ck_redirectionall:
                    this.findViewById(R.id.tableRow2).setVisibility(View.VISIBLE);
                    // 已选中的转移类型个数
                    nextcount += 1;
                    break;
                case R.id.ck_redirectionbusy:
                    this.findViewById(R.id.tableRow4).setVisibility(View.VISIBLE);
                    // 已选中的转移类型个数
                    nextcount += 1;
                    break;
                case R.id.ck_redirectionnores:
                    this.findViewById(R.id.tableRow6).setVisibility(View.VISIBLE);
                    // 已选中的转移类型个数
                    nextcount += 1;
                    break;
            }
        } else {
            switch (buttonView.getId()) {
                case R.id.ck_redirectionall:
                    // Clearing this field also hides Next through the text watcher.
                    et_redirectionall.setText("");
                    this.findViewById(R.id.tableRow2).setVisibility(android.view.View.GONE);
                    nextcount -= 1;
                    break;
                case R.id.ck_redirectionbusy:
                    et_redirectionbusy.setText("");
                    this.findViewById(R.id.tableRow4).setVisibility(android.view.View.GONE);
                    nextcount -= 1;
                    break;
                case R.id.ck_redirectionnores:
                    et_redirectionnores.setText("");
                    this.findViewById(R.id.tableRow6).setVisibility(android.view.View.GONE);
                    nextcount -= 1;
                    break;
            }

        }
    }

    /**
     * Any result that carries data is treated as a contact pick, and its model's telnum replaces
     * the unconditional number. A result without data leaves the field unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            SF_LinkManModel model = (SF_LinkManModel) data.getSerializableExtra("model");
            et_redirectionall.setText(model.telnum);

        }
    }
}
