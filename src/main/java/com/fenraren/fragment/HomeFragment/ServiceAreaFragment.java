/*
 * Shows the stored menu items of category "4" in the customer grid and of category "5" in the life
 * grid, and lets the user toggle an edit mode in which both grids show add controls. Each time the
 * fragment is shown it reloads both adapters from the database, then shows either the content or a
 * retry view when both lists are empty. Tapping retry asks the menu manager for an update, opens a
 * progress dialog and starts a thread that polls the database until items appear. The thread never
 * touches views; it posts message codes to the handler, which reloads the grids or hides the retry
 * view.
 */
package com.fenraren.fragment.HomeFragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.fenraren.DwImg;
import com.fenraren.R;
import com.fenraren.adapter.OperateGridViewAdapter;
import com.fenraren.common.LogEx;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.dialog.CustomAlertDialog;
import com.fenraren.manager.DialogManager;
import com.fenraren.manager.LoadingDataManager;
import com.fenraren.manager.MenuManager;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ServiceAreaLayout;

public class ServiceAreaFragment extends BaseFragment {
    private ServiceAreaLayout sal_customer, sal_life;
    private DBhelperManager_operatemenu dbm;

    private OperateGridViewAdapter customer_Adapter;
    private OperateGridViewAdapter service_Adapter;

    private ProgressDialog dialog;

    private boolean isCrash;

    private static final String PageName = "服务专区";

    /**
     * Bound to the thread that creates the fragment. Code 1 hides the retry view, 2 shows a "no
     * data" tip, and 3 reloads both adapters and redraws; the polling thread sends 3 before 1 so
     * the lists are refilled before the retry view goes away.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    loadingDataManager.hidenLoadingView();
                    break;
                case 2:

                    CustomAlertDialog.ShowTipsOne(mContext, "未请求到数据");
                    break;
                case 3:
                    getDataAndDataCount();
                    notifyDataSetChanged();
                    break;
            }
        };
    };

    /**
     * A long press on an item in either grid toggles edit mode and then syncs the parent's finish
     * bar with the new mode; returning true consumes the press so no ordinary click follows it.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            changeModifyView();
            setFinishBar(isModifyModel);
            return true;
        }
    };

    public ServiceAreaFragment() {
        super();
    }

    /**
     * 加载Fragment的构造函数
     *
     * @param FragmentId
     */
    public ServiceAreaFragment(int FragmentId) {
        super(FragmentId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogEx.d("ServiceAreaFragment", "onCreate :" + savedInstanceState);
        }
        setContView(R.layout.act_servicearea);
    }

    @Override
    public void onCreatingView(Bundle savedInstanceState) {

        if (isCrash) {
            return;
        }
        // Views, adapters and the first-visit tip are wired only when isFromCreate is set, so
        // later calls reuse the same adapters, while the retry view below is rebuilt on every
        // call.
        if (isFromCreate) {
            sal_customer = (ServiceAreaLayout) findViewById(R.id.sal_customer);
            sal_life = (ServiceAreaLayout) findViewById(R.id.sal_life);
            dbm = DBhelperManager_operatemenu.getInstance(mContext);
            menuManager = MenuManager.getInstance(mContext);
            customer_Adapter = sal_customer.GetAdapter();
            service_Adapter = sal_life.GetAdapter();
            customer_Adapter.setItemLongClickListener(longClickListener);
            service_Adapter.setItemLongClickListener(longClickListener);
            boolean isTipsClick = DwImg.isTipsClick(mContext, PageName);
            if (!isTipsClick) {
                parentActivity.setMenuPopup();
                DwImg.show(mContext, PageName, R.drawable.iv_tips_servicearea);
            }

        }

        ViewGroup ll_content = (ViewGroup) findViewById(R.id.ll_content);

        View ms_main = findViewById(R.id.sv_main);

        // The dialog is assigned before the thread starts because the thread's loop reads
        // dialog.isShowing(); the dialog is cancelable, so dismissing it ends the polling after
        // the current five-second sleep.
        loadingDataManager = LoadingDataManager.addLoadingManager(mContext, ll_content,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuManager.requestMenuToUpdate();
                        dialog = ProgressDialog.show(parentActivity, "", "请稍候...", true, true);
                        new requestMenuDateThread().start();
                    }
                }, ms_main);

    }

    /**
     * With both lists empty only the retry view is shown. Otherwise, if edit mode is already on,
     * checkCanModify is run again on the fresh lists, because setDatas has just replaced the lists
     * it last saw.
     */
    private void loadingDataWithView() {
        if (getDataAndDataCount() == 0) {
            if (loadingDataManager != null) {
                loadingDataManager.showLoadingView();
            }

        } else {
            if (isModifyModel) {
                menuManager.checkCanModify(customer_Adapter.getDatas());
                menuManager.checkCanModify(service_Adapter.getDatas());
            }
            notifyDataSetChanged();
            if (loadingDataManager != null) {
                loadingDataManager.hidenLoadingView();
            }

        }

    }

    /**
     * Refills both adapters and returns the combined size without notifying them. A null list
     * counts as 0, so 3 customer items and a null life list give 3.
     */
    private int getDataAndDataCount() {
        customer_Adapter.setDatas(dbm.selectByMenuCategory("4"));
        service_Adapter.setDatas(dbm.selectByMenuCategory("5"));
        int customCount = 0;
        int lifeCount = 0;
        if (customer_Adapter.getDatas() != null) {
            customCount = customer_Adapter.getDatas().size();
        }
        if (service_Adapter.getDatas() != null) {
            lifeCount = service_Adapter.getDatas().size();
        }
        return customCount + lifeCount;
    }

    /**
     * Counts the stored items of one category without touching the adapters. A null list counts
     * as 0.
     */
    private int countMenuCategory(String category) {
        List<?> datas = dbm.selectByMenuCategory(category);
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCrash) {
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isCrash) {
            return;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isCrash) {
            return;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (isCrash) {
            return;
        }

    }

    /**
     * Both the parent's add button and its finish button get the same toggle, so each flips the
     * mode instead of setting a fixed one; setFinishBar runs last so the bar matches the mode
     * after the reload.
     */
    @Override
    void onFragmentShow() {
        loadingDataWithView();
        parentActivity.setOnAddMenuListener(new View.OnClickListener() {
            // 进入修改菜单

            @Override
            public void onClick(View v) {
                changeModifyView();
            }

        });
        parentActivity.setOnAddMenuFinnishListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeModifyView();
            }
        });


        setFinishBar(isModifyModel);

    }

    @Override
    void onFragmentHidden() {
    }

    private void notifyDataSetChanged() {
        customer_Adapter.notifyDataSetChanged();
        service_Adapter.notifyDataSetChanged();

    }

    /**
     * Editable items are counted before the mode flips. Only when entering edit mode with zero
     * editable items, for example counts 0 and 0 while going from false to true, is the customer
     * adapter told via notifyCanModifyEmpty; leaving edit mode never calls it.
     */
    private void changeModifyView() {
        int count = menuManager.checkCanModify(customer_Adapter.getDatas())
                + menuManager.checkCanModify(service_Adapter.getDatas());

        isModifyModel = !isModifyModel;

        if (count == 0 && isModifyModel == true) {

            customer_Adapter.notifyCanModifyEmpty();

        }

        customer_Adapter.setShowAdd(isModifyModel);
        service_Adapter.setShowAdd(isModifyModel);
        notifyDataSetChanged();
    }

    /**
     * Returns false while dbm is still unset, that is before the first onCreatingView, so the
     * caller can tell nothing was loaded; unlike loadingDataWithView it leaves the retry view
     * alone.
     */
    @Override
    public boolean requestData() {
        if (dbm != null) {
            customer_Adapter.setDatas(dbm.selectByMenuCategory("4"));
            service_Adapter.setDatas(dbm.selectByMenuCategory("5"));
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Forces edit mode off and hides the add controls; returns false if the adapters do not exist
     * yet.
     */
    @Override
    public boolean updateView() {
        isModifyModel = false;

        if ((customer_Adapter != null) && (service_Adapter != null)) {
            customer_Adapter.setShowAdd(isModifyModel);
            service_Adapter.setShowAdd(isModifyModel);
            setFinishBar(isModifyModel);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public String getPageName() {
        return PageName;
    }

    class requestMenuDateThread extends Thread {
        private int datacount = 0;

        public void run() {
            // The do-while sleeps five seconds before the first count, then repeats while the
            // count is 0, the dialog is still showing and the manager reports no update. If items
            // arrive 12 s after the start, the checks at 5 s and 10 s see 0 and the check at 15 s
            // ends the loop.
            do {
                try {
                    sleep(5000);
                    // countMenuCategory only reads counts, so this background thread does not
                    // replace adapter lists. An exception here keeps the previous count for the
                    // loop test.
                    datacount = countMenuCategory("4") + countMenuCategory("5");
                    LogEx.d("refresh", "正在请求..");
                } catch (Exception e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("run", e);
                }
            } while (datacount == 0 && dialog.isShowing() && !menuManager.isUpdate());
            // The no-data tip (code 2) is also posted when the loop ends because the dialog was
            // dismissed or the manager reported an update while the tables were still empty.
            DialogManager.tryCloseDialog(parentActivity, dialog);

            if (datacount > 0) {
                menuManager.setIsUpdateFromNet(false);
                handler.sendEmptyMessage(3);
                if (loadingDataManager != null) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                handler.sendEmptyMessage(2);
            }
            this.interrupt();

        }
    }

}
