/*
 * An activity that shows the user's ordered products on four swipeable tabs, each an
 * OrderedBusinessFragment loaded by its own background task. onCreate runs initView, initFragment
 * and initData in that order: initFragment needs ttb_main from initView, and initData needs the
 * titles list that initFragment builds. Each fragment gets a callback that starts its task, and
 * the task's onPostExecute hands the result to that fragment's setData. Three tasks query products
 * and trim them by status or detail type; YouHuiAsyn instead maps ReDianBean records into
 * MyProduct. An optional "title" intent extra picks the tab shown first.
 */
package com.fenraren.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.fenraren.R;
import com.fenraren.adapter.ListFragmentAdapter;
import com.fenraren.app.BaseLeftTitleFragmentActivity;
import com.fenraren.asynctask.BaseAsyncTaskDialog;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.MyProduct;
import com.fenraren.bean.ReDianBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.DateUitls;
import com.fenraren.view.TabTitleBar;

import java.util.ArrayList;
import java.util.List;

public class Act_MainBusiness extends BaseLeftTitleFragmentActivity {
    /**
     * Also the offscreen page limit; with four pages this keeps every fragment alive once created.
     */
    public static final int PageCount = 4;
    public static final String PageName = "已订业务";

    public static final String PageTitle_YOUHUI = "套餐优惠";
    public static final String PageTitle_BaseFunction = "基本功能";
    public static final String PageTitle_VALUEADDBUSINESS = "增值业务";
    public static final String PageTitle_FLOWPACKAGE = "流量包";

    private ViewPager vp_main;
    private TabTitleBar ttb_main;
    private ListFragmentAdapter adapter;
    private List<OrderedBusinessFragment> fragmentList;
    private OrderedBusinessFragment baseFunctionFrag;
    private OrderedBusinessFragment flowPackageFrag;
    private OrderedBusinessFragment valueAddBusinessFrag;
    private OrderedBusinessFragment youHuiFrag;
    private List<String> titles;
    /**
     * Passed as the last argument of every MyProductNew query in this activity.
     */
    private static final String statusFlag = "1";

    private void initView() {
        // v_line_down is inherited from the base activity and hidden for this screen.
        v_line_down.setVisibility(View.GONE);
        ttb_main = (TabTitleBar) findViewById(R.id.ttb_main);
        vp_main = (ViewPager) findViewById(R.id.vp_main);

        switchToMidTitle();
    }

    /**
     * The order of titles must match the order of fragmentList, because tab index i selects
     * fragment i; each fragment also uses its title as its refresh-flag key.
     */
    private void initFragment() {
        titles = new ArrayList<>();
        titles.add(PageTitle_YOUHUI);
        titles.add(PageTitle_BaseFunction);
        titles.add(PageTitle_VALUEADDBUSINESS);
        titles.add(PageTitle_FLOWPACKAGE);

        ttb_main.setData(titles);
        fragmentList = new ArrayList<>();

        baseFunctionFrag = new OrderedBusinessFragment();
        valueAddBusinessFrag = new OrderedBusinessFragment();
        flowPackageFrag = new OrderedBusinessFragment();
        youHuiFrag = new OrderedBusinessFragment();

        // This page always shows its cancellable dialog and gets an empty business process title,
        // so its "more" link has no parent name.
        youHuiFrag.setInitDataAction(Act_MainBusiness.this, new OrderedBusinessFragment.iFreshData() {
            @Override
            public void update(boolean isDoInBackground) {
                new YouHuiAsyn(Act_MainBusiness.this).showBackCancelDialog().Execute();
            }
        }, titles.get(0), "");

        baseFunctionFrag.setInitDataAction(Act_MainBusiness.this, new OrderedBusinessFragment.iFreshData() {
            @Override
            public void update(boolean isDoInBackground) {
                // The dialog flag is the inverse of isDoInBackground: an onResume load passes
                // true, so no dialog; a tap on refresh or a reload after unsubscribing passes
                // false, so the dialog shows.
                new BaseFunctionAsyn(Act_MainBusiness.this).setDialog(null, !isDoInBackground, false).Execute();
            }
        }, titles.get(1), "业务申请");

        valueAddBusinessFrag.setInitDataAction(Act_MainBusiness.this, new OrderedBusinessFragment.iFreshData() {
            @Override
            public void update(boolean isDoInBackground) {
                new ValueAddBusinessAsyn(Act_MainBusiness.this).setDialog(null, !isDoInBackground, false).Execute();
            }
        }, titles.get(2), "增值业务");

        flowPackageFrag.setInitDataAction(Act_MainBusiness.this, new OrderedBusinessFragment.iFreshData() {
            @Override
            public void update(boolean isDoInBackground) {
                new FlowPackageAsyn(Act_MainBusiness.this).setDialog(null, !isDoInBackground, false).Execute();
            }
        }, titles.get(3), "流量专区");

        fragmentList.add(youHuiFrag);
        fragmentList.add(baseFunctionFrag);
        fragmentList.add(valueAddBusinessFrag);
        fragmentList.add(flowPackageFrag);

        adapter = new ListFragmentAdapter<>(getSupportFragmentManager(), fragmentList);
        vp_main.setOffscreenPageLimit(PageCount);
        vp_main.setAdapter(adapter);
        ttb_main.setViewPager(vp_main);
    }

    /**
     * Selects the first tab whose title equals the "title" extra; with no extra, an empty one or
     * no match, the ViewPager stays on its default page.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                for (int i = 0; i < titles.size(); i++) {
                    if (title.equals(titles.get(i))) {
                        ttb_main.setCurrentItem(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Loads products for the flow package tab and keeps only those with status "1" and a detail
     * type of 1, 2, 4, 5, 6, 7 or 8. For example, [status 1 type 2, status 1 type 3, status 2 type
     * 1] leaves only the first.
     */
    class FlowPackageAsyn extends BaseAsyncTaskDialog<List<MyProduct>> {

        public FlowPackageAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected List<MyProduct> doInBackground(String... params) {
            SaveGdctApi gdctApi = new SaveGdctApi(mContext);
            List<MyProduct> allList = gdctApi.MyProductNew("1", "", "", statusFlag);
            if (allList != null) {
                for (int i = 0; i < allList.size(); i++) {
                    MyProduct p = allList.get(i);
                    boolean isflow = false;
                    if ("1".equals(p.getStatus()) && !TextUtils.isEmpty(p.getDetailType())) {
                        switch (p.getDetailType()) {
                            case "1":
                            case "2":
                            case "4":
                            case "5":
                            case "6":
                            case "7":
                            case "8":
                                isflow = true;
                                break;
                            default:
                                isflow = false;
                                break;
                        }
                    }
                    if (!isflow) {
                        allList.remove(p);
                        // Removing shifts the next element into index i, so i steps back to check
                        // that element on the next pass.
                        --i;
                    }
                }
            }
            // A null result from the API is passed on as null, which the fragment shows as its
            // loading state.
            return allList;
        }

        @Override
        protected void onPostExecute(List<MyProduct> myProducts) {
            super.onPostExecute(myProducts);
            flowPackageFrag.setData(myProducts);
        }
    }

    /**
     * Merges two queries and drops status "2" entries. It returns null only when both queries
     * return null. If one returns null and the other returns [a status 1, b status 2], the result
     * is [a].
     */
    class ValueAddBusinessAsyn extends BaseAsyncTaskDialog<List<MyProduct>> {

        public ValueAddBusinessAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected List<MyProduct> doInBackground(String... params) {
            SaveGdctApi gdctApi = new SaveGdctApi(mContext);
            List<MyProduct> duanxinbaoList = gdctApi.MyProductNew("", "3", "", statusFlag);
            List<MyProduct> zhenzhiyewuList = gdctApi.MyProductNew("3", "", "", statusFlag);
            List<MyProduct> valueAddBusinessList = null;
            if (duanxinbaoList != null || zhenzhiyewuList != null) {
                valueAddBusinessList = new ArrayList<>();
                add(valueAddBusinessList, duanxinbaoList);
                add(valueAddBusinessList, zhenzhiyewuList);
                return selectOrdered(valueAddBusinessList);
            }
            return valueAddBusinessList;
        }

        @Override
        protected void onPostExecute(List<MyProduct> myProducts) {
            super.onPostExecute(myProducts);
            valueAddBusinessFrag.setData(myProducts);
        }
    }

    /**
     * The result of a single query, with status "2" entries removed; null stays null.
     */
    class BaseFunctionAsyn extends BaseAsyncTaskDialog<List<MyProduct>> {

        public BaseFunctionAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected List<MyProduct> doInBackground(String... params) {
            SaveGdctApi gdctApi = new SaveGdctApi(mContext);
            return selectOrdered(gdctApi.MyProductNew("2", "", "", statusFlag));
        }

        @Override
        protected void onPostExecute(List<MyProduct> myProducts) {
            super.onPostExecute(myProducts);
            baseFunctionFrag.setData(myProducts);
        }
    }

    /**
     * Skips a null list so that one failed query does not stop the merge.
     */
    private void add(List<MyProduct> base, List<MyProduct> toadd) {
        if (toadd != null) {
            base.addAll(toadd);
        }
    }

    // 去掉状态为2的产品
    private List<MyProduct> selectOrdered(List<MyProduct> allProducts) {
        // The null check sits in the loop condition, so a null list is returned unchanged. i--
        // after remove keeps the shifted element in view: [x status 2, y status 2, z status 1]
        // removes x, steps back to index 0, removes y, and leaves [z].
        for (int i = 0; allProducts != null && i < allProducts.size(); i++) {
            if ("2".equals(allProducts.get(i).getStatus())) {
                allProducts.remove(i);
                i--;
            }
        }
        return allProducts;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three init steps depend on each other's fields, so their order must stay as it is.
        initView();//初始化View
        initFragment();//初始化Fragment
        initData();//初始化外部传递进来的数据
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_main_business;
    }

    @Override
    protected String getLeftTitle() {
        return PageName;
    }

    /**
     * On error code "00" the response is converted to products. Any other code passes null, which
     * the fragment treats as loading. A null response leaves the fragment unchanged.
     */
    class YouHuiAsyn extends BaseAsyncTaskDialog<JsonBean> {

        public YouHuiAsyn(Context mContext) {
            super(mContext);
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi gdctApi = new SaveGdctApi(mContext);
            return gdctApi.SaveapiWDYH();
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            super.onPostExecute(jsonBean);
            if (jsonBean != null) {
                if ("00".equals(jsonBean.getErrorcode())) {
                    List<ReDianBean> list = ResponseJson.getReDianBeanList(jsonBean);
                    youHuiFrag.setData(mappingReDianBeanFromMyProduct(list));
                } else {
                    youHuiFrag.setData(null);
                }
            }
        }
    }

    /**
     * The ids come straight from ReDianBean, so the fragment's "-2" checks decide whether these
     * rows get sorting and an unsubscribe button. Detail becomes desc, shown as the end time, and
     * inCome becomes usedesc, shown as the start time. A null input gives an empty list, so the
     * empty view appears.
     */
    private List<MyProduct> mappingReDianBeanFromMyProduct(List<ReDianBean> beans) {
        List<MyProduct> products = new ArrayList<>();
        if (beans != null) {
            for (ReDianBean b : beans) {
                MyProduct p = new MyProduct();
                p.setId(b.getId());
                p.setName(b.getServiceName());
                p.setDesc(FormatTime(b.getDetail()));
                p.setUsedesc(FormatTime(b.getInCome()));
                products.add(p);
            }
        }
        return products;
    }

    private String FormatTime(String time) {
        // Reformats a yyyyMMddHHmmss timestamp into the dotted yyyy.MM.dd form, dropping the time
        // of day.
        return DateUitls.translate(time, "yyyyMMddHHmmss", "yyyy.MM.dd");
    }
}
