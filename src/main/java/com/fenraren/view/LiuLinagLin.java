/*
 * Inflates item_tra into itself and shows a title and an icon taken from styleable attributes 0
 * and 1. Clicks on the inner ll_parent container are passed to an OnLLClickListener without the
 * view. The listener field is read at click time, so it can be set at any point after
 * construction.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.R;

public class LiuLinagLin extends LinearLayout
{

    private OnLLClickListener listener;

    public LiuLinagLin(Context context)
    {
        this(context, null);
    }

    public LiuLinagLin(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LiuLinagLin(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_tra, this, true);

        TextView tv_title = (TextView)view.findViewById(R.id.title);
        ImageView iv_img = (ImageView)view.findViewById(R.id.img);
        LinearLayout ll_parent = (LinearLayout)view.findViewById(R.id.ll_parent);

        // The click handler is attached before the attribute check, so it works for views built in
        // code too.
        ll_parent.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClick();
                }
            }
        });

        // Without attributes the title and icon keep whatever the layout defines.
        if (context == null || attrs == null)
            return;

        TypedArray ta =
            context.obtainStyledAttributes(attrs, R.styleable.LiuLinagLin);

        String title = ta.getString(0);

        int reId = ta.getResourceId(1, 0);

        tv_title.setText(title);

        // A missing icon attribute yields 0, so the layout's own image is kept.
        if (reId != 0)
            iv_img.setImageResource(reId);

        ta.recycle();

    }

    public void setOnLLClickListener(OnLLClickListener listener)
    {

        this.listener = listener;
    }

    /**
     * Click callback with no arguments, set through setOnLLClickListener.
     */
    public static interface OnLLClickListener
    {

        public void onClick();

    }

}
