/*
 * Renders bill products as collapsible rows. Each row has a header with a number, name and total
 * read from the bean's JSON, and an expandable body with two tabs: one lists in-discount and
 * out-of-discount data, the other lists detail data. State lives on each ChargeBillProductBean
 * (shown, clicked, expanded, tab selected) plus the id of the last header clicked, and getView
 * draws only from that state. Click listeners find their bean and position through view tags set
 * by bindEvent; header clicks refresh the whole list, while close and tab clicks refresh only the
 * tapped row. setToFirst and onlyShow reorder or filter the list in place by id.
 */
package com.fenraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.ChargeBillProductBean;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.ViewHolder;
import com.fenraren.view.TabTitleBar;
import com.fenraren.view.VerticalListView;

import java.util.List;

import org.json.JSONObject;

public class ChargeBillGeneralAdapter extends BaseItemObserverListAdapter<ChargeBillProductBean> {

    /**
     * These colors and the currency symbol are read once, when the class is first loaded, from the
     * application's resources, so GdctApplication.getInstance() must already return an instance by
     * then.
     */
    public final static int title_color_click = GdctApplication.getInstance().getResources().getColor(R.color.grey_8);
    public final static int title_color_not_click = GdctApplication.getInstance().getResources().getColor(R.color.grey_6);

    public final static int title_colort_selected = GdctApplication.getInstance().getResources().getColor(R.color.orange_1);

    public final static String RMB_Symbol = GdctApplication.getInstance().getResources().getString(R.string.RMB_symbol);

    /**
     * Id of the most recently clicked header, or -1 before any click; that row keeps the selected
     * title color even when collapsed.
     */
    private int lastClickId = -1;

    public ChargeBillGeneralAdapter(Context context, List<ChargeBillProductBean> mList) {
        super(context, mList);
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ChargeBillProductBean b = (ChargeBillProductBean) v.getTag(R.id.ChargeBillProductBean);
            if (b != null) {
                b.setIsClicked(true);
                // A header click toggles expansion and records the id; the whole list is refreshed
                // because the previously clicked row must lose its selected color too.
                b.setIsExpaned(!b.isExpaned());
                lastClickId = b.getId();
                notifyDataSetChanged();
            }

        }
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ChargeBillProductBean b = (ChargeBillProductBean) v.getTag(R.id.ChargeBillProductBean);
            if (b != null) {
                b.setIsClicked(true);
                // Close only collapses the row, so redrawing this single row is enough.
                b.setIsExpaned(false);
                notifyItemDataSetChanged(v);
            }
        }
    };

    private final View.OnClickListener productCoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ChargeBillProductBean b = (ChargeBillProductBean) v.getTag(R.id.ChargeBillProductBean);
            if (b != null) {
                // isSelect true means the first tab (the in/out-discount lists) is shown; the
                // second tab's listener sets it false to show the detail list.
                b.setIsSelect(true);
                notifyItemDataSetChanged(v);
            }
        }
    };

    private final View.OnClickListener detailCoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ChargeBillProductBean b = (ChargeBillProductBean) v.getTag(R.id.ChargeBillProductBean);
            if (b != null) {
                b.setIsSelect(false);
                notifyItemDataSetChanged(v);
            }
        }
    };

    /**
     * Tags are rewritten on every bind because recycled views would otherwise point at a previous
     * row's bean and position.
     */
    private void bindEvent(View v, ChargeBillProductBean data, View.OnClickListener listener, int postion) {
        v.setTag(R.id.ChargeBillProductBean, data);
        v.setTag(R.id.Postion, postion);
        v.setOnClickListener(listener);
    }

    private void notifyItemDataSetChanged(View v) {
        // Reads back the position tag written by bindEvent; only a non-negative value is passed to
        // the base class's single-row notifyDataSetChanged.
        int postion = CommonUtil.getIntegerFromObject(v.getTag(R.id.Postion), -1);
        if (postion >= 0) {
            notifyDataSetChanged(postion);
        }
    }

    /**
     * Moves the first bean with the given id to index 0 and refreshes; for ids [5, 7, 9],
     * setToFirst(9) gives [9, 5, 7]. The loop breaks right after the move, so removing from mList
     * while iterating does no harm, and a bean already at index 0 is left in place.
     */
    public void setToFirst(int id) {
        for (int i = 0; i < mList.size(); i++) {
            ChargeBillProductBean b = mList.get(i);
            if (b.getId() == id) {
                if (mList.indexOf(b) != 0) {
                    mList.remove(b);
                    mList.add(0, b);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Each bean is shown and expanded only when its id matches; an id not in the list hides and
     * collapses all rows.
     */
    public void onlyShow(int id) {
        for (int i = 0; i < mList.size(); i++) {
            ChargeBillProductBean b = mList.get(i);
            if (b.getId() == id) {
                b.setIsShow(true);
                b.setIsExpaned(true);
            } else {
                b.setIsShow(false);
                b.setIsExpaned(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_item_charge_bill_general, parent, false);

        }

        View ll_top = ViewHolder.get(convertView, R.id.ll_top);

        ImageView iv_arrow = ViewHolder.get(convertView, R.id.iv_arrow);
        TextView tv_total = ViewHolder.get(convertView, R.id.tv_total);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_product_name = ViewHolder.get(convertView, R.id.tv_product_name);

        View ll_bottom = ViewHolder.get(convertView, R.id.ll_bottom);
        TabTitleBar ttb_category = ViewHolder.get(convertView, R.id.ttb_category);

        View ll_fare_product = ViewHolder.get(convertView, R.id.ll_fare_product);
        VerticalListView lv_indisc = ViewHolder.get(convertView, R.id.lv_indisc);
        VerticalListView lv_outdisc = ViewHolder.get(convertView, R.id.lv_outdisc);

        View ll_taocan_detail = ViewHolder.get(convertView, R.id.ll_taocan_detail);
        View tv_empty_taocan_detail = ViewHolder.get(convertView, R.id.tv_empty_taocan_detail);
        VerticalListView lv_taocan_detail = ViewHolder.get(convertView, R.id.lv_taocan_detail);

        View rl_close = ViewHolder.get(convertView, R.id.rl_close);

        ChargeBillProductBean bean = getItem(position);
        if (bean != null) {
            // Hidden beans still occupy a position and are drawn as GONE, so the shown branch must
            // reset visibility in case the recycled view was hidden.
            if (bean.isShow()) {
                convertView.setVisibility(View.VISIBLE);
                JSONObject data = bean.getData();

                bindEvent(ll_top, bean, itemClickListener, position);

                bindEvent(ttb_category.getBarByIndex(0).v_bar, bean, productCoutClickListener, position);
                bindEvent(ttb_category.getBarByIndex(1).v_bar, bean, detailCoutClickListener, position);

                bindEvent(rl_close, bean, closeClickListener, position);

                if (data != null) {
                    tv_name.setText(data.optString("ChargeBillProductBean_product_number"));
                    tv_product_name.setText(data.optString("name"));
                    tv_total.setText(RMB_Symbol + data.optString("total"));
                }

                // The title color is set in two steps: a grey chosen by clicked state first, then
                // orange if the row is expanded or was the last one clicked.
                if (bean.isClicked()) {
                    tv_name.setTextColor(title_color_click);
                } else {
                    tv_name.setTextColor(title_color_not_click);
                }

                if (bean.isExpaned() || (bean.getId() == lastClickId)) {
                    tv_name.setTextColor(title_colort_selected);
                }

                if (bean.isExpaned()) {
                    iv_arrow.setImageResource(R.drawable.icon_arrow_up);
                    ll_bottom.setVisibility(View.VISIBLE);

                    if (bean.isSelect()) {
                        ttb_category.setCurrentBar(0);

                        ll_fare_product.setVisibility(View.VISIBLE);
                        ll_taocan_detail.setVisibility(View.GONE);

                        // New TitleListViewAdapter instances are built on every bind of an
                        // expanded row.
                        lv_indisc.setAdapter(new TitleListViewAdapter(mContext, bean.getIndiscData()));
                        lv_outdisc.setAdapter(new TitleListViewAdapter(mContext, bean.getOutdiscData()));
                    } else {
                        ttb_category.setCurrentBar(1);
                        ll_fare_product.setVisibility(View.GONE);
                        ll_taocan_detail.setVisibility(View.VISIBLE);

                        // With null or empty detail data, the list is hidden and the empty-state
                        // view is shown instead.
                        if ((bean.getDetailData() != null) && (bean.getDetailData().size() > 0)) {
                            lv_taocan_detail.setVisibility(View.VISIBLE);
                            tv_empty_taocan_detail.setVisibility(View.GONE);
                            lv_taocan_detail.setAdapter(new TitleListViewAdapter(mContext, bean.getDetailData()));
                        } else {
                            lv_taocan_detail.setVisibility(View.GONE);
                            tv_empty_taocan_detail.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    ll_bottom.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.icon_arrow_down);
                }

            } else {
                convertView.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

}
