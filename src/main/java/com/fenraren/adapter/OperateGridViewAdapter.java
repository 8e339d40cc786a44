/*
 * Feeds a grid of OperateMenuInfo entries and renders each cell in one of three modes chosen by
 * flags: normal mode shows hot/new badges and opens the entry on click, delete mode (toggled by
 * long press) shows a delete mark and removes the entry on click, and add mode shows an add/remove
 * icon that flips the entry's user-added flag in MenuManager. getCount pads the list up to
 * DisplayMinCount, so trailing cells are inflated with no data; with square layout that minimum is
 * rounded up to whole rows. For type "2" entries, install state and progress from
 * BreakPointDownLoadManager decide the dimming, the progress bar and what a click does. Toasts are
 * raised by posting message codes to a Handler.
 */
package com.fenraren.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.common.MainTransfer;
import com.fenraren.listener.ExtraListener;
import com.fenraren.manager.BreakPointDownLoadManager;
import com.fenraren.manager.MenuManager;
import com.fenraren.net.AsyncImageNewLoader;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.DensityUtil;
import com.fenraren.util.PackageUtil;
import com.fenraren.util.ViewHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class OperateGridViewAdapter extends BaseAdapter {
    public final static String TAG = "OperateGridViewAdapter";
    /**
     * Resolved once when the class loads, through the application instance, so GdctApplication
     * must exist before this class is first used.
     */
    public final static int gridnine_title_color = GdctApplication.getInstance().getResources().getColor(R.color.gridnine_title_color);
    public final static int newfunct_title_color = GdctApplication.getInstance().getResources().getColor(R.color.newfunct_title_color);
    public final static int newfunct_detail_color = GdctApplication.getInstance().getResources().getColor(R.color.newfunct_detail_color);

    private LayoutInflater mInflater;
    private Context mContext;
    private ExtraListener beforeDeleteListener;// 删除监听
    private ExtraListener afterLongClickListener;// 长按监听
    private ExtraListener afterClickListener;// 点击监听
    private MenuManager menuManager;
    private View.OnClickListener afterDeleteListener;// 删除之后监听
    /**
     * Minimum cell count reported by getCount; recomputed from list size and ColumnNum by
     * setSquareLayout and notifyDataSetChanged.
     */
    private int DisplayMinCount;
    private boolean CanChangeDisplayMinCount = true;// 是否可以重新定义
    private List<OperateMenuInfo> mList;
    private int itemLayoutResId;// gridview item布局文件id
    private boolean isCanShowDeleteView;// 长按之后是否可以显示删除按钮，false:不显示
    /**
     * Delete mode; getView checks it before isShowAdd, so it wins when both are set.
     */
    private boolean isShowDelete = false;
    private boolean isShowAdd = false;
    private boolean isOnlyShowUserAddMenu = false;// 只显示用户添加过的菜单
    private boolean isCanDeleteLastOne = true;// 是否可以删完应用
    private boolean isSquareLayout = false;// 是否需要拉伸girdview为正方形
    private int ColumnNum;// 列数

    /**
     * Screen width minus 1dp per gap between columns; stays 0 until setSquareLayout runs, which
     * leaves square sizing off.
     */
    private int totalWindowWidth = 0;

    private int defaultIconResId = R.drawable.icon_default_44x44;

    /**
     * Preference file in which ItemClicked stores a flag per entry id and isItemClicked reads it
     * back.
     */
    private static final String SharedPref_HotNew = "HotNew";
    private static final int SharedPref_HotNew_Mode = Context.MODE_PRIVATE;

    public List<OperateMenuInfo> getDatas() {
        return mList;
    }

    public void setDatas(List<OperateMenuInfo> list) {
        this.mList = list;
    }

    public void setDefaultIconResId(int defaultIconResId) {
        this.defaultIconResId = defaultIconResId;
    }

    /**
     * Must run after the list is set because it uses mList.size(). Example: 10 entries, 4 columns
     * gives 10 % 4 = 2 (one extra row) plus 10 / 4 = 2 rows, so DisplayMinCount = 4 * 3 = 12 and
     * two blank cells fill the last row.
     */
    public void setSquareLayout(int columnNum) {
        isSquareLayout = true;
        this.ColumnNum = columnNum;

        // Example: 1080px screen, 4 columns, 1dp = 3px gives 1080 - 3 * 3 = 1071px shared by the
        // columns.
        totalWindowWidth = GdctApplication.getInstance().getWid() - DensityUtil.dip2px(1) * (ColumnNum - 1);
        if (ColumnNum > 0)
            DisplayMinCount = ColumnNum * ((mList.size() % ColumnNum > 0 ? 1 : 0) + (mList.size() / ColumnNum));
    }

    /**
     * Recomputes the padding with the same row rounding before refreshing, unless
     * CanChangeDisplayMinCount is false or no column count was set, in which case the current
     * DisplayMinCount is kept.
     */
    public void notifyDataSetChanged() {
        if (CanChangeDisplayMinCount)
            if (ColumnNum > 0)
                DisplayMinCount = ColumnNum * ((mList.size() % ColumnNum > 0 ? 1 : 0) + (mList.size() / ColumnNum));

        super.notifyDataSetChanged();
    }

    /**
     * A null list is replaced by an empty one so getCount and the listeners can use mList;
     * DisplayMinCount is the initial padding until a column count is set.
     */
    public OperateGridViewAdapter(List<OperateMenuInfo> mList, Context context, boolean isCanShowDeleteView, int ItemLayoutResId, int DisplayMinCount) {
        if (mList == null)
            mList = new ArrayList<OperateMenuInfo>();
        this.mList = mList;
        this.isCanShowDeleteView = isCanShowDeleteView;
        this.itemLayoutResId = ItemLayoutResId;
        this.DisplayMinCount = DisplayMinCount;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        menuManager = MenuManager.getInstance(mContext);
    }

    @Override
    public int getCount() {
        // Example: 5 entries with DisplayMinCount 8 reports 8 cells; positions 5 to 7 get a null
        // item and render as blank cells.
        int count = 0;
        if (mList == null)// mList为空则返回0
            count = 0;
        else if (DisplayMinCount > mList.size())// 若mList数量小于
                                           // DisplayMinCount，则返回DisplayMinCount
            count = DisplayMinCount;
        else
            count = mList.size();// 否则返回mList数量

        return count;
    }

    @Override
    public OperateMenuInfo getItem(int position) {
        OperateMenuInfo pi = null;
        if (mList != null && position < mList.size())
            pi = mList.get(position);
        return pi;
    }

    @Override
    public long getItemId(int position) {
        // Blank padding cells and an empty adapter report -1.
        return isEmpty() ? -1 : (getItem(position) == null ? -1 : getItem(position).getId());
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OperateMenuInfo menuInfo = getItem(position);
        // Blank cells always get a freshly inflated view, so they never keep a recycled view's
        // tag, listeners or icons from a real entry.
        if (convertView == null || menuInfo == null) {
            convertView = mInflater.inflate(itemLayoutResId, parent, false);
        }

        // Applied to blank cells too, so the padded last row keeps the same cell size.
        if (isSquareLayout) {// 设置区域为正方形
            setSquareWidthHeight(convertView);
        }

        if (menuInfo != null) {
            convertView.setTag(R.id.operatemenuinfo, menuInfo);
            // Listeners are set again on each bind because a recycled view may carry the ones from
            // another mode.
            convertView.setOnClickListener(itemListener);
            convertView.setOnLongClickListener(itemLongClickListener);

            ImageView msg = ViewHolder.get(convertView, R.id.iv_msg);
            View v_delete = ViewHolder.get(convertView, R.id.iv_delete);
            ImageView icon = ViewHolder.get(convertView, R.id.iv_icon);
            ImageView iv_pause = ViewHolder.get(convertView, R.id.iv_pause);// 暂停按钮
            ImageView iv_add = ViewHolder.get(convertView, R.id.iv_add);
            TextView title = ViewHolder.get(convertView, R.id.tv_title);
            ProgressBar pb_line = ViewHolder.get(convertView, R.id.pb_downline);
            TextView detail = ViewHolder.get(convertView, R.id.tv_detail);

            // Both icons are hidden first so a recycled view never shows a stale mark; the mode
            // branches below show them again where needed.
            showView(v_delete, false);// 先隐藏，如果长按再显示
            showView(iv_add, false);
            // In delete mode only deletable entries respond to a click, and the click deletes
            // instead of opening; the long-click listener stays, so a long press can leave the
            // mode.
            if (isShowDelete) {// 删除方式
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
                showView(msg, false);
                if (menuInfo.isCanDelete()) {
                    showView(v_delete, true);
                    convertView.setOnClickListener(deleteListener);
                }

            } else if (isShowAdd) {
                // In add mode deletable entries show an icon that matches their current user-added
                // state; other entries lose their click action. If the layout has no iv_add, the
                // normal item listener stays.
                showView(msg, false);
                if (iv_add != null) {
                    if (menuInfo.isCanDelete()) {
                        iv_add.setVisibility(View.VISIBLE);
                        convertView.setOnClickListener(addOrRemoveListener);
                        boolean isUserAdd = menuInfo.isUserAdd();
                        if (isUserAdd) {
                            // 已添加到操作栏
                            iv_add.setImageResource(R.drawable.icon_menu_remove);
                        } else {
                            // 未添加到操作栏
                            iv_add.setImageResource(R.drawable.icon_menu_add);
                        }
                    } else {
                        convertView.setOnClickListener(null);
                    }
                }
            } else {
                // 设置msg
                String isHot = menuInfo.getIsHot();
                String isNew = menuInfo.getIsNew();
                // The old badge is cleared first for recycled views; "1" in isHot wins over "1" in
                // isNew, and the badge is hidden when neither is set.
                msg.setBackgroundResource(0);
                boolean isShow = false;
                if ("1".equals(isHot)) {
                    isShow = true;
                    msg.setBackgroundResource(R.drawable.icon_menu_hot);// 热门底图

                } else if ("1".equals(isNew)) {
                    isShow = true;
                    msg.setBackgroundResource(R.drawable.icon_menu_new);// 新应用底图

                }
                showView(msg, isShow);
            }

            // 加载iv_icon
            AsyncImageNewLoader.loadImageFromUrlOrCache(mContext, menuInfo.getIcon_Url(), icon, defaultIconResId, true, false, isSquareLayout);

            title.setText(menuInfo.getName());
            if (detail != null)
                detail.setText(menuInfo.getDescription());

            // Type "2" is a downloadable app; its package name is the text before the first ';' of
            // the component name. Installed apps use normal colours, with category "3" taking the
            // new-function title colour; uninstalled apps are dimmed and show download progress.
            if ("2".equals(menuInfo.getType())) {
                // 2:下载类
                boolean isInstalled = PackageUtil.isPackagInstalled(mContext, menuInfo.getComponentName().split(";")[0]);

                float alphaf = 1;
                if (isInstalled) {
                    restTextColor(title, "3".equals(menuInfo.getMenuCategory()) ? newfunct_title_color : gridnine_title_color);
                    restTextColor(detail, newfunct_detail_color);
                } else {
                    alphaf = 0.2f;
                    setTextColorGray(title);
                    setTextColorGray(detail);

                    // Progress 0 hides the bar and pause icon, 1 to 99 shows both with that
                    // progress and hides the delete mark, and 100 (downloaded, not installed)
                    // hides both; other values leave the views as recycled.
                    int pro = BreakPointDownLoadManager.getPro(mContext, menuInfo.getName());
                    if (pro == 0) {
                        pb_line.setVisibility(View.INVISIBLE);
                        iv_pause.setVisibility(View.INVISIBLE);
                    } else if (pro > 0 && pro < 100) {
                        // 显示下载进度
                        pb_line.setProgress(pro);
                        pb_line.setVisibility(View.VISIBLE);
                        iv_pause.setVisibility(View.VISIBLE);

                        if (v_delete != null)
                            v_delete.setVisibility(View.INVISIBLE);
                    } else if (pro == 100) {
                        pb_line.setVisibility(View.INVISIBLE);
                        iv_pause.setVisibility(View.INVISIBLE);
                    }
                }

                // setImageAlpha needs API 16 and takes 0 to 255, so 0.2 becomes 51; older versions
                // set the alpha of the whole view through ViewHelper.
                if (Build.VERSION.SDK_INT >= 16) {
                    icon.setImageAlpha((int) (255 * alphaf));
                } else {
                    ViewHelper.setAlpha(icon, alphaf);
                }
            } else {
                // Resets everything a download entry may have left on a recycled view: colours,
                // progress bar, pause icon and icon alpha.
                restTextColor(title, "3".equals(menuInfo.getMenuCategory()) ? newfunct_title_color : gridnine_title_color);
                restTextColor(detail, newfunct_detail_color);
                showView(pb_line, false);
                showView(iv_pause, false);
                if (Build.VERSION.SDK_INT >= 16) {
                    icon.setImageAlpha(255);
                } else {
                    ViewHelper.setAlpha(icon, 1);
                }
            }
        }

        return convertView;
    }

    /**
     * Sizes a cell as a square of totalWindowWidth / ColumnNum and places rl_action at the cell's
     * right third; it does nothing until setSquareLayout has set a positive column count and
     * width.
     */
    private void setSquareWidthHeight(View v) {
        if (ColumnNum > 0) {
            if (totalWindowWidth > 0) {
                // Example: 1071px over 4 columns gives 267px per side (integer division).
                int itemWid = totalWindowWidth / ColumnNum;
                // The cast assumes the parent is an AbsListView such as a GridView; a view without
                // params gets new square ones.
                AbsListView.LayoutParams p = (AbsListView.LayoutParams) v.getLayoutParams();
                if (p == null)
                    p = new AbsListView.LayoutParams(itemWid, itemWid);
                else {
                    p.width = itemWid;
                    p.height = itemWid;
                }

                View rl_action = v.findViewById(R.id.rl_action);
                if (rl_action != null) {
                    android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) rl_action.getLayoutParams();
                    if (params == null)
                        params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Example: 267px cell with 1dp = 3px gives 2 * 267 / 3 - 24 = 178 - 24 = 154px
                    // left margin and 267 / 3 = 89px height.
                    int offsetLeft = 2 * itemWid / 3 - DensityUtil.dip2px(8);

                    params.setMargins(offsetLeft, 0, 0, 0);
                    params.height = itemWid / 3;
                    rl_action.setLayoutParams(params);
                }

                // Set after the params are edited so the new size also applies when fresh params
                // were created.
                v.setLayoutParams(p);
            }
        }

    }

    /**
     * 是否有可以删除的菜单
     */
    private boolean canDeleteMenu() {
        // Scans the whole list and is true when at least one entry can be deleted; an empty list
        // gives false.
        boolean result = false;
        if (mList != null) {
            int count = 0;
            for (OperateMenuInfo info : mList) {
                if (info.isCanDelete()) {
                    count++;
                }
            }
            if (count > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置textview颜色
     */
    private void setTextColorGray(TextView tv) {
        if (tv != null)
            tv.setTextColor(mContext.getResources().getColor(R.color.grey_11));
    }

    /**
     * 恢复textview颜色
     */
    private void restTextColor(TextView tv, int color) {
        // -1 is treated as "no colour" and skipped; as an ARGB int -1 is opaque white, so white
        // cannot be applied this way.
        if (tv != null && -1 != color)
            tv.setTextColor(color);
    }

    /**
     * Hides with INVISIBLE, which keeps the view's space, so the cell layout does not shift when
     * icons toggle.
     */
    private void showView(View v, boolean isShow) {
        if (v != null) {
            if (isShow) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 保存到sharedPrefs
    private void ItemClicked(int id) {
        // Stores true under the entry id as a string key; commit writes synchronously.
        SharedPreferences pref = GdctApplication.getInstance().getSharedPreferences(SharedPref_HotNew, SharedPref_HotNew_Mode);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("" + id, true);
        editor.commit();
    }

    private boolean isItemClicked(int id) {
        SharedPreferences pref = GdctApplication.getInstance().getSharedPreferences(SharedPref_HotNew, SharedPref_HotNew_Mode);
        return pref.getBoolean("" + id, false);
    }

    /**
     * Long press toggles delete mode only when delete is allowed and some entry can be deleted;
     * otherwise it forces normal mode and shows toast code 5. It returns true so no click follows
     * the long press.
     */
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            OperateMenuInfo menuInfo = (OperateMenuInfo) v.getTag(R.id.operatemenuinfo);
            if (menuInfo != null && isCanShowDeleteView) {
                if (canDeleteMenu()) {
                    // Flips the mode; the refresh below rebinds every cell in the new mode.
                    isShowDelete = !isShowDelete ? true : false;
                    notifyDataSetChanged();

                    if (afterLongClickListener != null) {
                        afterLongClickListener.afterClick(menuInfo);
                    }
                } else {
                    isShowDelete = false;
                    handler.sendEmptyMessage(5);
                }
            }
            return true;
        }
    };

    /**
     * Maps what codes 2 to 6 to fixed toast texts and ignores other codes; the Handler is bound to
     * the looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 2:// 有添加的应用
                Toast.makeText(mContext, "已添加", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(mContext, "已取消", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(mContext, "可添加的菜单个数为0", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(mContext, "无可删除菜单", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                Toast.makeText(mContext, "不可删除", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        };
    };

    /**
     * Clicks within the CommonUtil.isFastClick window are ignored. For uninstalled download
     * entries, progress 0 starts the download, 1 to 99 pauses or resumes, and 100 installs;
     * installed and non-download entries open through MainTransfer and then notify
     * afterClickListener.
     */
    private View.OnClickListener itemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OperateMenuInfo menuInfo = (OperateMenuInfo) v.getTag(R.id.operatemenuinfo);
            if (menuInfo != null && !CommonUtil.isFastClick()) {
                boolean isTransfer = false;// 是否跳转
                if ("2".equals(menuInfo.getType())) {
                    // 2:下载类
                    if (!PackageUtil.isPackagInstalled(mContext, menuInfo.getComponentName().split(";")[0])) {
                        String fileName = menuInfo.getName();
                        int pro = BreakPointDownLoadManager.getPro(mContext, fileName);
                        if (pro >= 0 && pro < 100) {
                            if (pro == 0)// 未下载，则启动下载
                                BreakPointDownLoadManager.bindDownload(mContext, v, fileName, menuInfo.getUrl());
                            else {// 有进度才可以暂停
                                String downState = BreakPointDownLoadManager.getState(fileName);
                                View iv_pause = v.findViewById(R.id.iv_pause);
                                // Both branches call pauseOrStopThread; the download state only
                                // decides whether the pause icon is shown or hidden.
                                if ("1".equals(downState)) {// 转为暂停状，且继续下载
                                    iv_pause.setVisibility(View.VISIBLE);
                                    BreakPointDownLoadManager.pauseOrStopThread(mContext, v, fileName, menuInfo.getUrl());
                                } else {// 转为继续下载状态静止下载
                                    iv_pause.setVisibility(View.INVISIBLE);
                                    BreakPointDownLoadManager.pauseOrStopThread(mContext, v, fileName, menuInfo.getUrl());
                                }
                            }

                        } else if (pro == 100) {
                            // The menu is marked modified before installing. The APK path is
                            // savePath + name + ".apk"; if the install check fails, progress is
                            // reset to 0 so the next click downloads again.
                            menuManager.setMenuIsModify(true);// 改变菜单
                            boolean iscanInstall = PackageUtil.installApkByCheck(mContext, BreakPointDownLoadManager.savePath + fileName + ".apk");
                            if (!iscanInstall)// 不能安装，则改为未安装
                                BreakPointDownLoadManager.putPro(mContext, fileName, 0);
                        }

                    } else
                        isTransfer = true;// 已安装，则直接跳转

                } else {
                    isTransfer = true;
                }

                if (isTransfer) {// 如果需要跳转
                    MainTransfer.getInstance(mContext).toMainTransfer(menuInfo);

                    if (afterClickListener != null)
                        afterClickListener.afterClick(menuInfo);
                }
            }
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Deletes only deletable entries; when the last-one rule is off and a single entry
            // remains, toast 6 is shown instead.
            OperateMenuInfo menuInfo = (OperateMenuInfo) v.getTag(R.id.operatemenuinfo);
            if (menuInfo != null && menuInfo.isCanDelete()) {

                boolean go = true;
                if (!isCanDeleteLastOne && mList.size() == 1) {
                    go = false;
                    handler.sendEmptyMessage(6);
                }

                if (go) {
                    // Removes from the same list returned by getDatas, clears the entry's
                    // user-added flag, then refreshes, which also recomputes the padding.
                    mList.remove(menuInfo);
                    menuManager.setMenuIsAdd(menuInfo, false);
                    notifyDataSetChanged();

                    // Runs after the entry has already been removed.
                    if (beforeDeleteListener != null) {
                        beforeDeleteListener.afterClick(menuInfo);
                    }

                    if (afterDeleteListener != null) {
                        // The listener gets the clicked view, with the updated list attached under
                        // R.id.data_list.
                        v.setTag(R.id.data_list, mList);// 把操作之后的list传递回去
                        afterDeleteListener.onClick(v);
                    }
                }
            }
        }
    };

    /**
     * Updates only the clicked cell's icon and toast to the new state, then flips the user-added
     * flag in MenuManager; no refresh is triggered.
     */
    private View.OnClickListener addOrRemoveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OperateMenuInfo menuInfo = (OperateMenuInfo) v.getTag(R.id.operatemenuinfo);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_add);
            if (menuInfo != null) {
                boolean isUserAdd = menuInfo.isUserAdd();
                if (isUserAdd) {
                    iv.setImageResource(R.drawable.icon_menu_add);
                    handler.sendEmptyMessage(3);
                } else {
                    iv.setImageResource(R.drawable.icon_menu_remove);
                    handler.sendEmptyMessage(2);
                }

                menuManager.setMenuIsAdd(menuInfo, !menuInfo.isUserAdd());

            }
        }
    };

    /**
     * Shows toast code 4 for callers that find nothing left to add.
     */
    public void notifyCanModifyEmpty() {
        handler.sendEmptyMessage(4);
    }

    public void setDisplayMinCount(int displayMinCount) {
        // Can be overwritten on the next notifyDataSetChanged while CanChangeDisplayMinCount is
        // true and a column count is set.
        DisplayMinCount = displayMinCount;
    }

    public void setCanChangeDisplayMinCount(boolean canChangeDisplayMinCount) {
        CanChangeDisplayMinCount = canChangeDisplayMinCount;
    }

    public void setBeforeDeleteListener(ExtraListener beforeDeleteListener) {
        this.beforeDeleteListener = beforeDeleteListener;
    }

    public void setAfterDeleteListener(View.OnClickListener afterDeleteListener) {
        this.afterDeleteListener = afterDeleteListener;
    }

    public void setAfterClickListener(ExtraListener afterClickListener) {
        this.afterClickListener = afterClickListener;
    }

    public void setAfterLongClickListener(ExtraListener afterLongClickListener) {
        this.afterLongClickListener = afterLongClickListener;
    }

    public void setItemLongClickListener(View.OnLongClickListener itemLongClickListener) {
        // getView reads this field on every bind, so a replacement applies to cells bound after
        // the call.
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setShowAdd(boolean isShowAdd) {
        // Read only in getView, so the caller must call notifyDataSetChanged for the mode change
        // to show.
        this.isShowAdd = isShowAdd;
    }

    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    /**
     * 是否在删除模式
     */
    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setCanDeleteLastOne(boolean isCanDeleteLastOne) {
        this.isCanDeleteLastOne = isCanDeleteLastOne;
    }
}
