/*
 * Shared base for the login and forgot-password screens. onCreate builds a title-less window from
 * act_base_login, wires the header and footer views, opens two private preference files, inflates
 * the subclass layout into rl_content and then applies the window type. Subclasses provide the
 * layout, window type, title and submit action. onClick sends the back area to finish and the
 * submit button to OnSubmitClick. Helpers set button colours, show toasts and result dialogs that
 * also close progressDialog, and read field text either trimmed or with spaces removed.
 */
package com.fenraren.activity.unionlogin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.BaseChangeTitleActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.util.ButtonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.SpacingEditText;

/**
 * 注册 忘记密码 登录类
 *
 */
public abstract class BaseLoginActivity extends BaseChangeTitleActivity implements View.OnClickListener {
    protected static final int TYPE_LOGIN = 1; // 登录
    protected static final int TYPE_CHANGEPW = 2; // 忘记密码


    private static final String UNKNOW_ERROR = "操作失败!"; // 未知错误提示

    /**
     * Resolved once when the class loads, through the application singleton, so that instance must
     * already exist before any login screen class is first used.
     */
    private static final int login_title_grey = GdctApplication.getInstance().getResources().getColor(R.color.login_title_grey);
    private static final int color_orange_full = GdctApplication.getInstance().getResources().getColor(R.color.login_orange_full);


    /**
     * Set only by switchWindowType; it stays null for window types other than 1 and 2 and is
     * passed as is to TrackingHelper.
     */
    private String PageName;

    // 标题栏
    protected View rl_left;
    private View ll_head;
    private TextView tv_title;

    // 标题栏中间
    private LinearLayout rl_mid;// 登录和宽带登录
    protected View rl_phone;
    protected TextView tv_display_login;
    protected View v_line_login;
    protected View rl_broadband;
    protected TextView tv_display_broadband;
    protected View v_line_broadband;

    // 中间主体部分
    private RelativeLayout rl_content;// 主体（内容）

    protected SharedPreferences phone_prefe; // 登录时的存储
    protected SharedPreferences broadband_prefe; // 登录时的宽带存储
    protected Context mContext;// 上下文

    protected ProgressDialog progressDialog; // 等待ProgressDialog

    // 底部
    protected View v_line_bottom;
    protected TextView tv_submit; // 确定
    protected TextView tv_forgetpw; // 忘记密码
    protected TextView tv_pwagain_error;// 确认新密码提示
    protected View tv_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏
        setContentView(R.layout.act_base_login);
        mContext = this;

        initView();

        phone_prefe = mContext.getSharedPreferences("login_phone", Context.MODE_PRIVATE); // 登录时的存储
        broadband_prefe = mContext.getSharedPreferences("login_broadband", Context.MODE_PRIVATE); // 登录时的宽带存储

        // Inflating with the parent but attachToRoot false lets the root's layout params be
        // resolved against rl_content before it is added.
        View view = getLayoutInflater().inflate(getContentResId(), rl_content, false);
        rl_content.addView(view);

        // This runs before a subclass's own onCreate body continues, so getWindowType and
        // getLeftTitle must not depend on state the subclass sets there.
        switchWindowType();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so PageName has been chosen by switchWindowType before it is
        // reported here.
        TrackingHelper.startActivity(this, PageName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回当前Layout的Res Id
     * @return
     */
    abstract int getContentResId();

    /**
     * 返回当前界面是什么布局, 1.登录, 2.忘记密码
     * @return
     */
    abstract int getWindowType();

    /**
     * 获取左侧标题.
     * @return
     */
    abstract String getLeftTitle();

    /**
     * 底部按钮的点击事件
     * @param v
     */
    abstract void OnSubmitClick(View v);

    /**
     * 按钮置为半橘色(置灰状态).
     *
     * @param tv
     */
    protected void setTextViewGrey(TextView tv) {
        ButtonUtil.setButtonHalfOrange(tv);
    }

    /**
     * 按钮置为橘色.
     *
     * @param tv
     */
    protected void setTextViewOrange(TextView tv) {
        ButtonUtil.setButtonOrange(tv);
    }

    /**
     * 设置输入框的密码输入类型
     *
     * @param et
     *            输入文本框
     * @param pw
     *            为true时以密码形式隐藏, 否则显示明文
     */
    protected void setPassWordVisible(EditText et, boolean pw) {
        if (pw) {
            // 0x0081 is TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD (masked); 0x0090 is
            // TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (plain).
            et.setInputType(0x0081);
        } else {
            et.setInputType(0x0090);
        }
        // Changing the input type can move the cursor, so it is put back at the end. The length is
        // taken from the trimmed text and the EditText overload is chosen at compile time, so
        // trailing spaces end up after the cursor.
        int length = getTextLength(et);
        et.setSelection(length);
    }

    /**
     * tab点击切换
     *
     * @param textView
     * @param tabLine
     */
    protected void tabClick(TextView textView, View tabLine) {
        textView.setTextColor(color_orange_full);
        tabLine.setVisibility(View.VISIBLE);
    }

    /**
     * tab未点击切换
     *
     * @param textView
     * @param tabLine
     */
    protected void tabNotClick(TextView textView, View tabLine) {
        textView.setTextColor(login_title_grey);
        tabLine.setVisibility(View.INVISIBLE);
    }

    protected void showShortToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示错误Toast
     *
     * @param msg
     *            提示内容
     */
    protected void showErrorToast(String msg) {
        showErrorToast(msg, true);
    }

    /**
     * 显示错误Toast
     *
     * @param msg
     *            提示内容
     * @param isClose
     *            是否关闭dialog
     */
    protected void showErrorToast(String msg, boolean isClose) {
        // Nothing is shown once the activity is finishing, so no dialog is closed or toast raised
        // for a screen that is going away.
        if (!isFinishing()) {
            if (isClose) {
                DialogManager.tryCloseDialog(progressDialog);
            }
            // A null or empty message shows UNKNOW_ERROR instead.
            Toast toast = Toast.makeText(this, TextUtils.isEmpty(msg) ? UNKNOW_ERROR : msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 显示结果提示dialog
     *
     * @param msg
     */
    protected void showResultDialog(String msg) {
        if (!isFinishing()) {
            msg = TextUtils.isEmpty(msg) ? UNKNOW_ERROR : msg;
            DialogManager.tryCloseDialog(progressDialog);
            CustomAlertDialog.ShowTipsOne(this, msg);
        }
    }

    /**
     * 判断输入控件是否为空
     *
     * @param et
     * @return
     */
    protected boolean isTextEmpty(EditText et) {
        if (et != null) {
            // Trimming means text made only of spaces counts as empty; a null field also counts as
            // empty.
            return TextUtils.isEmpty(et.getText().toString().trim());
        } else {
            return true;
        }
    }
    protected int getTextLength(EditText et) {
        if (et != null) {
            String str = et.getText().toString().trim();
            if(str!=null){
                return str.length();
            }else{
                return 0;
            }
        } else {
            return 0;
        }
    }

    protected int getTextLength(SpacingEditText et) {
        if (et != null) {
            // Chosen only when the argument's declared type is SpacingEditText; it measures the
            // text with spaces removed rather than trimmed.
            String str = et.getNoBlankString();
            if(str!=null){
                return str.length();
            }else{
                return 0;
            }
        } else {
            return 0;
        }
    }


    /**
     * 获取输入控件的文本
     *
     * @param et
     * @return
     */
    protected String getTextStr(EditText et) {
        if (et != null) {
            return  et.getText().toString().trim();
        } else {
            // A null field gives null, which TextUtils.isEmpty in callers treats as empty input.
            return null;
        }
    }
    protected String getTextStr(SpacingEditText et) {
        if (et != null) {
            return  et.getNoBlankString();
        } else {
            return null;
        }
    }
    /**
     * EditText arguments still bind to the more specific overload above; this one serves plain
     * TextViews such as the submit button label.
     */
    protected String getTextStr(TextView et) {
        if (et != null) {
            return  et.getText().toString().trim();
        } else {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // tv_forgetpw is registered in initView but has no case here, so its clicks reach the
        // default branch unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_submit:
                OnSubmitClick(v);
                break;
            default:
                break;
        }
    }

    private void initView() {
        ll_head = findViewById(R.id.ll_head);
        rl_left = findViewById(R.id.rl_left);
        tv_title = (TextView) findViewById(R.id.tv_title_alltitle);

        rl_mid = (LinearLayout) findViewById(R.id.rl_mid);
        rl_phone = findViewById(R.id.rl_phone);
        tv_display_login = (TextView) findViewById(R.id.tv_display_login);
        v_line_login = findViewById(R.id.v_line_login);
        rl_broadband = findViewById(R.id.rl_broadband);
        tv_display_broadband = (TextView) findViewById(R.id.tv_display_broadband);
        v_line_broadband = findViewById(R.id.v_line_broadband);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

        v_line_bottom = findViewById(R.id.v_line_bottom);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_forgetpw = (TextView) findViewById(R.id.tv_forgetpw);
        tv_pwagain_error = (TextView) findViewById(R.id.tv_pwagain_error);

        tv_tips = findViewById(R.id.tv_tips);

        rl_left.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_forgetpw.setOnClickListener(this);
    }

    /**
     * Type 2 hides the tab strip and uses getLeftTitle as the visible title and page name. Type 1
     * highlights the phone tab, greys the broadband tab and uses a fixed page name. Any other
     * value changes nothing.
     */
    protected void switchWindowType() {
        switch (getWindowType()) {
            case TYPE_CHANGEPW:
                rl_mid.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                PageName = getLeftTitle();
                tv_title.setText(PageName);
                break;
            case TYPE_LOGIN:
                tabClick(tv_display_login, v_line_login);
                tabNotClick(tv_display_broadband, v_line_broadband);
                PageName = "联合登录";
                break;
            default:
                break;

        }

    }

}
