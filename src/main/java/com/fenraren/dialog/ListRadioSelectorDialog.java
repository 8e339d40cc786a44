/*
 * Shows a single-choice list with radio icons and reports the picked `RowBean` before closing. The
 * constructor fills the list at once, so `lv_account` must already be found by `initChildView`
 * when `initData` runs. `indext` holds the selected position: the adapter draws the filled icon
 * for that row, and the click handler updates it from the index that `getView` wrote into each
 * bean.
 */
package com.fenraren.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.bean.RowBean;
import com.fenraren.listener.RowItemClickListener;
import com.fenraren.util.ViewHolder;

import java.util.List;

public class ListRadioSelectorDialog extends BaseDialog {


    private ListView lv_account;
    private RadioSelectorAdapter adapter;
    private RowItemClickListener rowItemClickListener;
    /**
     * Starts at 0, so the first row shows as selected until a tap changes it.
     */
    private int indext=0;

    public ListRadioSelectorDialog(Context context, List<RowBean> datas) {
        super(context);
        initData(context,datas);
    }

    @Override
    int getContentResId() {
        return R.layout.dialog_listview;
    }

    @Override
    void initChildView() {
        lv_account = (ListView) findViewById(R.id.lv_account);
        hideBottomBtn();
        setCancelAble(true);
    }

    public RowItemClickListener getRowItemClickListener() {
        return rowItemClickListener;
    }

    public void setRowItemClickListener(RowItemClickListener rowItemClickListener) {
        this.rowItemClickListener = rowItemClickListener;
    }

    /**
     * 刷新列表数据
     */
    public void initData(Context context, List<RowBean> datas) {
        // Creates the adapter on the first call and refreshes it on later calls, so the same
        // dialog can be refilled.
        if (adapter == null) {
            adapter = new RadioSelectorAdapter(context, datas);
            lv_account.setAdapter(adapter);
        } else {
            adapter.setData(datas);
            adapter.notifyDataSetChanged();
        }
    }

    public static ListRadioSelectorDialog show(Context context, List<RowBean> datas,String title, RowItemClickListener rowItemClickListener) {
        ListRadioSelectorDialog dialog = new ListRadioSelectorDialog(context, datas);
        dialog.setRowItemClickListener(rowItemClickListener);
        dialog.setTitle(title);
        // Lists with at most four rows, or none, wrap the list height instead of using the
        // layout's height.
        if(datas == null || datas.size() <=4){
            dialog.wrapHeight(dialog.lv_account);
        }
        return dialog;
    }

    /**
     * 点击
     */
    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.RowBean);
            if (tag != null) {
                if (tag instanceof RowBean) {
                    if (rowItemClickListener != null) {
                        RowBean rowBean=(RowBean) tag;
                        // The position comes from the index that `getView` wrote into the bean; it
                        // is recorded only when a listener is set.
                        indext=rowBean.getIndex();
                        rowItemClickListener.onClick((RowBean) tag);
                    }
                }
            }
            // Runs after every tap, so the redrawn radio state is seen only if the dialog is shown
            // again.
            cancel();
        }
    };

    class RadioSelectorAdapter extends BaseListAdapter<RowBean> {

        public RadioSelectorAdapter(Context context, List<RowBean> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_select_city, parent, false);
            }
            RowBean b = getItem(position);
            if (b != null) {
                TextView tv_city = ViewHolder.get(convertView,R.id.tv_city);
                ImageView iv_city = ViewHolder.get(convertView, R.id.iv_city);
                tv_city.setText(b.getColumn_1().toString());
                // Compares against the remembered selection; for example, with `indext` 2 only the
                // third row gets the filled icon.
                if (indext==position){
                    iv_city.setBackgroundResource(R.drawable.icon_selected_radio_orange);
                }else {
                    iv_city.setBackgroundResource(R.drawable.icon_unselected_radio_orange);
                }
                // Overwrites the bean's index with its current position each time the row is
                // drawn, which the click handler then reads.
                b.setIndex(position);
                convertView.setTag(R.id.RowBean, b);
                convertView.setOnClickListener(itemClickListener);
            }
            return convertView;
        }
    }
}
