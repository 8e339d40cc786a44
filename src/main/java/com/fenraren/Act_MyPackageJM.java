/*
 * Shows the user's current main plan and lets them change its voice, data and SMS add-on packages,
 * then passes the chosen changes to a confirmation screen. Setup reads the shared
 * Act_MyPackage.disInfoModel. initView fills the title and finds the three grids, then initData
 * parses the package JSON into three lists, each shown in its own grid by its own JMAdapter. For
 * each group two beans are kept: the one marked as already ordered (old) and the one currently
 * picked. onItemClick replaces the picked bean, and the adapters read it to place the check mark.
 * The confirm button runs orderOk, which compares picked against old per group, builds an XML
 * order list and a readable summary, and starts Act_MyPackageDialogJm with both.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.app.BaseActivity;
import com.fenraren.bean.JmBean;
import com.fenraren.bean.OrderJmBean;
import com.fenraren.net.AsyncImageLoader;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;
import com.fenraren.view.ConvertNoscrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_MyPackageJM extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Set to this activity in onCreate and reassigned by the JMAdapter constructor to the context
     * it is given. Used for the adapters, the image loaders, the toast and the confirmation
     * Intent.
     */
    private Context myContext;
    // 语音包
    private ConvertNoscrollGridView ChoseYY = null;
    // 流量包
    private ConvertNoscrollGridView ChoseLLB = null;
    // 短信包
    private ConvertNoscrollGridView ChoseDXB = null;
    /**
     * Grid contents per group, rebuilt by initData. The voice list gets a leading no-package entry
     * only for the flyYoungOptional combo, while the data and SMS lists always get one.
     */
    private List<JmBean> listYY = null;
    private List<JmBean> listLLB = null;
    private List<JmBean> listDXB = null;

    // 当前选中的包
    private JmBean jmBeanYY = null;
    /**
     * Picked beans start equal to the old beans (the same object when a package is marked
     * ordered), so orderOk sees no change until the user taps another cell. getView compares their
     * ids with each cell's id to decide which cell shows the check.
     */
    private JmBean jmBeanLLB = null;
    private JmBean jmBeanDXB = null;
    // 原已订购的包
    private JmBean oldBeanYY = null;
    /**
     * Replaced in initData by the item whose status is "1". If no item in a group has that status,
     * the bean stays the bare JmBean built there before parsing.
     */
    private JmBean oldBeanLLB = null;
    private JmBean oldBeanDXB = null;

    /**
     * Created only when the matching list is non-empty. onItemClick calls notifyDataSetChanged on
     * them so the check marks are redrawn.
     */
    private JMAdapter jmAdapterYY = null;
    private JMAdapter jmAdapterLLB = null;
    private JMAdapter jmAdapterDXB = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The body layout must be set before initView runs, because initView looks up the grids
        // and the title inside the inflated act_mypackage_jm view. The confirm button is found in
        // that same body.
        super.onCreate(savedInstanceState);
        SetHeadtitle("主套餐优化");
        myContext = this;
        CommonUtil.addActivityTc(this);
        SetBodyConten(getLayoutInflater().inflate(R.layout.act_mypackage_jm,
                null));
        initView();
        findViewById(R.id.btnOk).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderOk();

                    }
                });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Start and stop are paired on onStart and onStop, so each visible period is reported
        // under the same page name.
        TrackingHelper.startActivity(this, "主套餐优化");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }


    protected void initView() {
        // 主套餐
        TextView taocan_title = (TextView) findViewById(R.id.taocan_title);
        // Reads the static disInfoModel filled by Act_MyPackage. That model must already be set
        // when this screen opens, because nothing here loads it.
        taocan_title.setText("您当前的套餐:" + Act_MyPackage.disInfoModel.getCust_attr_name());

        ChoseYY = (ConvertNoscrollGridView) findViewById(R.id.mygvyy);
        ChoseYY.setOnItemClickListener(this);

        ChoseLLB = (ConvertNoscrollGridView) findViewById(R.id.mygvll);
        ChoseLLB.setOnItemClickListener(this);

        ChoseDXB = (ConvertNoscrollGridView) findViewById(R.id.mygvsms);
        ChoseDXB.setOnItemClickListener(this);
        // Runs after the three grids are found and given listeners, since it attaches the adapters
        // to them.
        initData();

    }

    private void initData() {
        listYY = new ArrayList<>();
        listLLB = new ArrayList<>();
        listDXB = new ArrayList<>();
        oldBeanYY = new JmBean("1");
        oldBeanLLB = new JmBean("2");
        oldBeanDXB = new JmBean("3");
        jmBeanYY = new JmBean("1");
        jmBeanLLB = new JmBean("2");
        jmBeanDXB = new JmBean("3");
        try {
            // getJmItem() holds a bare JSON array, so it is wrapped as the value of an items key
            // before JSONObject parses it. For example, [{...},{...}] becomes
            // {"items":[{...},{...}]}.
            JSONArray jsonArray = new JSONObject("{\"items\":" + Act_MyPackage.disInfoModel.getJmItem() + "}")
                    .getJSONArray("items");
            // The icon-only entry lets the user choose no package in that group. orderOk treats a
            // picked id of 0 as unsubscribing from the old package.
            if (Act_MyPackage.disInfoModel.getCust_combo().equals("flyYoungOptional")) {
                listYY.add(new JmBean("1", Integer.toString(R.drawable.icon_no_select)));
            }
            listLLB.add(new JmBean("2", Integer.toString(R.drawable.icon_no_select)));
            listDXB.add(new JmBean("3", Integer.toString(R.drawable.icon_no_select)));

            JSONObject jsonitem;
            JmBean model = new JmBean();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonitem = jsonArray.getJSONObject(i);
                model = new JmBean();
                // Ids start at 1 from the array index, so they never equal 0, which orderOk reads
                // as no package. One counter spans the whole array, so ids are unique across all
                // three groups. Items whose sub_combo matches none of the three groups are dropped
                // but still use up an id.
                model.setId(i + 1);
                model.setCombo(jsonitem.getString("combo"));
                model.setSub_combo(jsonitem.getString("sub_combo"));
                model.setAttr_name(jsonitem.getString("attr_name"));
                model.setAttr_value(jsonitem.getString("attr_value"));
                model.setStatus(jsonitem.getString("status"));
                model.setPic_url(jsonitem.getString("pic_url"));
                if (jsonitem.getString("sub_combo").equals("voicePck")) {
                    // str_tag routes later clicks and check-mark drawing to this group.
                    model.setStr_tag("1");
                    listYY.add(model);
                    // A status of "1" marks the package already ordered. It becomes both the old
                    // and the picked bean, so the group starts unchanged. If several items in a
                    // group carry it, the last one wins.
                    if (jsonitem.getString("status").equals("1")) {
                        jmBeanYY = model;
                        oldBeanYY = model;
                    }
                } else if (jsonitem.getString("sub_combo").equals("flowPck")) {
                    model.setStr_tag("2");
                    listLLB.add(model);
                    if (jsonitem.getString("status").equals("1")) {
                        jmBeanLLB = model;
                        oldBeanLLB = model;
                    }

                } else if (jsonitem.getString("sub_combo").equals("messagePck")) {
                    model.setStr_tag("3");
                    listDXB.add(model);
                    if (jsonitem.getString("status").equals("1")) {
                        jmBeanDXB = model;
                        oldBeanDXB = model;
                    }
                }
            }
            // A grid whose list is empty gets no adapter, and its adapter field stays null.
            if (listYY != null && listYY.size() > 0) {
                jmAdapterYY = new JMAdapter(myContext, listYY, ChoseYY);
                ChoseYY.setAdapter(jmAdapterYY);
            }

            if (listLLB != null && listLLB.size() > 0) {
                jmAdapterLLB = new JMAdapter(myContext, listLLB, ChoseLLB);
                ChoseLLB.setAdapter(jmAdapterLLB);
            }
            if (listDXB != null && listDXB.size() > 0) {
                jmAdapterDXB = new JMAdapter(myContext, listDXB, ChoseDXB);
                ChoseDXB.setAdapter(jmAdapterDXB);
            }

        } catch (JSONException e) {
            // On a parse error the lists keep whatever was added so far and no adapter is
            // attached, so the grids stay empty.
            e.printStackTrace();
            TrackingHelper.trkExceptionInfo("initData", e);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {

        // getItemAtPosition returns the JmBean from the tapped grid's adapter. Its str_tag picks
        // which group's selection to replace, and the redraw moves the check mark in that grid
        // only.
        JmBean model = (JmBean) adapterview.getItemAtPosition(position);
        if (model != null) {
            if (model.getStr_tag().equals("1")) {
                jmBeanYY = model;
                jmAdapterYY.notifyDataSetChanged();
            } else if (model.getStr_tag().equals("2")) {
                jmBeanLLB = model;
                jmAdapterLLB.notifyDataSetChanged();
            } else if (model.getStr_tag().equals("3")) {
                jmBeanDXB = model;
                jmAdapterDXB.notifyDataSetChanged();
            }
        }
    }

    protected void orderOk() {
        try {


            // There is nothing to send when every group's picked id equals its old id. This
            // happens when the user tapped only the already-ordered cells, or tapped nothing.
            if (jmBeanYY.getId() == oldBeanYY.getId() && jmBeanLLB.getId() == oldBeanLLB.getId() && jmBeanDXB.getId() == oldBeanDXB.getId()) {

                Toast.makeText(myContext, "你还没有选择", Toast.LENGTH_SHORT).show();
                return;

            }


            // strSb collects one order element per changed group inside orderList. strMsgSb builds
            // the summary text for the next screen.
            StringBuilder strSb = new StringBuilder();

            StringBuilder strMsgSb = new StringBuilder();
            strMsgSb.append("你将要");
            strSb.append("<orderList>");
            // For a changed group, a picked id of 0 means unsubscribe: the old package's codes are
            // sent with the unsubscribe crmActionId and operType. Otherwise the new package's
            // codes are sent. That case uses one crmActionId when the group had no old package
            // (old id 0) and another when an old package is being replaced.
            if (jmBeanYY.getId() != oldBeanYY.getId()) {
                strSb.append("<order>");
                strSb.append("<msinfoId>" + Act_MyPackage.disInfoModel.getMsinfoId_voice() + "</msinfoId>");
                if (jmBeanYY.getId() == 0) {
                    // attr_value is pipe-separated, and its fourth field is star-separated. For
                    // example, "a|b|c|d*e*f" gives discId a, discItemId e and priceId f. A value
                    // with fewer fields throws an index exception, which the catch below handles,
                    // and no screen opens.
                    String[] getValue = oldBeanYY.getAttr_value().split("\\|");
                    String[] itmeValue = getValue[3].split("\\*");
                    strSb.append("<sub_combo>" + oldBeanYY.getSub_combo() + "</sub_combo>");
                    strSb.append("<discId>" + getValue[0] + "</discId>");
                    strSb.append("<discItemId>" + itmeValue[1] + "</discItemId>");
                    strSb.append("<priceId>" + itmeValue[2] + "</priceId>");
                    strSb.append("<crmActionId>1293</crmActionId>");
                    strSb.append("<operType>003</operType>");
                    strMsgSb.append("退订" + oldBeanYY.getAttr_name() + "、");
                } else {

                    String[] getValue = jmBeanYY.getAttr_value().split("\\|");
                    String[] itmeValue = getValue[3].split("\\*");
                    strSb.append("<sub_combo>" + jmBeanYY.getSub_combo() + "</sub_combo>");
                    strSb.append("<discId>" + getValue[0] + "</discId>");
                    strSb.append("<discItemId>" + itmeValue[1] + "</discItemId>");
                    strSb.append("<priceId>" + itmeValue[2] + "</priceId>");
                    if (oldBeanYY.getId() == 0) {
                        strSb.append("<crmActionId>1292</crmActionId>");
                    } else {
                        strSb.append("<crmActionId>6200</crmActionId>");
                    }
                    strSb.append("<operType>001</operType>");
                    strMsgSb.append("订购" + jmBeanYY.getAttr_name() + "、");

                }

                strSb.append("</order>");
            }

            // Builds the data group's order the same way as the voice group, using the flow
            // msinfoId and the flow beans.
            if (jmBeanLLB.getId() != oldBeanLLB.getId()) {
                strSb.append("<order>");
                strSb.append("<msinfoId>" + Act_MyPackage.disInfoModel.getMsinfoId_flow() + "</msinfoId>");
                if (jmBeanLLB.getId() == 0) {
                    String[] getValue = oldBeanLLB.getAttr_value().split("\\|");
                    String[] itmeValue = getValue[3].split("\\*");

                    strSb.append("<sub_combo>" + oldBeanLLB.getSub_combo() + "</sub_combo>");
                    strSb.append("<discId>" + getValue[0] + "</discId>");
                    strSb.append("<discItemId>" + itmeValue[1] + "</discItemId>");
                    strSb.append("<priceId>" + itmeValue[2] + "</priceId>");
                    strSb.append("<crmActionId>1293</crmActionId>");
                    strSb.append("<operType>003</operType>");
                    strMsgSb.append("退订" + oldBeanLLB.getAttr_name() + "、");
                } else {
                    String[] getValue = jmBeanLLB.getAttr_value().split("\\|");
                    String[] itmeValue = getValue[3].split("\\*");

                    strSb.append("<sub_combo>" + jmBeanLLB.getSub_combo() + "</sub_combo>");
                    strSb.append("<discId>" + getValue[0] + "</discId>");
                    strSb.append("<discItemId>" + itmeValue[1] + "</discItemId>");
                    strSb.append("<priceId>" + itmeValue[2] + "</priceId>");
                    if (oldBeanLLB.getId() == 0) {
                        strSb.append("<crmActionId>1292</crmActionId>");
                    } else {
                        strSb.append("<crmActionId>6200</crmActionId>");
                    }
                    strMsgSb.append("订购" + jmBeanLLB.getAttr_name() + "、");
                    strSb.append("<operType>001</operType>");
                }
                strSb.append("</order>");
            }

            // SMS entries add no trailing 、 to the summary, unlike voice and data. The trim below
            // removes their separator when it ends the text.
            if (jmBeanDXB.getId() != oldBeanDXB.getId()) {
                strSb.append("<order>");
                strSb.append("<msinfoId>" + Act_MyPackage.disInfoModel.getMsinfoId_sms() + "</msinfoId>");
                if (jmBeanDXB.getId() == 0) {
                    String[] getValue = oldBeanDXB.getAttr_value().split("\\|");
                    String[] itmeValue = getValue[3].split("\\*");

                    strSb.append("<sub_combo>" + oldBeanDXB.getSub_combo() + "</sub_combo>");
                    strSb.append("<discId>" + getValue[0] + "</discId>");
                    strSb.append("<discItemId>" + itmeValue[1] + "</discItemId>");
                    strSb.append("<priceId>" + itmeValue[2] + "</priceId>");
                    strSb.append("<crmActionId>1293</crmActionId>");
                    strSb.append("<operType>003</operType>");
                    strMsgSb.append("退订" + oldBeanDXB.getAttr_name());
                } else {
                    String[] getValue = jmBeanDXB.getAttr_value().split("\\|");
                    String[] itmeValue = getValue[3].split("\\*");

                    strSb.append("<sub_combo>" + jmBeanDXB.getSub_combo() + "</sub_combo>");
                    strSb.append("<discId>" + getValue[0] + "</discId>");
                    strSb.append("<discItemId>" + itmeValue[1] + "</discItemId>");
                    strSb.append("<priceId>" + itmeValue[2] + "</priceId>");
                    if (oldBeanDXB.getId() == 0) {
                        strSb.append("<crmActionId>1292</crmActionId>");
                    } else {
                        strSb.append("<crmActionId>6200</crmActionId>");
                    }
                    strMsgSb.append("订购" + jmBeanDXB.getAttr_name());
                    strSb.append("<operType>001</operType>");
                }
                strSb.append("</order>");
            }

            // Drops a dangling separator. For example, "你将要订购A、" becomes "你将要订购A" when only voice
            // changed.
            if (strMsgSb.length() > 0 && strMsgSb.charAt(strMsgSb.length() - 1) == '、') {
                strMsgSb.setLength(strMsgSb.length() - 1);
            }
            strSb.append("</orderList>");
            // The order bean carries the account, product and msinfo ids from disInfoModel and the
            // XML. It also carries the new and old attr_value strings for all three groups,
            // whether or not they changed.
            OrderJmBean orderBean = new OrderJmBean();
            orderBean.setOperId(Act_MyPackage.disInfoModel.getOperId());
            orderBean.setServed_main(Act_MyPackage.disInfoModel.getServed_main());
            orderBean.setAccNbr_main(Act_MyPackage.disInfoModel.getAccNbr_main());
            orderBean.setProdId_main(Act_MyPackage.disInfoModel.getProdId_main());
            //wifi
            orderBean.setServed_wifi(Act_MyPackage.disInfoModel.getServed_wifi());
            orderBean.setAccNbr_wifi(Act_MyPackage.disInfoModel.getAccNbr_wifi());
            orderBean.setProdId_wifi(Act_MyPackage.disInfoModel.getProdId_wifi());

            orderBean.setMsinfoId_voice(Act_MyPackage.disInfoModel.getMsinfoId_voice());
            orderBean.setMsinfoId_flow(Act_MyPackage.disInfoModel.getMsinfoId_flow());
            orderBean.setMsinfoId_sms(Act_MyPackage.disInfoModel.getMsinfoId_sms());


            orderBean.setDiscIdxml(strSb.toString());
            if (jmBeanYY != null) {
                orderBean.setNew_voicePack(jmBeanYY.getAttr_value());
            }
            if (jmBeanLLB != null) {
                orderBean.setNew_flow(jmBeanLLB.getAttr_value());
            }
            if (jmBeanDXB != null) {
                orderBean.setNew_sms(jmBeanDXB.getAttr_value());
            }
            if (oldBeanYY != null) {
                orderBean.setOld_voicePack(oldBeanYY.getAttr_value());
            }
            if (oldBeanLLB != null) {
                orderBean.setOld_flow(oldBeanLLB.getAttr_value());
            }
            if (oldBeanDXB != null) {
                orderBean.setOld_sms(oldBeanDXB.getAttr_value());
            }

            // The confirmation activity receives the serialized order under "model" and the
            // summary under "msg". This screen sends nothing itself.
            Intent inte = new Intent(myContext, Act_MyPackageDialogJm.class);
            Bundle b = new Bundle();
            b.putSerializable("model", orderBean);
            b.putString("msg", strMsgSb.toString());
            inte.putExtras(b);
            startActivity(inte);
        } catch (Exception e) {

            // Any exception, such as from a malformed attr_value, is only tracked. The user gets
            // no message and stays on this screen.
            TrackingHelper.trkExceptionInfo("orderOk",e);
        }
    }

    /**
     * Shows one group's JmBeans as grid cells, each with an image and a check mark. The grid
     * reference is kept so async image callbacks can find a cell by its tag.
     */
    class JMAdapter extends ArrayAdapter<JmBean> {

        private LayoutInflater mLayoutInflater;
        private ConvertNoscrollGridView mGridView;
        private AsyncImageLoader asyncImageLoader;

        public JMAdapter(Context context, List<JmBean> arraylist,
                         ConvertNoscrollGridView listview) {
            super(context, 0, arraylist);
            mLayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mGridView = listview;
            // Overwrites the activity's myContext with the given context.
            myContext = context;
            // Each adapter builds its own loader, so there is one loader per group.
            asyncImageLoader = new AsyncImageLoader(myContext);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            JmBean model = getItem(position);
            ViewHolder viewholder;
            // Uses the view-holder pattern: a new cell is inflated and its child views are cached
            // in its tag, while a recycled cell reuses the cached holder.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(
                        R.layout.mypackagelistview_plus, viewgroup, false);
                viewholder = new ViewHolder();
                viewholder.parent = convertView;
                viewholder.tvimg = ((ImageView) convertView
                        .findViewById(R.id.szRate));
                viewholder.cbradio = (LinearLayout) convertView
                        .findViewById(R.id.rd_plusit);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            if (model.getPic_url() != null) {
                // Tagging the ImageView with the URL lets the callback find the cell that still
                // shows that URL. A recycled cell retagged for another URL is not found, so it
                // keeps its new image.
                viewholder.tvimg.setTag(model.getPic_url());
                // 调用异步加载图片
                Drawable cachedImage = asyncImageLoader.loadDrawable(
                        model.getPic_url(), null,
                        new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable,
                                                    String imageUrl) {
                                ImageView imageViewByTag = (ImageView) mGridView
                                        .findViewWithTag(imageUrl);
                                if (imageViewByTag != null) {
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                }
                            }
                        });
                // loadDrawable returns a drawable at once when it already has one. Otherwise a
                // loading icon shows until the callback sets the image.
                if (cachedImage == null) {
                    viewholder.tvimg.setImageResource(R.drawable.icon_meal_loading);
                } else {
                    viewholder.tvimg.setImageDrawable(cachedImage);
                }
            }
            // A non-empty icon_url is a drawable resource id stored as text, as for the no-package
            // entries built in initData. It replaces the tag and image set above.
            if (!"".equals(model.getIcon_url())) {
                viewholder.tvimg.setTag(Integer.parseInt(model.getIcon_url()));
                viewholder.tvimg.setImageResource(Integer.parseInt(model
                        .getIcon_url()));
            }

            // 选中项显示勾选标记
            switch (Integer.parseInt(model.getStr_tag())) {
                case 1:
                    // A cell shows its check mark when its id equals its group's picked bean.
                    // After onItemClick and notifyDataSetChanged, the mark follows the new
                    // selection.
                    if (jmBeanYY.getId() == model.getId()) {
                        viewholder.cbradio.setVisibility(View.VISIBLE);
                    } else {
                        viewholder.cbradio.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (jmBeanLLB.getId() == model.getId()) {
                        viewholder.cbradio.setVisibility(View.VISIBLE);
                    } else {
                        viewholder.cbradio.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (jmBeanDXB.getId() == model.getId()) {
                        viewholder.cbradio.setVisibility(View.VISIBLE);
                    } else {
                        viewholder.cbradio.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * Caches the cell's child views, found once when the cell is inflated. getView uses
         * parent, tvimg and cbradio.
         */
        class ViewHolder {
            int _id;
            View parent;
            ImageView tvimg;
            LinearLayout cbradio;
            ListView listview;
        }

    }


}
