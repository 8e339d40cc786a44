/*
 * Lets the user pick a place from a list in two modes. In city mode, show(Activity, listener)
 * lists the cities of a fixed province; tapping a city swaps the list to that city's districts,
 * and tapping a district reports province, city and district joined together, then closes. In
 * custom mode, create() followed by show(title, current, datas, listener) lists any strings and
 * reports the tapped one. isCity and the replaceable adapter are shared by the item listeners and
 * the back-key handler, which steps from districts back to cities.
 */
package com.fenraren.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.AreaAdapter;
import com.fenraren.bean.Addr;
import com.fenraren.util.CommonUtil;

import java.util.List;

/**
 * [地市区域选择列表框]
 *
 * 有两种用法
 * 1.城市区域选择 show(Activity context, onAreaSelectListener listener)
 * 2.自定义选择 create() 再调show()
 */
public class CityAreaSelectDialog extends BaseDialog implements DialogInterface.OnKeyListener
{

    private TextView tv_city;// 城市名称
    private ListView lv_area; // 区域列表
    private AreaAdapter adapter;
    private onAreaSelectListener mResultListener;
    private onAreaSelectListener itemListener;


    /**
     * True while the list shows cities, false once a city's districts are shown.
     */
    private boolean isCity = true;

    private static final String DefaultProvince = "广东省";


    public CityAreaSelectDialog(Context context)
    {
        super(context);
    }

    public static CityAreaSelectDialog show(Activity context, onAreaSelectListener listener)
    {
        CityAreaSelectDialog dialog = new CityAreaSelectDialog(context);
        dialog.setTitle("请选择所在城市");
        dialog.showCity();
        // The item listeners are field initializers that run only after the base constructor, so
        // they are attached here rather than in initChildView.
        dialog.setNewDataClickListener(true);
        dialog.mResultListener = listener;
        return dialog;
    }

    public static CityAreaSelectDialog create(Activity context)
    {
        CityAreaSelectDialog dialog = new CityAreaSelectDialog(context);
        // setCancelAble(true) overrides the non-cancelable flags set in initChildView.
        dialog.setNewDataClickListener(false);
        dialog.setCancelAble(true);
        return dialog;
    }


    public  void showCity()
    {
        tv_city.setText("");
        isCity = true;
        List<Addr> localAddr = CommonUtil.LIST_CITY_OF_PROVINCE.get(DefaultProvince);//省份对应的城市列表
        // A new adapter replaces any district adapter left from an earlier pass.
        adapter = new AreaAdapter(mContext, CommonUtil.getStringTitleFromAddrs(localAddr));
        lv_area.setAdapter(adapter);
    }
    public void setNewDataClickListener(boolean flag)
    {
        if(flag)
        {
            lv_area.setOnItemClickListener(newDataItemClickListener);
        }
        else
        {
            lv_area.setOnItemClickListener(oldDataItemClickListener);
        }
    }

    // old 自定义选择
    private final AdapterView.OnItemClickListener oldDataItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            CharSequence item_areaTitle = adapter.getItem(position);
            String areaTitle = item_areaTitle.toString();//选中的地市或区县名称
            if (!TextUtils.isEmpty(areaTitle))
            {
                if (itemListener != null)
                {
                    itemListener.onAreaSelect(areaTitle);
                }
            }

            // Closes even when the title is empty or no listener is set.
            cancel();
        }
    };

    // new 城市区域选择

    private final AdapterView.OnItemClickListener newDataItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String areaTitle  = adapter.getItem(position).toString();//条目中的名称,例如 "中山市"
            // An empty title is ignored and the dialog stays open.
            if (TextUtils.isEmpty(areaTitle))
            {
                return;
            }

            if (isCity)
            {
                List<Addr> area = CommonUtil.LIST_REGION_OF_CITY.get(areaTitle);//得到地市对应的区县
                tv_city.setText(areaTitle);
                //置换ListView 适配区县
                adapter = new AreaAdapter(mContext, CommonUtil.getStringTitleFromAddrs(area));
                lv_area.setAdapter(adapter);
                isCity = false;
            } else
            {
                if (mResultListener != null)
                {
                    // Example: after picking 中山市, tapping 东区 reports 广东省中山市东区; only the city text
                    // is trimmed.
                    mResultListener.onAreaSelect(DefaultProvince + tv_city.getText().toString().trim() + areaTitle);
                }
                cancel();
            }
        }
    };

    // show(选择器的名字, 当前选择名字, 数据的集合, 监听)
    public void show(String dialogTitle, String currentAreaTitle, List<String> datas, onAreaSelectListener listener)
    {
        // Reuses any existing adapter and replaces its data, so a second call refreshes the list
        // without building a new adapter.
        if (adapter == null)//二次进入时,不会创建
        {
            adapter = new AreaAdapter(mContext, datas);
            lv_area.setAdapter(adapter);
        } else
        {
            adapter.setData(datas);
            adapter.notifyDataSetChanged();
        }
        //tv_city 显示当前选择名字
        setTitle(dialogTitle);
        tv_city.setText(currentAreaTitle);
        itemListener = listener;
        // Goes through DialogManager again with the dialog made at construction.
        show();
    }

    @Override
    int getContentResId()
    {
        return R.layout.dialog_city_area_select;
    }

    @Override
    void initChildView()
    {
        tv_city = (TextView) findViewById(R.id.tv_city);
        lv_area = (ListView) findViewById(R.id.lv_area);
        hideBottomBtn();

        // Keeps the dialog non-cancelable (create() later loosens this), and routes the back key
        // to onKey.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(this);
    }

    /**
     * dialog 返回键监听
     * 在已选择区域列表的情况下：点击返回键退到全部城市列表
     * 在全部城市列表的情况下： 点击返回键退出dialog
     *
     * @param dialog
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        boolean flag = false;
        // Only the release of back is handled, and returning true consumes it; the press and every
        // other key return false for default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && KeyEvent.ACTION_UP == event.getAction())
        {
            if (isCity)
            {
                cancel();
            } else
            {
                showCity();
            }
            flag = true;
        }
        return flag;
    }

    //结果回调
    public interface onAreaSelectListener
    {
        void onAreaSelect(String str);// str 为选中的名称, 城市区域选择时为省市区拼接
    }

}
