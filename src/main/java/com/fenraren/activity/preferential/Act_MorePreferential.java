/*
 * Lists offers handed in by the caller rather than fetching them. The serialized list under
 * "activeInfo_itemList" is shown with Adapter_lv_preferential. Tapping a row opens either a web
 * page or a detail screen, depending on the item's oper_type_max. A header link opens the
 * winning-record screen when CommonUtil.isLoginAndGoNew allows it.
 */
package com.fenraren.activity.preferential;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenraren.Act_NewYouHuiDetail;
import com.fenraren.Act_Wap;
import com.fenraren.R;
import com.fenraren.app.BaseActivity;
import com.fenraren.bean.ActiveInfo_item;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;

public class Act_MorePreferential extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView lv;
    private LinearLayout ll_myWinning;
    private Context myContext;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetBodyConten(getLayoutInflater().inflate(com.fenraren.R.layout.act_preferential, null));
        SetHeadtitle("更多优惠");
        // The caller can hide the top bar through the "visibility" extra; without that extra the
        // bar stays visible.
        setTopVisibility(getIntent().getIntExtra("visibility", View.VISIBLE));

        ll_myWinning = (LinearLayout) findViewById(R.id.ll_chakanwodezhongjiangqingkuang);
        ll_myWinning.setOnClickListener(this);
        myContext = this;
        lv = (ListView) findViewById(R.id.lv_preferential);
        lv.setOnItemClickListener(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        ArrayList<ActiveInfo_item> activeInfo_itemList = (ArrayList<ActiveInfo_item>) bundle.getSerializable("activeInfo_itemList");
        // A null or empty list leaves the ListView without an adapter, so the screen shows no
        // rows.
        if (activeInfo_itemList != null && activeInfo_itemList.size() > 0) {
            lv.setAdapter(
                    new Adapter_lv_preferential(myContext, activeInfo_itemList, lv, 0));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "更多优惠");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActiveInfo_item activeInfo_item = (ActiveInfo_item) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        if (activeInfo_item != null) {
            // Items typed NQLLQ open in Act_Wap with the item's URL and title. All others pass the
            // whole item, serialized under YOUHUI, to the detail screen with ID 0.
            if (activeInfo_item.getOper_type_max().equals("NQLLQ")) {
                intent.setClass(this, Act_Wap.class);
                intent.putExtra("id", "5");
                intent.putExtra("url", activeInfo_item.getAct_url());
                intent.putExtra("_title", activeInfo_item.getAct_title());
            } else {
                intent.setClass(this, Act_NewYouHuiDetail.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("YOUHUI", activeInfo_item);
                intent.putExtras(mBundle);
                intent.putExtra("ID", 0);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chakanwodezhongjiangqingkuang:
                // Opens the winning screen with mark "1" only when the login check returns true.
                if (CommonUtil.isLoginAndGoNew(myContext)) {
                    Intent intent = new Intent(myContext, Act_winning.class);
                    intent.putExtra("mark", "1");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
