/*
 * Provides a shared dialog frame: a title bar, a middle container into which each subclass
 * inflates its own layout, and a cancel/submit bar. The constructor gets a Dialog from
 * DialogManager, puts the base layout in its window, binds the frame views, then asks the subclass
 * for its layout id and lets it bind its views. Chainable setters return this, so callers can
 * adjust the title, buttons and cancel behaviour afterwards. Both buttons close the dialog unless
 * their listeners are replaced.
 */
package com.fenraren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.manager.DialogManager;

public abstract class BaseDialog implements View.OnClickListener
{


    /**
     * Set only when DialogManager returned a dialog; all view lookups go through it.
     */
    protected Window window;
    protected Context mContext;
    public Dialog dialog;
    private RelativeLayout rl_head;
    protected View ll_dialog, v_line, ll_bottom;//分割线
    public TextView tv_title; //标题
    protected TextView tv_right_title; //右侧标题
    private ViewGroup rl_content;// 中间内容  添加子类View的地方
    public Button btn_cancel, btn_submit;//取消 和 确定

    abstract int getContentResId();

    /**
     * Both abstract methods run from the base constructor, before any subclass field initializer.
     * initChildView runs after the child layout is in rl_content, so findViewById finds both frame
     * and child views.
     */
    abstract void initChildView();

    /**
     * Needs the base layout already set as the window content. Both buttons start with this class
     * as their listener, which closes the dialog.
     */
    private void initView()
    {
        ll_dialog = findViewById(R.id.ll_dialog);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        v_line = findViewById(R.id.v_line);
        rl_content = (ViewGroup) findViewById(R.id.rl_content);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ll_bottom = findViewById(R.id.ll_bottom);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        btn_cancel.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    public BaseDialog(Context context)
    {
        mContext = context;
        // dialog is still null here; a null result skips all the window and view setup below.
        dialog = DialogManager.tryShowDialog(mContext, dialog);
        if (dialog != null)
        {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            window = dialog.getWindow();
            window.setContentView(R.layout.base_dialog);
            DialogManager.setWindowWith(window);
            initView();
            // Inflating with rl_content as parent but not attached gives the child layout params
            // for that container; it is then added explicitly.
            View childView = LayoutInflater.from(mContext).inflate(getContentResId(), rl_content, false);
            rl_content.addView(childView);
            initChildView();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Subclasses that override onClick call super, so the buttons keep closing the dialog.
        switch (v.getId())
        {
            case R.id.btn_cancel:
            case R.id.btn_submit:
                cancel();
                break;
        }
    }

    protected View findViewById(int resId)
    {
        return window.findViewById(resId);
    }

    public void cancel()
    {
        DialogManager.tryCloseDialog(dialog);
    }

    /**
     * With useDeFault true, a null or empty text leaves the layout's text in place; with false,
     * the text is applied as given.
     */
    protected static void setText(TextView tv, String text, boolean useDeFault)
    {
        if (useDeFault)
        {
            if (!TextUtils.isEmpty(text))
                tv.setText(text);
        } else
        {
            tv.setText(text);
        }
    }

    /**
     * The listener is first given this dialog. With useDefault true, a null listener keeps the
     * closing default; with false, a null listener clears it.
     */
    protected static void setListener(BaseDialog dialog, View v, DialogClickListener listener, boolean useDefault)
    {
        if (listener != null)
        {
            listener.setDialog(dialog);
        }
        if (useDefault)
        {
            if (listener != null)
                v.setOnClickListener(listener);
        } else
        {
            v.setOnClickListener(listener);
        }
    }

    protected BaseDialog hideBottomBtn()
    {
        ll_bottom.setVisibility(View.GONE);
        return this;
    }

    protected BaseDialog hideCancelBtn()
    {
        // The cast needs btn_submit's parent to be a LinearLayout; zeroing the left margin removes
        // the gap beside the hidden cancel button.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btn_submit.getLayoutParams();
        layoutParams.leftMargin = 0;
        btn_submit.setLayoutParams(layoutParams);

        btn_cancel.setVisibility(View.GONE);
        return this;
    }


    //dialog 取消 和 btn都初始化之后调用
    protected BaseDialog setCanShowInoutKeyboard()
    {
        // Clearing this flag lets the soft keyboard appear for input views in the dialog window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return this;
    }

    /**
     * 显示Dialog
     */
    public BaseDialog show()
    {
        // The returned dialog is ignored; the field keeps the one from construction.
        DialogManager.tryShowDialog(mContext, this.dialog);
        return this;
    }


    public BaseDialog setSubmitText(String str)
    {
        btn_submit.setText(str);
        return this;
    }

    public BaseDialog setSubmitClickListener(View.OnClickListener listener)
    {
        // Replaces the default listener, so submit closes the dialog only if the new listener does
        // so.
        btn_submit.setOnClickListener(listener);
        return this;
    }

    public BaseDialog setCancelClickListener(DialogClickListener listener)
    {
        if (listener != null)
        {
            listener.setDialog(this);
        }
        btn_cancel.setOnClickListener(listener);
        return this;
    }

    public BaseDialog setCancelText(String str)
    {
        btn_cancel.setText(str);
        return this;
    }

    /**
     * 设置是否可以点击区域外或者虚拟按键去掉dialog
     *
     * @param cancelAble
     */
    public BaseDialog setCancelAble(boolean cancelAble)
    {
        dialog.setCanceledOnTouchOutside(cancelAble);
        dialog.setCancelable(cancelAble);
        return this;
    }

    //修改标题样式 并隐藏下面的分割线
    public BaseDialog hideLine()
    {
        tv_title.setTextAppearance(mContext, R.style.dialog_title);
        v_line.setVisibility(View.GONE);
        return this;
    }

    public BaseDialog setTitle(String str)
    {
        tv_title.setText(str);
        return this;
    }

    public BaseDialog setRightTitle(String str)
    {
        tv_right_title.setText(str);
        return this;
    }

    protected void wrapHeight(View view)
    {
        if(view != null)
        {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
            p.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(p);
        }
    }

    public BaseDialog hideHead()
    {
        rl_head.setVisibility(View.GONE);
        return this;
    }

    /**
     * Holds the BaseDialog it was attached through, so an overriding onClick can reach or close
     * it; the default onClick does nothing.
     */
    public static class DialogClickListener implements View.OnClickListener
    {
        protected BaseDialog dialog;

        public void setDialog(BaseDialog dialog)
        {
            this.dialog = dialog;
        }

        public BaseDialog getDialog()
        {
            return dialog;
        }

        @Override
        public void onClick(View v)
        {

        }

    }

}
