/*
 * Shows an account-management screen with three rows, which open the account info, password change
 * and password reset screens. The base class supplies the layout through getContentResId and the
 * title through getHeadTitle, and this activity listens for clicks on all three rows.
 */
package com.fenraren;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenraren.activity.password.Act_changePassword;
import com.fenraren.activity.unionlogin.Act_phone_forgetPassword;
import com.fenraren.app.BaseHeadBarActivity;
import com.fenraren.view.TitleWidthBarLayout;

public class Act_AccountManager extends BaseHeadBarActivity {
    private static final String PageName = "账户管理";
    private TitleWidthBarLayout twb_accout_message, twb_password_change, twb_password_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadLeftMenu(false);
        initView();
    }

    private void initView() {
        twb_accout_message = (TitleWidthBarLayout) findViewById(R.id.twb_accout_message);
        twb_password_change = (TitleWidthBarLayout) findViewById(R.id.twb_password_change);
        twb_password_reset = (TitleWidthBarLayout) findViewById(R.id.twb_password_reset);
        twb_accout_message.setOnClickListener(this);
        twb_password_change.setOnClickListener(this);
        twb_password_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class still handles its own header clicks; those
        // view ids reach the default branch here.
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.twb_accout_message:
                intent.setClass(this, Act_UserInfo.class);
                break;
            case R.id.twb_password_change:
                intent.setClass(this, Act_changePassword.class);
                break;
            case R.id.twb_password_reset:
                intent.setClass(this, Act_phone_forgetPassword.class);
                break;
            default:
                break;
        }

        // The intent has a component only when one of the three rows matched, so any other click
        // starts nothing.
        if (intent.getComponent() != null) {
            startActivity(intent);
        }

    }

    @Override
    protected String getHeadTitle() {
        return PageName;
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_account_manager;
    }

    @Override
    protected void afterAddToMoreClick() {

    }

    @Override
    protected void afterMenuFinnishClick() {

    }

}
