/*
 * Activity shown as a dialog that lets the user pick a city and returns it as an Addr under the
 * "addr" extra with result code request_code. Guangzhou and Shenzhen have their own title views,
 * whose text and tag become the Addr's name and area code. The other cities of 广东省 come from
 * CommonUtil.LIST_CITY_OF_PROVINCE and are listed by cityAdapter. Row clicks and title clicks
 * share itemClickListener.
 */
package com.fenraren.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenraren.R;
import com.fenraren.adapter.BaseListAdapter;
import com.fenraren.bean.Addr;
import com.fenraren.manager.DialogManager;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.ViewHolder;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectDialog extends Activity {

    /**
     * Used as the result code given to setResult, not only as a request code.
     */
    public static final int request_code = 1;
    private static final String DefaultProvince = "广东省";
    private static final String ExcludeCity_guangzhou = "广州市";
    private static final String ExcludeCity_shengzheng = "深圳市";
    /**
     * Static, so the filtered list is built once while null and reused by later instances for the
     * life of the process.
     */
    private static List<Addr> addrList;
    private ConvertNoscrollListView clv_citys;
    private TextView tv_title_guangzou;
    private TextView tv_title_shenzhen;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Addr addr = null;
            // Title views carry the area code in their tag; any other view is expected to carry an
            // Addr tag, and a null tag leaves the dialog open.
            switch (view.getId()) {
                case R.id.tv_title_guangzou:
                case R.id.tv_title_shenzhen:
                    TextView tv = (TextView) view;
                    addr = new Addr();
                    addr.setName(tv.getText().toString());
                    addr.setAreatel(tv.getTag().toString());
                    break;
                default:
                    addr = (Addr) view.getTag();
                    break;
            }
            if (addr != null) {
                Intent intent = new Intent();
                intent.putExtra("addr", addr);
                setResult(request_code, intent);
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_city);

        DialogManager.setWindowWith(getWindow());

        if (addrList == null) {
            addrList = new ArrayList<Addr>();
            List<Addr> localAddr =
                    CommonUtil.LIST_CITY_OF_PROVINCE.get(DefaultProvince);

            // The null check covers a missing province entry, which leaves the list empty;
            // Guangzhou and Shenzhen are skipped because the title views already offer them.
            for (int i = 0; localAddr != null && i < localAddr.size(); i++) {
                if (!ExcludeCity_guangzhou.equals(localAddr.get(i).getName()) && !ExcludeCity_shengzheng.equals(localAddr.get(i).getName())) {
                    addrList.add(localAddr.get(i));
                }
            }
        }

        clv_citys = (ConvertNoscrollListView) findViewById(R.id.clv_citys);
        clv_citys.setAdapter(new cityAdapter(this, addrList));
        tv_title_guangzou = (TextView) findViewById(R.id.tv_title_guangzou);
        tv_title_shenzhen = (TextView) findViewById(R.id.tv_title_shenzhen);
        tv_title_guangzou.setOnClickListener(itemClickListener);
        tv_title_shenzhen.setOnClickListener(itemClickListener);
        tv_title_guangzou.requestFocus();
    }

    public class cityAdapter extends BaseListAdapter<Addr> {

        public cityAdapter(Context context, List<Addr> mList) {
            super(context, mList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, and only their contents are refilled below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_city, parent, false);
            }

            Addr addr = getItem(position);
            if (addr != null) {
                View rl_city = ViewHolder.get(convertView, R.id.ll_city);
                rl_city.setOnClickListener(itemClickListener);

                TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
                TextView tv_firstletter =
                        (TextView) ViewHolder.get(convertView, R.id.tv_firstletter);
                tv_title.setText(addr.getName());
                String firstLetter = addr.getFirstLetter();
                // With no first letter a placeholder is set and hidden; INVISIBLE keeps its space,
                // so the names stay aligned with rows that show a letter.
                if (TextUtils.isEmpty(firstLetter)) {
                    firstLetter = "H";
                    tv_firstletter.setText(firstLetter);
                    tv_firstletter.setVisibility(View.INVISIBLE);
                } else {
                    tv_firstletter.setText(firstLetter);
                    tv_firstletter.setVisibility(View.VISIBLE);
                }
                // The row's Addr is stored as its tag for the click listener.
                convertView.setTag(addr);
            }
            return convertView;
        }
    }
}
