/*
 * Confirms and submits a change of main package, reading the chosen package from
 * Act_MyPackageLX.ordermodel, the selected add-ons from Act_MyPackageLX.list9xAll and the current
 * ones from list9x, plus the current package in Act_MyPackage.disInfoModel. The strtag field is a
 * small state machine that decides what each OK press does. A first OK either asks whether the
 * flow package may be cancelled or submits at once. MyMealAsyn sends the OrderCommitMain built by
 * OrderMain. On success, checkUser picks the final state; on failure the state becomes 2, and
 * initData then shows or hides Cancel to match the state.
 */
package com.fenraren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenraren.bean.JsonBean;
import com.fenraren.bean.OrderCommitMain;
import com.fenraren.manager.DialogManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import org.json.JSONObject;

/**
 * 变更套餐
 */
public class Act_MyPackageDialogLx extends Activity implements View.OnClickListener {
    private TextView tvmsg;
    private Context myContext;
    private Button btnOk, btnNo;
    private int strtag = 0;//0:套餐一集询问是否变更 1:流量包确认提交订单 2:出错 3:判断是否副卡 4:单纯提交成功
    private ProgressDialog progressdialog;
    /**
     * Sent as IsCancelFlowPcg; it becomes "Y" only after the flow package cancellation prompt in
     * initView.
     */
    private String YesNo = "N";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        tvmsg = (TextView) findViewById(R.id.tvmsg);
        myContext = this;
        btnOk = (Button) findViewById(R.id.btnOk);
        btnNo = (Button) findViewById(R.id.btnNo);
        btnOk.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        tvmsg.setText("您将由" + Act_MyPackageLX.ordermodel.getMsg() + "套餐吗");
        String title = "";
        try {
            // Joins the selected add-on titles with "、" and no trailing separator, so titles A, B,
            // C give "A、B、C". If an exception occurs, it is logged and whatever title was built so
            // far is used.
            for (int i = 0; i < Act_MyPackageLX.list9xAll.size(); i++) {
                title += Act_MyPackageLX.list9xAll.get(i).getTitle();
                if (i + 1 != Act_MyPackageLX.list9xAll.size()) {
                    title = title + "、";
                }
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("onCreate",e);
        }
        // Html.fromHtml renders the old package name, the new package name and the selected
        // add-ons in the highlight colour.
        tvmsg.setText(Html.fromHtml("您将由<font color='#2b62ae'>" + Act_MyPackage.disInfoModel.getDiscName() + "</font>变更为<font color='#2b62ae'>" + Act_MyPackageLX.ordermodel.getMsg() + "</font>,选择赠送增值业务<font color='#2b62ae'>" + title + "</font>,新套餐含" + Act_MyPackageLX.ordermodel.getDesc() + ",套餐下月生效."));
    }

    private void initView() {
        // For example, a price of 129 with a non-empty FlowInstanceId moves to state 1 and waits
        // for a second OK. A price of 99, or an empty id, submits at once with YesNo left at "N".
        if (Act_MyPackageLX.ordermodel.getPrice() >= 129 && !Act_MyPackage.disInfoModel.getFlowInstanceId().equals("")) {
            strtag = 1;
            YesNo = "Y";
            tvmsg.setText("你所变更的套餐,必须要退订流量包,是否退订？");
            return;
        }
        new MyMealAsyn().execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_SYM:
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // What OK does depends on strtag: 0 runs initView, 1 submits after the
                // cancellation prompt, 2 closes, 3 does nothing and 4 runs the exit routine and
                // closes.
                if (strtag == 0) {
                    initView();
                } else if (strtag == 1)
                {
                    new MyMealAsyn().execute();
                } else if (strtag == 2)//退出
                {
                    finish();
                } else if (strtag == 3) {
                    //此状态下确定按钮不做处理
                } else if (strtag == 4) {
                    CommonUtil.finishProgramTc();
                    finish();
                }
                break;
            case R.id.btnNo:
                finish();
                break;
        }
    }

    /**
     * 根据状态显示按钮
     */
    private void initData() {
        // Runs after each submission result. Cancel is hidden in states 2 and 4, where OK already
        // closes the dialog, and shown in the other states.
        switch (strtag) {
            case 0:
                btnNo.setVisibility(View.VISIBLE);
                break;
            case 1:
                btnNo.setVisibility(View.VISIBLE);
                break;
            case 2:
                btnNo.setVisibility(View.GONE);
                break;
            case 3:
                btnNo.setVisibility(View.VISIBLE);
                break;
            case 4:
                btnNo.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 判断是否是主卡
     */
    private void checkUser() {
        try {
            // The servs JSON must contain "servIdSub". If that value is empty and the new package
            // id ends in "Y", state 3 offers a secondary card; otherwise the state is 4. A parse
            // failure or a missing key falls through to the catch, which also uses state 4 because
            // the submission has already succeeded.
            JSONObject json = new JSONObject(Act_MyPackage.disInfoModel.getServs());
            if (json.getString("servIdSub").equals("") && Act_MyPackageLX.ordermodel.getId().substring(Act_MyPackageLX.ordermodel.getId().length() - 1).equals("Y")) {
                strtag = 3;
                tvmsg.setText("您已成功更改套餐为:" + Act_MyPackageLX.ordermodel.getMsg() + ",套餐次月生效.您套餐还可以选择一个副卡,是否现在申请？");
            } else {
                strtag = 4;
                tvmsg.setText(Html.fromHtml("您已成功更改套餐为:" + Act_MyPackageLX.ordermodel.getMsg() + ",套餐次月生效.<br /><font color='#2b62ae'>温馨提示：业务已成功提交,如变更内容未能实时显示,请稍后刷新查看</font>"));
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("checkUser",e);
            strtag = 4;
            tvmsg.setText(Html.fromHtml("您已成功更改套餐为:" + Act_MyPackageLX.ordermodel.getMsg() + ",套餐次月生效.<br /><font color='#2b62ae'>温馨提示：业务已成功提交,如变更内容未能实时显示,请稍后刷新查看</font>"));
        }
    }

    class MyMealAsyn extends AsyncTask<String, String, JsonBean> {
        @Override
        protected JsonBean doInBackground(String... params) {
            SaveGdctApi sagegdapi = new SaveGdctApi(myContext);
            // OrderMain runs on the background thread and reads the shared static selections.
            JsonBean jb = sagegdapi.orderCommitMain(OrderMain());
            return jb;
        }

        @Override
        protected void onPreExecute() {
            // OK stays disabled during the request so the order cannot be submitted twice;
            // onPostExecute enables it again.
            btnOk.setEnabled(false);
            progressdialog = ProgressDialog.show(myContext, "", "变更套餐预计需要10至20秒，感谢您耐心等待...", true, true);
            progressdialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPostExecute(JsonBean jsonBean) {
            DialogManager.tryCloseDialog(progressdialog);
            btnOk.setEnabled(true);
            // Error code "00" means success: checkUser sets state 3 or 4 and its message, and the
            // change is recorded in Act_MyPackage.listString and istag.
            if (jsonBean.getErrorcode().equals("00")) {
                //成功后判断是否是主卡
                checkUser();
                Act_MyPackage.listString.append("您已成功变更主套餐,套餐下月生效.<br />");
                Act_MyPackage.istag = true;
            } else {
                // In state 2 the server message is shown, and OK only closes the dialog.
                strtag = 2;
                tvmsg.setText(jsonBean.getMsg());
            }
            initData();
        }
    }

    /**
     * 新的提交的数据
     */
    private OrderCommitMain OrderMain() {
        // FlowInstanceId and IsCancelFlowPcg are set before the try, so they are present even if
        // the JSON parse fails partway.
        OrderCommitMain model = new OrderCommitMain();
        model.setFlowInstanceId(Act_MyPackage.disInfoModel.getFlowInstanceId());
        model.setIsCancelFlowPcg(YesNo);//是否需要退出流量包
        try {
            // Any missing key makes getString throw, leaving the later fields unset.
            JSONObject json = new JSONObject(Act_MyPackage.disInfoModel.getServs());
            model.setNumberMain(json.getString("numberMain"));//主卡号码
            model.setServIdMain(json.getString("servIdMain"));//主卡服务ID
            model.setProdIdMain(json.getString("prodIdMain"));//主卡产品ID
            model.setNumberSub(json.getString("numberSub"));//副卡号码
            model.setServIdSub(json.getString("servIdSub"));//副卡服务ID
            model.setProdIdSub(json.getString("prodIdSub"));//副卡产品ID
            model.setOldDiscGrade(Act_MyPackage.disInfoModel.getDiscGrade());//原套餐档次
            model.setOldDiscInstance(Act_MyPackage.disInfoModel.getInstanceId());//原套餐InstanceId
            model.setDescDiscParas(Act_MyPackageLX.ordermodel.getId());//新套餐档次
            model.setAmountCanSel9X(Act_MyPackageLX.ordermodel.getAmountCanSel9X());//新套餐收费9X数量
            model.setIncrement9XInst(Act_MyPackage.disInfoModel.getIncrement9XInst());//原套餐4G增值业务实例列表
            // Each id is followed by "_", including the last, so ids 11 and 12 give "11_12_"; an
            // empty selection gives "".
            StringBuilder str9xNew = new StringBuilder("");
            for (int i = 0; i < Act_MyPackageLX.list9xAll.size(); i++) {
                str9xNew.append(Act_MyPackageLX.list9xAll.get(i).getId() + "_");
            }
            model.setItem9Xnew(str9xNew.toString());//新套餐4G收费增值业务编码列表
            StringBuilder str9xCancelXml = new StringBuilder("");
            StringBuilder str9xNewXml = new StringBuilder("");
            boolean tag = true;
            // Current add-ons that are missing from the selection, as judged by contains (which
            // uses the items' equals), are listed for cancellation with their itemInstance. The
            // tag stays true when nothing was removed, and then an empty string is sent instead of
            // an empty list element.
            if (null != Act_MyPackageLX.list9x && Act_MyPackageLX.list9x.size() > 0) {
                str9xCancelXml.append("<cancel9XList>");
                for (int i = 0; i < Act_MyPackageLX.list9x.size(); i++) {
                    if (!Act_MyPackageLX.list9xAll.contains(Act_MyPackageLX.list9x.get(i))) {
                        tag = false;
                        str9xCancelXml.append("<cancel9X>");
                        str9xCancelXml.append("<zzName>" + Act_MyPackageLX.list9x.get(i).getTitle() + "</zzName>");
                        str9xCancelXml.append("<zzParaVal>" + Act_MyPackageLX.list9x.get(i).getId() + "</zzParaVal>");
                        str9xCancelXml.append("<itemInstance>" + Act_MyPackageLX.list9x.get(i).getItemInstance() + "</itemInstance>");
                        str9xCancelXml.append("</cancel9X>");
                    }
                }
                str9xCancelXml.append("</cancel9XList>");
                if (tag) {
                    model.setCancel9XXML("");//被取消的增值业务XML
                } else {
                    model.setCancel9XXML(str9xCancelXml.toString());//被取消的增值业务XML
                }
            } else {
                model.setCancel9XXML("");//被取消的增值业务XML
            }
            //开始新的订单集合
            str9xNewXml.append("<order9XList>");
            // Selected add-ons that are not already current are listed for ordering, and when
            // list9x is null or empty every selected add-on is ordered. For example, with current
            // {A, B} and selected {B, C}, A is cancelled, C is ordered and B is kept.
            boolean istag = true;//false为有新订购的增值业务 true为没有新订购
            for (int i = 0; i < Act_MyPackageLX.list9xAll.size(); i++) {
                if (null != Act_MyPackageLX.list9x && Act_MyPackageLX.list9x.size() > 0) {
                    if (!Act_MyPackageLX.list9x.contains(Act_MyPackageLX.list9xAll.get(i))) {
                        str9xNewXml.append("<order9X>");
                        str9xNewXml.append("<zzName>" + Act_MyPackageLX.list9xAll.get(i).getTitle() + "</zzName>");
                        str9xNewXml.append("<zzParaVal>" + Act_MyPackageLX.list9xAll.get(i).getId() + "</zzParaVal>");
                        str9xNewXml.append("</order9X>");
                        istag = false;
                    }
                } else {
                    str9xNewXml.append("<order9X>");
                    str9xNewXml.append("<zzName>" + Act_MyPackageLX.list9xAll.get(i).getTitle() + "</zzName>");
                    str9xNewXml.append("<zzParaVal>" + Act_MyPackageLX.list9xAll.get(i).getId() + "</zzParaVal>");
                    str9xNewXml.append("</order9X>");
                    istag = false;
                }
            }
            str9xNewXml.append("</order9XList>");
            if (istag) {
                model.setOrder9XXML("");
            } else {
                model.setOrder9XXML(str9xNewXml.toString());
            }
        } catch (Exception e) {
            // The exception is logged, and the partly filled model is still returned and
            // submitted.
            TrackingHelper.trkExceptionInfo("OrderMain",e);
        }
        return model;
    }
}
