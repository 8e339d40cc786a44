/*
 * Provides a base fragment for bill pages that inflates a layout, wires its views and turns one
 * JSON response into screen content. onCreateView inflates the subclass layout into converView,
 * clears the loaded flag and calls initView. Each later onSuccess hands the result to loadDataOnce
 * until one call returns without throwing, and results after that are ignored. Pull-to-refresh
 * closes the spinner through a helper and then runs the Runnable given to setOnRefreshAction. The
 * setters return this, so they can be chained before the fragment is attached.
 */
package com.fenraren.fragment.ChargeBillQuery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.fragment.LogFragment;
import com.fenraren.listener.OnRequestFinishListener;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.util.ViewHelperUtil;

import org.json.JSONObject;

public abstract class BaseLoadDataFragment extends LogFragment implements View.OnClickListener, OnRequestFinishListener,
        ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener {

    public enum BillType {
        product, charge, point,
    }

    protected Context mContext;
    protected String qryMonth;
    protected ViewGroup converView;
    /**
     * Becomes true only after loadDataOnce finishes without throwing, and goes back to false on
     * every onCreateView, so a recreated view can be filled again.
     */
    private boolean isLoadDataSuccess;
    protected BillType type;
    protected SwipeRefreshLayout srl_content;
    /**
     * Optional; when it is null, a refresh only closes the indicator.
     */
    private Runnable onRefreshAction;

    /**
     * @Description 下拉刷新时操作
     * @param onRefreshAction
     */
    public BaseLoadDataFragment setOnRefreshAction(Runnable onRefreshAction) {
        this.onRefreshAction = onRefreshAction;
        return this;
    }

    /**
     * @Description 设置查询月份
     * @param qryMonth
     */
    public BaseLoadDataFragment setQryMonth(String qryMonth) {
        this.qryMonth = qryMonth;
        return this;
    }

    public String getQryMonth() {
        return qryMonth;
    }

    public BillType getType() {
        return type;
    }

    /**
     * @Description 初始换刷新控件
     */
    protected void initRefreshLayout() {
        // Needs converView to be inflated, so it can only be called from initView or later. In a
        // layout without srl_content the field stays null and the setup is skipped.
        srl_content = (SwipeRefreshLayout) findViewById(R.id.srl_content);
        if (srl_content != null) {
            // The start and end offsets of the spinner are converted from dp to pixels, so they
            // keep the same physical size on every screen density.
            srl_content.setProgressViewOffset(false, DensityUtil.dip2px(85), DensityUtil.dip2px(105));
            srl_content.setOnRefreshListener(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // mContext holds the activity from attach until onDestroy; onFaild uses it for the Toast.
        mContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        mContext = null;
        super.onDestroy();
    }

    /**
     * @Description 获取fragment 的resid
     * @return
     */
    protected abstract int getContentResId();

    /**
     * @Description 初始换view
     */
    protected abstract void initView();

    /**
     * @Description 加载数据
     * @param result
     */
    protected abstract void loadDataOnce(JSONObject result) throws Exception;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        converView = (ViewGroup) inflater.inflate(this.getContentResId(), container, false);
        isLoadDataSuccess = false;
        this.initView();
        return converView;
    }

    /**
     * @Description 根据id查找
     * @param id
     */
    protected <T extends View> T findViewById(int id) {
        // The cast is unchecked, so asking for the wrong T throws ClassCastException where the
        // caller assigns the result. It also needs converView, which exists only after inflation.
        @SuppressWarnings("unchecked")
        T view = (T) converView.findViewById(id);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSuccess(JSONObject result) {
        // Once a result has been applied, later results, such as those from a refresh, do nothing
        // until the view is recreated.
        if (!isLoadDataSuccess) {
            try {
                loadDataOnce(result);
                isLoadDataSuccess = true;
            } catch (Exception e) {
                // A failure leaves the flag false, so the next result is tried again. The
                // exception goes to the tracking helper.
                isLoadDataSuccess = false;
                e.printStackTrace();
                TrackingHelper.trkExceptionInfo("onSuccess",e);
            }
        }
    }

    @Override
    public void onFaild(String msg) {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(msg)) Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh() {
        // The indicator is closed before the refresh action runs.
        ViewHelperUtil.setRefreshLayoutClose(srl_content, getActivity());
        if (onRefreshAction != null) onRefreshAction.run();
    }
}
