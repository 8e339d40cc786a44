/*
 * Lets the user pick a new main package tier from the packages the current plan may switch to, and
 * opens the confirmation dialog once one is confirmed. initView reads the shared
 * Act_MyPackage.disInfoModel to show the current plan, and initData parses its selectable packages
 * into MealBean rows. The static selection (str_id, ordermodel, list9x, list9xAll) is then reset.
 * Tapping a row opens Act_MyPackageLX_Detail, which writes the confirmed package and its chosen
 * add-ons back into those statics. onResume then redraws the list so the confirmed row shows its
 * check box, and the OK button goes on only when str_id and ordermodel are both set.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.MealBean;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.speedmeasure.ConvertNoscrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_MyPackageLX extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Static so Act_MyPackageLX_Detail can write the confirmed package back; str_id "-1" means
     * nothing is chosen, and both the OK button and the row check box test against it.
     */
    public static MealBean ordermodel = null;
    public static String str_id = "-1";
    private Context myContext;
    private MealAdapter adpater;
    private ConvertNoscrollListView listview = null;
    /**
     * list9x holds add-ons marked selected in the data when the detail screen opened; list9xAll is
     * the working selection edited by taps there and counted against the package's limit.
     */
    public static List<MealBean> list9x = null;
    public static List<MealBean> list9xAll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetHeadtitle("主套餐优化");
        myContext = this;
        CommonUtil.addActivityTc(this);
        View view = getLayoutInflater().inflate(R.layout.act_mypackage_lx, null);
        SetBodyConten(view);
        initView();
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are set together only by the detail screen's confirm button, so this
                // branch runs only after a package and its required number of add-ons were
                // confirmed.
                if (!str_id.equals("-1") && ordermodel != null) {
                    String title = "";
                    try {
                        for (int i = 0; i < list9xAll.size(); i++) {
                            title += list9xAll.get(i).getTitle();
                            if (i + 1 != list9xAll.size()) {
                                title += "、";
                            }
                        }
                    } catch (Exception e) {
                        TrackingHelper.trkExceptionInfo("onClick", e);
                    }
                    Intent intent = new Intent(myContext, Act_MyPackageDialogLx.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(myContext, "你还没有选择要变更的套餐档次!", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, "主套餐优化");
        // the adapter is only created when there are selectable packages
        if (adpater != null) {
            // Needed after returning from the detail screen so getView re-reads str_id and shows
            // the check box on the newly confirmed row.
            adpater.notifyDataSetChanged();
        }
    }

    private void initView() {
        listview = (ConvertNoscrollListView) findViewById(R.id.listaocan);

        TextView tvTitle = (TextView) findViewById(R.id.taocan_title);
        // disInfoModel is a static filled by Act_MyPackage; when it is null neither the header nor
        // the list is filled.
        if (Act_MyPackage.disInfoModel != null) {
            tvTitle.setText("您当前的套餐:" + Act_MyPackage.disInfoModel.getDiscName());
            StringBuilder sbmsg = new StringBuilder("");
            // The tariff breakdown is shown only for an LX combo that is not mixed and is on the
            // main number; in every other case taocan_msg is not touched.
            if (Act_MyPackage.disInfoModel.getIsLXcombo()) {
                if (Act_MyPackage.disInfoModel.getIsMix()) {
                } else {
                    if (Act_MyPackage.disInfoModel.getIsMainNum()) {
                        sbmsg.append("基本月租:" + Act_MyPackage.disInfoModel.getDiscGrade() + "元/月\n");
                        sbmsg.append("通话时长:" + Act_MyPackage.disInfoModel.getCurComboVoice() + "分钟\n");
                        sbmsg.append("上网流量:" + Act_MyPackage.disInfoModel.getCurComboFlow() + "MB\n");
                        sbmsg.append("WIFI时长:" + Act_MyPackage.disInfoModel.getCurComboWifi() + "小时\n");
                        sbmsg.append("免费短信:" + Act_MyPackage.disInfoModel.getCurComboMessage() + "条\n");
                        TextView tvmsg = (TextView) findViewById(R.id.taocan_msg);
                        tvmsg.setText("" + sbmsg.toString());
                    }
                }
            }

            initData();
        }

        // This reset runs after the list is built, so a selection left in the statics from an
        // earlier visit is neither shown nor submitted; clear() empties the shared list objects in
        // place.
        if (list9x != null)
            list9x.clear();
        if (list9xAll != null)
            list9xAll.clear();
        if (ordermodel != null) ordermodel = null;
        str_id = "-1";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MealBean buessbean = (MealBean) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(this, Act_MyPackageLX_Detail.class);

        if (buessbean != null) {
            // The previous choice is dropped before the detail screen opens, so the user must
            // confirm again; because str_id is now "-1", the first branch runs only for a row
            // whose own id is "-1".
            str_id = "-1";
            ordermodel = null;
            if (str_id.equals(buessbean.getId())) {
                adpater.notifyDataSetChanged();
            } else {
                Bundle mBundle = new Bundle();
                // The detail screen reads this bean back with getSerializableExtra under the same
                // key.
                mBundle.putSerializable("PRODUCTKEY", buessbean);
                intent.putExtras(mBundle);
                startActivity(intent);
            }

        }
    }

    private void initData() {
        List<MealBean> list = new ArrayList<MealBean>();

        try {
            // getCanSelDisc() holds a bare JSON array, so it is wrapped in an object to read it
            // with getJSONArray. For example, an entry with grade "58" becomes the title 基本月租58元
            // and the price 58, and its discParaVal becomes the id later matched against str_id.
            JSONArray je = new JSONObject("{\"items\":" + Act_MyPackage.disInfoModel.getCanSelDisc() + "}").getJSONArray("items");
            for (int i = 0; i < je.length(); i++) {
                JSONObject jsonitem = je.getJSONObject(i);
                MealBean model = new MealBean();
                model.setId(jsonitem.getString("discParaVal"));
                model.setTitle("基本月租" + jsonitem.getString("grade") + "元");
                model.setMsg(jsonitem.getString("discName"));
                model.setPrice(Integer.parseInt(jsonitem.getString("grade")));
                model.setDesc("含通话时长" + jsonitem.getString("call") + "分钟,上网流量"
                        + jsonitem.getString("flow") + "MB,WIFI时长" + jsonitem.getString("wifi") + "小时,短信条数" + jsonitem.getString("note") + "条");
                model.setAmountCanSel9X(jsonitem.getString("amountCanSel9X"));
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("initData", e);
        }
        // With no packages no adapter is set, which is why onResume checks adpater for null.
        if (list.size() > 0) {
            adpater = new MealAdapter(myContext, list);
            listview.setAdapter(adpater);
        }
        listview.setOnItemClickListener(this);
    }

    class MealAdapter extends ArrayAdapter<MealBean> {
        private LayoutInflater mLayoutInflater;
        private String id = "-1";
        private List<MealBean> listItem9x;
        private Context thiscontext;

        public MealAdapter(Context context, List<MealBean> arraylist) {
            super(context, 0, arraylist);
            this.mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            thiscontext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            MealBean model = getItem(position);
            ViewHolder viewholder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag,
            // while a reused row only has its texts and check box reset below.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.mypackagelistview_lx, viewgroup, false);
                viewholder = new ViewHolder();
                viewholder.parent = convertView;
                viewholder.tvimg = (TextView) convertView.findViewById(R.id.icon_img);
                viewholder.lybox = (LinearLayout) convertView.findViewById(R.id.chbox);
                viewholder.tvmsg = (TextView) convertView.findViewById(R.id.tvmsg);
                viewholder.tvdesc = (TextView) convertView.findViewById(R.id.tvdesc);

                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            viewholder.tvmsg.setText(model.getMsg());
            viewholder.tvimg.setText(model.getPrice() + "元");
            viewholder.tvdesc.setText(model.getDesc());
            // Only the row whose id equals the static str_id shows its check box; while str_id is
            // "-1", no row matches unless its id is "-1".
            if (str_id.equals(model.getId())) {
                viewholder.lybox.setVisibility(View.VISIBLE);
            } else {
                viewholder.lybox.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            View parent;
            TextView tvimg, tvmsg, tvdesc;
            LinearLayout lybox;

            int _id;
        }

    }

}
