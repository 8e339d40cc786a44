/*
 * Shows a password-entry dialog built on BaseDialog: a grid input with no title, divider or bottom
 * buttons, cancellable by back or outside touch, with the soft keyboard allowed. A forgot-password
 * link records a tracking event and opens the password reset screen, leaving the dialog open.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenraren.R;
import com.fenraren.activity.unionlogin.Act_phone_forgetPassword;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.GridLineInput;

public class CheckPasswordDialog extends BaseDialog
{
    private GridLineInput gli_password;
    private View tv_forgetpw;

    public CheckPasswordDialog(Context context)
    {
        super(context);
    }

    /**
     * Only constructs; the dialog was already obtained in the BaseDialog constructor.
     */
    public static CheckPasswordDialog show(Context context)
    {
        return new CheckPasswordDialog(context);
    }

    public CheckPasswordDialog setOnInputFinishAction(GridLineInput.OnInputFinish inputFinishAction)
    {
        // gli_password is set in initChildView, so it is null if the base constructor skipped
        // setup.
        gli_password.setInputFinish(inputFinishAction);
        return this;
    }

    public GridLineInput getInput()
    {
        return gli_password;
    }


    @Override
    int getContentResId()
    {
        return R.layout.dialog_check_password;
    }

    @Override
    void initChildView()
    {
        gli_password = (GridLineInput) findViewById(R.id.gli_password);
        tv_forgetpw = findViewById(R.id.tv_forgetpw);
        tv_forgetpw.setOnClickListener(this);
        tv_title.setVisibility(View.GONE);
        v_line.setVisibility(View.GONE);
        hideBottomBtn();
        setCancelAble(true);
        setCanShowInoutKeyboard();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_forgetpw:
                TrackingHelper.trkButtonClickNextSend("忘记密码");
                mContext.startActivity(new Intent(mContext, Act_phone_forgetPassword.class));
                break;
        }
    }
}
