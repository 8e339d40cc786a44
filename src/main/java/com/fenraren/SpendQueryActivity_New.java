/*
 * Shows a fixed list of spending-query menu entries in a ListView and lets the user switch the
 * list in and out of an edit mode. The static initData builds the entries into the shared static
 * menuInfos and saves them with dbm.insert, and onCreate calls it before intiView so the adapter
 * is built over the newly filled list. A long press on an item, the base class's add-to-more
 * callback and its finish callback all go through changeModifyView. That method flips
 * isModifyModel, passes it to the adapter and redraws the list. Because menuInfos is static, every
 * instance reads the same list, and each initData call replaces it.
 */
package com.fenraren;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenraren.adapter.BusinessDetailAdapter;
import com.fenraren.app.BaseHeadBarActivity;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.manager.MenuManager;
import com.fenraren.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class SpendQueryActivity_New extends BaseHeadBarActivity {

    private ListView lv_content;

    /**
     * Static, so the list outlives any one activity, and each initData call assigns a new list.
     * The adapter is given whichever list is current when intiView runs.
     */
    private static List<OperateMenuInfo> menuInfos;
    /**
     * Both managers are static and are fetched from the application instance when the class is
     * initialized. They are shared by every instance and by the static initData.
     */
    private static MenuManager menuManager = MenuManager.getInstance(GdctApplication.getInstance());
    private static DBhelperManager_operatemenu dbm = DBhelperManager_operatemenu.getInstance(GdctApplication.getInstance());

    /**
     * Starts false in onCreate and is flipped only in changeModifyView.
     */
    private boolean isModifyModel;

    private BusinessDetailAdapter adapter;
    
    private final static String PageName = "消费查询";
	
    /**
     * Toggles the mode first and then passes the new value to setFinishBar, so the head bar
     * reflects the state after the flip. Returning true consumes the long press, so no ordinary
     * click follows it.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            changeModifyView();
            setFinishBar(isModifyModel);
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lv_content = (ListView) findViewById(R.id.lv_content);

        isModifyModel = false;

        // initData must run before intiView because the adapter is constructed with menuInfos.
        // Calling intiView first would hand it a list that is still null on the first launch.
        initData();
        intiView();
    }

    private void intiView() {
        adapter = new BusinessDetailAdapter(this, menuInfos);
        // Long presses on item children reach longClickListener through this adapter hook.
        adapter.setChildLongClickListener(longClickListener);
        lv_content.setAdapter(adapter);
    }
    /**设置默认数据*/
    public static void initData() {
        // These shared values are set on every entry. The entries therefore differ only in id,
        // name, icon path and target component.
        final String LocalMenuCategory = "-1";
        final boolean isCanDelete = true;
        final String type = "3";
        final String isLogin = "1";
        final String weight = "999";
        // The host comes from a string resource and is prefixed to each icon path.
        final String host = GdctApplication.getInstance().getString(R.string.web_host);


        // A new list on each call keeps repeated calls from piling up entries in memory. Ids are
        // all negative, from -3 to -9.
        menuInfos = new ArrayList<>();
        OperateMenuInfo menuInfo = new OperateMenuInfo();
        menuInfo.setId(-3);
        menuInfo.setName("流量查询");
        menuInfo.setType(type);
        menuInfo.setMenuCategory(LocalMenuCategory);
        menuInfo.setIsLogin(isLogin);
        menuInfo.setIcon_Url(host + "/MOManager/download/menu/1439368424596.png");
        menuInfo.setComponentName("com.fenraren.Act_FlowDetail");
        menuInfo.setCanDelete(isCanDelete);
        menuInfo.setWeight(weight);
        menuInfos.add(menuInfo);


        // Exactly one of these two entries is added. Post-paid users get id -4 opening
        // ChargeBillListActivity, and everyone else gets id -9 opening Act_PrepayFeeBill. The list
        // therefore always holds six entries: -3, then -4 or -9, then -5 to -8.
        if (CommonUtil.isAfterPaidUser(GdctApplication.getInstance())) {
            menuInfo = new OperateMenuInfo();
            menuInfo.setId(-4);
            menuInfo.setName("账单查询");
            menuInfo.setType(type);
            menuInfo.setMenuCategory(LocalMenuCategory);
            menuInfo.setIsLogin(isLogin);
            menuInfo.setIcon_Url(host + "/MOManager/download/menu/1439368624617.png");
            menuInfo.setComponentName("com.fenraren.ChargeBillListActivity");
            menuInfo.setCanDelete(isCanDelete);
            menuInfo.setWeight(weight);
            menuInfos.add(menuInfo);
        } else {
            menuInfo = new OperateMenuInfo();
            menuInfo.setId(-9);
            menuInfo.setName("扣费清单");
            menuInfo.setType(type);
            menuInfo.setMenuCategory(LocalMenuCategory);
            menuInfo.setIsLogin(isLogin);
            menuInfo.setIcon_Url(host + "/MOManager/download/menu/1460425524720.png");
            menuInfo.setComponentName("com.fenraren.Act_PrepayFeeBill");
            menuInfo.setCanDelete(isCanDelete);
            menuInfo.setWeight(weight);
            menuInfos.add(menuInfo);
        }

        menuInfo = new OperateMenuInfo();
        menuInfo.setId(-5);
        menuInfo.setName("消费清单");
        menuInfo.setType(type);
        menuInfo.setMenuCategory(LocalMenuCategory);
        menuInfo.setIsLogin(isLogin);
        menuInfo.setIcon_Url(host + "/MOManager/download/menu/1439368654437.png");
        menuInfo.setComponentName("com.fenraren.SpendListActivity");
        menuInfo.setCanDelete(isCanDelete);
        menuInfo.setWeight(weight);
        menuInfos.add(menuInfo);

        menuInfo = new OperateMenuInfo();
        menuInfo.setId(-6);
        menuInfo.setName("流量卡账户余量查询");
        menuInfo.setType(type);
        menuInfo.setMenuCategory(LocalMenuCategory);
        menuInfo.setIsLogin(isLogin);
        menuInfo.setIcon_Url(host + "/MOManager/download/menu/1439369216354.png");
        menuInfo.setComponentName("com.fenraren.Act_3GFlowQurey");
        menuInfo.setCanDelete(isCanDelete);
        menuInfo.setWeight(weight);
        menuInfos.add(menuInfo);

        menuInfo = new OperateMenuInfo();
        menuInfo.setId(-7);
        menuInfo.setName("流量卡充量记录查询");
        menuInfo.setType(type);
        menuInfo.setMenuCategory(LocalMenuCategory);
        menuInfo.setIsLogin(isLogin);
        menuInfo.setIcon_Url(host + "/MOManager/download/menu/1439369328022.png");
        menuInfo.setComponentName("com.fenraren.Act_3GCardQuery");
        menuInfo.setCanDelete(isCanDelete);
        menuInfo.setWeight(weight);
        menuInfos.add(menuInfo);


        menuInfo = new OperateMenuInfo();
        menuInfo.setId(-8);
        menuInfo.setName("充缴记录");
        menuInfo.setType(type);
        menuInfo.setMenuCategory(LocalMenuCategory);
        menuInfo.setIsLogin(isLogin);
        menuInfo.setIcon_Url(host + "/MOManager/download/menu/1439368289137.png");
        menuInfo.setComponentName("com.fenraren.Act_Charge_Log");
        menuInfo.setCanDelete(isCanDelete);
        menuInfo.setWeight(weight);
        menuInfos.add(menuInfo);


        // All six entries go to the database in a single insert call, after the list is complete.
        dbm.insert(menuInfos);
    }

    @Override
    protected String getHeadTitle() {
        return PageName;
    }

    @Override
    protected void afterAddToMoreClick() {
        // Like the finish-bar callback further down, this base-class hook only toggles edit mode.
        changeModifyView();
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_spendquery;
    }

    /**
     * 切换修改模式，并刷新界面
     */
    private void changeModifyView() {
        // When the manager's check returns 0, the adapter is told before the mode flips. The
        // toggle goes ahead either way.
        int count = menuManager.checkCanModify(menuInfos);
        if (count == 0) {
            adapter.notifyCanModifyEmpty();
        }

        // This is a toggle, not a set, so calls alternate. A long press from false enters edit
        // mode, and the next finish click brings it back to false.
        isModifyModel = !isModifyModel;
        adapter.setIsModifyModel(isModifyModel);
        adapter.notifyDataSetChanged();

        // The manager is marked as modified on every toggle, including when leaving edit mode.
        menuManager.setMenuIsModify(true);
    }

    @Override
    protected void afterMenuFinnishClick() {
        changeModifyView();
    }
}
