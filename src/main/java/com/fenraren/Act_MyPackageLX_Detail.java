/*
 * Shows one package chosen in Act_MyPackageLX and lets the user pick its free add-on services from
 * a grid before confirming. listItem parses the add-on list from the shared
 * Act_MyPackage.disInfoModel and puts add-ons already marked sel into Act_MyPackageLX.list9x. It
 * then copies them into list9xAll as the working selection. Grid taps toggle each bean's sel flag
 * and add it to or remove it from list9xAll, up to the package's amountCanSel9X limit. The confirm
 * button writes the package into Act_MyPackageLX's static str_id and ordermodel only when exactly
 * that many add-ons are chosen; the other button clears them, and both close the screen.
 */
package com.fenraren;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.MealBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ConvertNoscrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_MyPackageLX_Detail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context myContext;

    private ConvertNoscrollGridView listview = null;
    private String title = "";
    /**
     * The package passed under PRODUCTKEY; its amountCanSel9X string is the add-on limit read by
     * onClick and onItemClick.
     */
    private MealBean models;
    private MealChildAdapter adapter;
    /**
     * Every add-on shown in the grid; the same bean objects sit in the static selection lists, so
     * setSel on a tapped bean is what the adapter reads back.
     */
    private List<MealBean> listItem9x;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.act_mypackagelx_detail, null);
        SetBodyConten(view);
        myContext = this;

        listview = (ConvertNoscrollGridView) findViewById(R.id.listaocan);
        listview.setOnItemClickListener(this);
        Intent intent = getIntent();
        models = (MealBean) intent.getSerializableExtra("PRODUCTKEY");
        if (models != null) {
            title = models.getMsg();
            SetHeadtitle(title);
            ((TextView) findViewById(R.id.tvtitle)).setText(models.getTitle());
            ((TextView) findViewById(R.id.icon_img)).setText(models.getPrice() + "元");
            ((TextView) findViewById(R.id.tvprice)).setText("￥" + models.getPrice());
            ((TextView) findViewById(R.id.tvmsg)).setText(models.getDesc());
            // Only "3" gets the three-of-nine text; any other value gets the two-of-nine text.
            if (models.getAmountCanSel9X().equals("3")) {
                ((TextView) findViewById(R.id.tvdesc)).setText("该套餐可以免费获取价值15元的增值业务(以下9个业务中任选3个)");
            } else {
                ((TextView) findViewById(R.id.tvdesc)).setText("该套餐可以免费获取价值10元的增值业务(以下9个业务中任选2个)");
            }
        }
        findViewById(R.id.btn_bl).setOnClickListener(this);
        findViewById(R.id.btn_gz).setOnClickListener(this);
        listItem();

    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.startActivity(this, title);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bl:
                // Compares the limit as a string with the selection size turned into a string, so
                // a limit of "2" accepts exactly two chosen add-ons, and any other count shows the
                // toast.
                if (models.getAmountCanSel9X().equals(Act_MyPackageLX.list9xAll.size() + "")) {
                    // These statics are what Act_MyPackageLX's OK button and row check box read
                    // after finish() returns to it.
                    Act_MyPackageLX.str_id = models.getId();
                    Act_MyPackageLX.ordermodel = models;
                    finish();
                } else {
                    Toast.makeText(myContext, "必须选择" + models.getAmountCanSel9X() + "个增值业务", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_gz:
                // Closing through this button leaves no package confirmed, so the OK button on the
                // list screen refuses until a package is confirmed again.
                Act_MyPackageLX.str_id = "-1";
                Act_MyPackageLX.ordermodel = null;
                finish();
                break;

        }

    }

    public void listItem() {
        // Both lists are rebuilt from freshly parsed beans each time the screen opens, so the
        // selection starts from the sel flags in the data, not from taps made on an earlier visit.
        listItem9x = new ArrayList<MealBean>();
        Act_MyPackageLX.list9x = new ArrayList<MealBean>();

        try {
            // getZz9SelX() holds a bare JSON array, so it is wrapped in an object to read it with
            // getJSONArray; zzParaVal becomes the id, and sel becomes the initial selection.
            JSONArray je = new JSONObject("{\"items\":" + Act_MyPackage.disInfoModel.getZz9SelX() + "}").getJSONArray("items");
            for (int i = 0; i < je.length(); i++) {
                JSONObject jsonitem = je.getJSONObject(i);
                MealBean model = new MealBean();
                model.setId(jsonitem.getString("zzParaVal"));
                model.setTitle(jsonitem.getString("zzName"));
                model.setMsg("");
                model.setDesc(jsonitem.getString("zzDesc"));
                model.setSel(jsonitem.getBoolean("sel"));
                model.setItemInstance(jsonitem.getString("itemInstance"));
                model.setPictURL(jsonitem.getString("pictURL"));
                if (model.getSel())
                    Act_MyPackageLX.list9x.add(model);
                listItem9x.add(model);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("listItem", e);
        }
        // list9xAll starts as a copy of the preselected add-ons holding the same bean objects, so
        // later taps change list9xAll while list9x keeps the initial preselection.
        Act_MyPackageLX.list9xAll = new ArrayList<MealBean>();
        if (Act_MyPackageLX.list9x.size() > 0)
            for (int i = 0; i < Act_MyPackageLX.list9x.size(); i++) {
                Act_MyPackageLX.list9xAll.add(Act_MyPackageLX.list9x.get(i));
            }
        // The grid is passed in so the image callbacks can look up each ImageView by its tag.
        adapter = new MealChildAdapter(myContext, listItem9x, listview);
        listview.setAdapter(adapter);
    }

    class MealChildAdapter extends ArrayAdapter<MealBean> {
        private LayoutInflater mLayoutInflater;
        private ConvertNoscrollGridView mListView;
        private Context thiscontext;
        private AsyncImageLoader asyncImageLoader;

        public MealChildAdapter(Context context, List<MealBean> arraylist, ConvertNoscrollGridView listview) {
            super(context, 0, arraylist);
            this.mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mListView = listview;
            thiscontext = context;
            asyncImageLoader = new AsyncImageLoader(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            MealBean model = getItem(position);
            ViewHolder viewholder;

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.listview_child_item, viewgroup, false);
                viewholder = new ViewHolder();
                viewholder.parent = convertView;
                viewholder.img = (ImageView) convertView.findViewById(R.id.icon_img);
                viewholder.cbox = (LinearLayout) convertView.findViewById(R.id.chbox);
                viewholder.tvtitile = (TextView) convertView.findViewById(R.id.tvtitle);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.tvtitile.setText(model.getTitle());

            // The image view is tagged with its URL before loading, so the callback, which may
            // arrive after this row was recycled for another add-on, finds a view only if one is
            // still tagged with that URL.
            if (!model.getPictURL().equals("")) {
                viewholder.img.setTag(model.getPictURL());
                // A non-null return is shown at once; on null the loading placeholder stays until
                // imageLoaded sets the drawable.
                Drawable cachedImage = asyncImageLoader.loadDrawable(model.getPictURL(),
                        null, new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
                                if (imageViewByTag != null) {
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                }
                            }
                        });
                if (cachedImage == null) {
                    viewholder.img.setImageResource(R.drawable.icon_meal_loading);
                } else {
                    viewholder.img.setImageDrawable(cachedImage);
                }
            }

            // The check box mirrors the bean's sel flag, which onItemClick toggles.
            if (model.getSel()) {
                viewholder.cbox.setVisibility(View.VISIBLE);
            } else {
                viewholder.cbox.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            View parent;
            ImageView img;

            LinearLayout cbox;
            TextView tvtitile;
            int _id;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        MealBean buessbean = (MealBean) parent.getItemAtPosition(position);

        // Deselecting always goes through; selecting is allowed only while list9xAll is under the
        // limit. For example, with a limit of "3" and three already chosen, a fourth tap shows the
        // toast and changes nothing.
        if (buessbean.getSel()) {
            buessbean.setSel(false);
            Act_MyPackageLX.list9xAll.remove(buessbean);
        } else {
            if (Act_MyPackageLX.list9xAll.size() < Integer.parseInt(models.getAmountCanSel9X())) {
                Act_MyPackageLX.list9xAll.add(buessbean);
                buessbean.setSel(true);
            } else {
                Toast.makeText(myContext, "选择不能大于" + models.getAmountCanSel9X() + "个增值业务", Toast.LENGTH_SHORT).show();
            }
        }
        // Redraws the grid so each check box follows the new sel flags.
        adapter.notifyDataSetChanged();
    }

}
