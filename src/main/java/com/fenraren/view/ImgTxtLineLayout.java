/*
 * Shows an icon, a title and an optional right divider from img_txt_layout, all set from styleable
 * attributes: 0 is the icon, 1 is whether to show the divider, 2 is the title and 3 is the icon
 * for the disabled state. setLayoutEnable switches the view's enabled flag together with the title
 * color and swaps between the two icons.
 */
package com.fenraren.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;

public class ImgTxtLineLayout extends RelativeLayout

{

    private Context mContext;

    private TextView tv_title;
    private ImageView iv_img;

    private View v_line_right;

    /**
     * Icon resource ids kept for setLayoutEnable; both stay 0 when the view is built without
     * attributes.
     */
    private int icon_resId, icon_resId_fail;
    /**
     * Shared title colors for the enabled and disabled states, read once from the application
     * instance when the class is first loaded.
     */
    public static int DefaultColor = GdctApplication.getInstance().getResources().getColor( R.color.grey_6 );
    public static int FailColor = GdctApplication.getInstance().getResources().getColor( R.color.grey_line);

    public ImgTxtLineLayout(Context context)
    {

        this(context, null);

    }

    public ImgTxtLineLayout(Context context, AttributeSet attrs)
    {

        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup converView = (ViewGroup)inflater.inflate(R.layout.img_txt_layout, this, false);
        addView(converView);

        v_line_right = findViewById(R.id.v_line_right);

        iv_img = (ImageView)findViewById(R.id.iv_img);
        tv_title = (TextView)findViewById(R.id.tv_title);

        // Without attributes the title, icon and divider keep whatever the layout defines.
        if (attrs == null)
            return;

        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.ImgTxtLineLayout);
        String title =  ta.getString(2);
        icon_resId = ta.getResourceId(0, 0);

        boolean showLine = ta.getBoolean(1, false);

        
        icon_resId_fail = ta.getResourceId(
                3, 0);
        ta.recycle();
        
        tv_title.setText(title);

        iv_img.setImageResource(icon_resId);

       
        if (showLine)
        {
            v_line_right.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the divider's space in the layout, unlike GONE.
            v_line_right.setVisibility(View.INVISIBLE);
        }

    }
    
    
    /**
     * Enabled restores the default color and the normal icon; disabled uses the fail color and the
     * icon from attribute 3.
     */
    public void setLayoutEnable(boolean enable){
        if(enable) {
            setEnabled(true);
            tv_title.setTextColor(DefaultColor);
            iv_img.setImageResource(icon_resId);
        }else {
            setEnabled(false);
            tv_title.setTextColor(FailColor);
            iv_img.setImageResource(icon_resId_fail);
        }
    }

}
