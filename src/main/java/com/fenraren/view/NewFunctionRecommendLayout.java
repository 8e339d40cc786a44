/*
 * Vertical layout that inflates a title and a non-scrolling grid into itself and fills the grid
 * with operation menu items. setData creates the grid adapter on its first call and afterwards
 * swaps the new list into that same adapter and refreshes it, so getAdapter returns null until
 * setData has run once.
 */
package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.OperateGridViewAdapter;
import com.fenraren.bean.OperateMenuInfo;

import java.util.List;

/**
 * 新功能推荐界面
 */
public class NewFunctionRecommendLayout extends LinearLayout {

    private Context mContext;
    private TextView title;
    private ConvertNoscrollGridView gv;
    private OperateGridViewAdapter adapter;

    public NewFunctionRecommendLayout(Context context) {
        this(context, null);
    }

    public NewFunctionRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflating with this as root and attach set to true adds the layout's views as children
        // here, so the lookups below find them.
        View converView = LayoutInflater.from(mContext).inflate(R.layout.newfunction_recommend_layout, this, true);
        title = (TextView) converView.findViewById(R.id.tv_title);
        gv = (ConvertNoscrollGridView) converView.findViewById(R.id.gv_newfunction);
    }

    public void setData(List<OperateMenuInfo> list) {
        if (adapter == null) {
            adapter = new OperateGridViewAdapter(list, mContext, false, R.layout.newfunction_recommend_layout_item, -1);
            adapter.setDefaultIconResId(R.drawable.icon_default_80x80);
            gv.setAdapter(adapter);
        } else {
            // Later calls reuse the existing adapter; notifyDataSetChanged makes the grid redraw
            // with the new list.
            adapter.setDatas(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    public OperateGridViewAdapter getAdapter() {
        return adapter;
    }
}
