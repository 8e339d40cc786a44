/*
 * Shows a grid of broadband speed-up products and lets the user order one. The host calls setData
 * to supply the context, the product list and the user name before the view is created, because
 * onCreateView reads all three through initData. Tapping an orderable item's buy button opens a
 * confirmation dialog, whose listener records the product in currentProd and starts
 * ImproveProdManageAsyn. On a successful reply the task marks that product as no longer orderable,
 * notifies BroadbandManager, refreshes the grid and shows a success dialog whose button opens
 * Act_BroadbandPackage for the same user.
 */
package com.fenraren.activity.broadbandarea;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.app.GdctApplication;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.dialog.BaseDialog;
import com.fenraren.dialog.DialogTwoLineMsgIcon;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ImproveProduct;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.ButtonUtil;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHolder;
import com.fenraren.view.EmptyDataView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class BroadbandImproveFragment extends Fragment {

    /**
     * These constants are read from the application's resources when the class is first loaded, so
     * GdctApplication.getInstance() must already return a live instance by then.
     */
    public static final String RMB_Symbol = GdctApplication.getInstance().getResources().getString(R.string.RMB_symbol);

    public static final float totalTimeSize_small = GdctApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.size_32px);
    public static final float totalTimeSize_large = GdctApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.size_36px);
    public static final DecimalFormat Price_DECIMAL_FORMAT = new DecimalFormat("0.0");
    public static final int line_padding_top = DensityUtil.dip2px(GdctApplication.getInstance(), 10);

    private List<ImproveProduct> list;
    private String UserName;

    private GridView gv_improve;
    private EmptyDataView edv_default;
    private Context mContext;
    private ImproveAdapter adapter;
    private ImproveProduct currentProd;

    private DialogTwoLineMsgIcon orderDialog;
    private DialogTwoLineMsgIcon showSuccessDialog;

    /**
     * The product arrives as a view tag that the adapter sets only on orderable, non-local items.
     * The chosen product is copied into currentProd before the task starts so that onPostExecute
     * can flip its orderable flag.
     */
    private View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackingHelper.trkButtonClick("确认");
            final ImproveProduct prod = (ImproveProduct) v.getTag(R.id.ImproveProduct);
            if (prod != null) {
                orderDialog = DialogTwoLineMsgIcon.showOrderDialog(mContext, prod.getProdName(), new BaseDialog.DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        currentProd = prod;
                        new ImproveProdManageAsyn(mContext).showDefaultDialog().Execute(UserName, prod.getProdCode(), "001", "001");
                    }
                });
            }
        }
    };

    /**
     * Opens the package screen for the same UserName that was passed to setData, then dismisses
     * the success dialog if one was created.
     */
    private BaseDialog.DialogClickListener showInfoListener = new BaseDialog.DialogClickListener() {
        @Override
        public void onClick(View v) {
            Act_BroadbandPackage.startActivity(mContext, UserName);
            if (showSuccessDialog != null) {
                showSuccessDialog.cancel();
            }
        }
    };

    private void initView(View v) {
        gv_improve = (GridView) v.findViewById(R.id.gv_improve);
        edv_default = (EmptyDataView) v.findViewById(R.id.edv_default);
    }

    /**
     * A null or empty list shows the empty-data view instead of the grid. When the view is
     * recreated and an adapter already exists, that adapter is given the current list and
     * refreshed rather than replaced.
     */
    private void initData() {
        if (list == null || list.size() == 0){
            gv_improve.setVisibility(View.GONE);
            edv_default.setVisibility(View.VISIBLE);
        }else {
            gv_improve.setVisibility(View.VISIBLE);
            edv_default.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new ImproveAdapter(mContext, list);
                gv_improve.setAdapter(adapter);
            } else {
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View converView = inflater.inflate(R.layout.fragment_broadband_improve, container, false);
        initView(converView);
        initData();
        return converView;
    }

    /**
     * Builds one grid cell per product. Each cell shows either a single full title or a detailed
     * block with validity, total time, price and an optional up/down title.
     */
    class ImproveAdapter extends BaseListAdapter<ImproveProduct> {

        public ImproveAdapter(Context context, List<ImproveProduct> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_item_broadband_improve, parent, false);
            }
            ImproveProduct product = getItem(position);
            if (product != null) {

                ImageView icon = ViewHolder.get(convertView, R.id.iv_icon);
                TextView tv_buy = ViewHolder.get(convertView, R.id.tv_buy);

                //背景
                icon.setImageResource(product.getImageResId());

                // Only products that are orderable and not local get the orange style, the product
                // tag and the buy listener. All other products get the black style.
                if (product.isOrderable() && !product.isLocalProd()) {
                    ButtonUtil.setButtonOrange(tv_buy);
                    tv_buy.setTag(R.id.ImproveProduct, product);
                    tv_buy.setOnClickListener(buyClickListener);
                } else {
                    ButtonUtil.setButtonBlack(tv_buy);
                }

                //非活动产品
                final View rl_mutiInfo = ViewHolder.get(convertView, R.id.rl_mutiInfo);
                final TextView tv_ValidDate = ViewHolder.get(convertView, R.id.tv_ValidDate);
                final TextView tv_totalTime = ViewHolder.get(convertView, R.id.tv_totalTime);
                final TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
                final TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
                final TextView tv_autoFlag = ViewHolder.get(convertView, R.id.tv_autoFlag);
                final View iv_line = ViewHolder.get(convertView, R.id.iv_line);

                //活动产品
                final TextView tv_full_title = ViewHolder.get(convertView, R.id.tv_full_title);

                // The colour of the auto flag text depends on both the auto-QoS flag and the
                // up/down type (see getautoFlagColor).
                tv_autoFlag.setText(product.getAutoQosFlagStr());
                tv_autoFlag.setTextColor(getautoFlagColor(product));


                String validDate = product.getValidDate();
                String prodCanUseTimeOperate = product.getProdCanUseTimeOperate();
                String prodPriceOperate = product.getProdPriceOperate();


                // If any one of the validity, total-time or price strings is empty, the cell falls
                // back to showing only the product name and returns early. In that case the price,
                // time and title views are not updated.
                if (TextUtils.isEmpty(validDate) || TextUtils.isEmpty(prodCanUseTimeOperate) || TextUtils.isEmpty(prodPriceOperate)) {
                    rl_mutiInfo.setVisibility(View.GONE);
                    tv_full_title.setVisibility(View.VISIBLE);
                    tv_full_title.setText(product.getProdName());
                    return convertView;
                }

                rl_mutiInfo.setVisibility(View.VISIBLE);
                tv_full_title.setVisibility(View.GONE);

                //有效期
                tv_ValidDate.setText(validDate);

                //总时长
                tv_totalTime.setText(prodCanUseTimeOperate);

                //价格
                tv_price.setText(RMB_Symbol + prodPriceOperate);

                //上下行、科目
                String prodNameOperate = product.getProdNameOperate();
                // Without an up/down title the title is hidden, the divider loses its top padding
                // and the total time uses the larger text size. With a title the divider is padded
                // by line_padding_top and the total time uses the smaller size.
                if (TextUtils.isEmpty(prodNameOperate)) {
                    tv_title.setVisibility(View.GONE);
                    iv_line.setPadding(0, 0, 0, 0);
                    tv_totalTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalTimeSize_large);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    iv_line.setPadding(0, line_padding_top, 0, 0);
                    tv_totalTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalTimeSize_small);
                    tv_title.setText(prodNameOperate);
                }


            }
            return convertView;
        }

        /**
         * Prints whole prices of at least 1 as plain integers and all other positive prices with
         * one decimal. For example, 30.0 gives "30" and 0.5 gives "0.5". Zero gives "0", and a
         * negative price keeps its one-decimal format. The result always starts with RMB_Symbol.
         */
        private String getPriceStr(ImproveProduct p) {
            double price = p.getProdPrice();
            String result = Price_DECIMAL_FORMAT.format(price);
            if (price >= 1.0) {
                if (price % 1.0 == 0) {
                    result = (int) price + "";
                } else {
                    result = Price_DECIMAL_FORMAT.format(price);
                }
            } else if (price > 0) {
                result = Price_DECIMAL_FORMAT.format(price);
            } else if (price == 0) {
                result = "0";
            }
            return RMB_Symbol + result;
        }


        /**
         * 返回自动变更字构的前景色
         * 自动变更前景色为 白色 未自动变更前景色为 001（蓝色）  002（黄色）  003（红色）
         */
        private int getautoFlagColor(ImproveProduct p) {
            // A null up/down type would throw, since switching on a null String raises
            // NullPointerException. An unknown type, or an auto flag that is neither "Y" nor "N",
            // gives the default colour.
            String auto = p.getAutoQosFlag();
            String type = p.getUpDownType();
            String colorStr = "#004F82";
            switch (type) {
                case "001":
                    if ("Y".equals(auto)) {
                        colorStr = "#60FFFFFF";
                    } else if ("N".equals(auto)) {
                        colorStr = "#004F82";
                    }
                    break;
                case "002":
                    if ("Y".equals(auto)) {
                        colorStr = "#ccFFFFFF";
                    } else if ("N".equals(auto)) {
                        colorStr = "#D4A414";
                    }
                    break;
                case "003":
                    if ("Y".equals(auto)) {
                        colorStr = "#ccFFFFFF";
                    } else if ("N".equals(auto)) {
                        colorStr = "#B83212";
                    }
                    break;
                default:
                    colorStr = "#004F82";
                    break;
            }
            return Color.parseColor(colorStr);
        }
    }


    public void setData(Context context, List<ImproveProduct> list, String UserName) {
        this.mContext = context;
        this.list = list;
        this.UserName = UserName;
    }

    /**
     * Sends an order request to manageProd. The parameters are passed in this order: user name,
     * product code, then the two fixed codes given at the call site.
     */
    class ImproveProdManageAsyn extends BaseAsyncTaskDialog<JSONObject> {

        public ImproveProdManageAsyn(Context context) {
            super(context);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return new SaveGdctApi(mContext).manageProd(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // A null response skips the adapter refresh and goes straight to the failure toast.
            String msg = "订购失败";
            if (jsonObject != null) {
                if (ResponseJson.isSuccess(jsonObject)) {
                    msg = "订购成功";
                    // Marking currentProd as not orderable and then calling notifyDataSetChanged
                    // turns its buy button black on the next bind.
                    currentProd.setOrderable(false);

                    BroadbandManager.getInstance().sendImproveSucess();

                    if (orderDialog != null) {
                        orderDialog.cancel();
                    }
                    showSuccessDialog = DialogTwoLineMsgIcon.showOrderSuccuessDialog(mContext, msg, showInfoListener);

                } else {
                    msg = "订购失败";
                }
                adapter.notifyDataSetChanged();
            }
            // The toast appears only when no success dialog is visible. On a successful order the
            // dialog carries the message instead, so no toast is shown.
            if (showSuccessDialog == null || !showSuccessDialog.dialog.isShowing()) {
                showLongToastWidthDef(msg);
            }
        }
    }

}
