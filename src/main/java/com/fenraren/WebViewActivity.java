/*
 * Shows a portal page in a WebView and lets that page hand control back to native screens through
 * a JavaScript bridge registered as "youhui". onCreate builds the page URL from intent extras and
 * loads it, and the client subclass keeps navigation to portal hosts inside the WebView while
 * sending every other address to the system. The bridge's call(type) either opens the winning list
 * directly or starts one of two background queries keyed by the act_id taken from the url field.
 * Each query's result then picks a native screen, or builds a dialog of choices. The url field,
 * the single reused intent and mContext are shared by all of these paths, so onCreate must run
 * before any bridge call.
 */
package com.fenraren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenraren.activity.business.Act_BusinessDetail;
import com.fenraren.activity.business.Act_BusinessList2;
import com.fenraren.activity.business.Act_BusinessProcess;
import com.fenraren.activity.preferential.Act_winning;
import com.fenraren.app.Act_base;
import com.fenraren.app.BaseActivity;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.Logg;
import com.fenraren.util.TrackingHelper;
import com.fenraren.web.WebViewClientSecure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    /**
     * Created and configured in onCreate, then given to the client, the JavaScript bridge and
     * registerWebView.
     */
    private WebView webView;
    /**
     * One Intent is reused by every jump in this class, so extras and flags set by an earlier jump
     * stay on it for later ones.
     */
    private Intent intent;
    /**
     * Holds the loaded URL with its query string until a bridge call, which replaces it with just
     * its "act_id=..." segment.
     */
    private String url;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value "_id" marks a URL that is loaded as given; any other value is sent to the page
        // as a product, fee-set or activity id.
        final String actId = getIntent().getStringExtra("$id");
        String productName = getIntent().getStringExtra("productName");
        String jumppage = getIntent().getStringExtra("jumppage");
        // -1 when the extra is absent, which matches neither 12 nor 13, so such a URL gets no
        // query string in the .htm branch.
        int type = getIntent().getIntExtra("$type", -1);
        url = getIntent().getStringExtra("$url");
        SetHeadtitle("示例营业厅");
        SetBodyConten(getLayoutInflater().inflate(R.layout.webview, null));
        mContext = this;
        intent = new Intent();
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);// 设置支持JavaScript脚本
        webView.addJavascriptInterface(new NewYouHuiJavaScript(), "youhui");
        webView.setWebViewClient(new MyWebViewClient(this, webView)); // 本站页面在WebView内加载，其它链接交给系统浏览器
        // Calls equals on actId, so callers must always supply the "$id" extra.
        if (actId.equals("_id")) {
            webView.loadUrl(url);
        } else {
            // An .htm jump page makes the portal open that page with jumpparams, while no jump
            // page sends the activity id as act_id instead.
            if (jumppage != null && jumppage.contains(".htm")) {
                // Type 12 passes productId and productName in jumpparams; productName goes through
                // Uri.encode, so spaces or non-ASCII text stay inside one query value, while actId
                // is appended unencoded.
                if (type == 12) {
                    url = (new StringBuilder()).append(url)
                            .append("?get_way=0&category=android&v=1.0&imsi=google&channel=3&termcode=MI2SC&name=demouser&format=1&sessionkey=0&esn=&password=YOUR_PASSWORD&jumppage=")
                            .append(jumppage).append("&jumpparams=productId::").append(actId).append(";productName::")
                            .append(Uri.encode(productName)).toString();
                } else {
                    // Type 13 passes only feeSetId. With any other type the URL stays as received
                    // and is loaded unchanged.
                    if (type == 13) {
                        url = (new StringBuilder()).append(url)
                                .append("?get_way=0&category=android&v=1.0&imsi=google&channel=3&termcode=MI2SC&name=demouser&format=1&sessionkey=0&esn=&password=YOUR_PASSWORD&jumppage=")
                                .append(jumppage).append("&jumpparams=feeSetId::")
                                .append(actId).toString();
                    }
                }
                webView.loadUrl(url);
            } else {
                // Only this branch writes an act_id parameter, which the bridge's call() later
                // searches for when the page calls back.
                url = (new StringBuilder())
                        .append(url)
                        .append("?get_way=0&category=android&v=1.0&imsi=google&channel=3&termcode=MI2SC&name=demouser&format=1&sessionkey=0&esn=&password=YOUR_PASSWORD&act_id=")
                        .append(actId).toString();
                webView.loadUrl(url);
            }
        }

        // the password parameter is masked so it does not end up in the log
        Logg.Logg((new StringBuilder()).append("WebViewActivity  url:")
                .append(url == null ? null : url.replaceAll("password=[^&]*", "password=***")).toString());
        // Handed over only after the client, the bridge and the first load are set up.
        registerWebView(webView);
    }

    class NewYouHuiJavaScript {

        @JavascriptInterface
        public void call(int type) {
            String[] urls;
            switch (type) {
                case 0: // query the activity and open the matching page
                    urls = url.split("&");
                    for (String str : urls) {
                        if (str.startsWith("act_id")) {
                            url = str;
                            break;
                        }
                    }
                    // The five arguments become QryActive's first five parameters, with the id
                    // last; the result decides which native screen or dialog follows.
                    new QryActiveChance0().execute("0", "", "", "", url.substring(url.indexOf("=") + 1));
                    break;
                case 1: // go to winning list
                    urls = url.split("&");
                    for (String str : urls) {
                        if (str.startsWith("act_id")) {
                            url = str;
                            break;
                        }
                    }
                    // Opens the winning list straight away with the id and mark "0", without any
                    // query.
                    intent.putExtra("act_id", url.substring(url.indexOf("=") + 1));
                    intent.putExtra("mark", "0");
                    intent.setClass(mContext, Act_winning.class);
                    startActivity(intent);
                    break;
                case 2: // go to ShareNewYouHuiActivity
                    urls = url.split("&");
                    for (String str : urls) {
                        if (str.startsWith("act_id")) {
                            url = str;
                            break;
                        }
                    }
                    // Same query as case 0, but the result is handled by QryActiveChance2, which
                    // only opens the share screen.
                    new QryActiveChance2().execute("0", "", "", "", url.substring(url.indexOf("=") + 1));
                    break;
            }
        }
    }

    /**
     * Queries the activity in the background and, on success, opens the share screen with the
     * first item's id, title and photos.
     */
    class QryActiveChance2 extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            // Runs off the main thread; the returned string, or null, is passed to onPostExecute
            // on the main thread.
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "", "1");
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            // A null result shows a retry toast. A non-"00" errorcode shows nothing at all.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("errorcode").equals("00")) {
                        // "response" and "item" are read as strings and parsed again, so the reply
                        // nests JSON text inside JSON fields.
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("response"));
                        JSONArray jsonArray = new JSONArray(jsonObject2.getString("item"));
                        JSONObject jsonObject3 = null;
                        // Only the first item is used; an empty array leaves jsonObject3 null and
                        // falls through to the retry toast.
                        if (jsonArray.length() > 0) {
                            jsonObject3 = jsonArray.getJSONObject(0);
                        }
                        if (jsonObject3 != null) {
                            // getString throws JSONException if any of the three keys is missing,
                            // and the catch below then reports it to tracking instead of
                            // navigating.
                            startActivity(new Intent(mContext, ShareNewYouHuiActivity.class)
                                    .putExtra("id", jsonObject3.getString("act_id"))
                                    .putExtra("name", jsonObject3.getString("act_title"))
                                    .putExtra("pic", jsonObject3.getString("act_photos")));
                        } else {
                            Toast.makeText(mContext, "非正常操作，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "非正常操作，请重试！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Queries the activity and routes by its oper_type fields: to the share dialog, to a dialog of
     * category and product choices, or straight to a single screen.
     */
    class QryActiveChance0 extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            SaveGdctApi gdctapi = new SaveGdctApi(mContext);
            return gdctapi.QryActive(params[0], params[1], params[2], params[3], params[4], "", "1");
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("errorcode").equals("00")) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("response"));
                        JSONArray jsonArray = new JSONArray(jsonObject2.getString("item"));
                        JSONObject jsonObject3 = null;
                        if (jsonArray.length() > 0) {
                            jsonObject3 = jsonArray.getJSONObject(0);
                        }
                        if (jsonObject3 != null) {
                            // oper_type_max is the broad category, oper_type_min a comma list of
                            // sub-type codes, and oper_po_id and oper_po_name hold product ids and
                            // names grouped per sub-type.
                            final String oper_type_max = jsonObject3.getString("oper_type_max");
                            final String oper_type_min = jsonObject3.getString("oper_type_min");
                            String oper_po_id = jsonObject3.getString("oper_po_id");
                            String oper_po_name = jsonObject3.getString("oper_po_name");
                            // A sub-type of exactly "FX" skips every other branch and only opens
                            // the share dialog.
                            if (oper_type_min != null && oper_type_min.equals("FX")) {
                                startActivity(new Intent(mContext, ShareDialogActivity.class));
                            } else {
                                // Groups are split on ';' and entries on ','. For example, ids
                                // "a,b;c" give [[a,b],[c]], and group i is paired with sub-type
                                // code i, so names must follow the same shape as ids.
                                String[] strings_names = oper_po_name.split(";");
                                String[] strings_ids = oper_po_id.split(";");
                                List<String[]> list_ids = new ArrayList<>();
                                for (int i = 0; i < strings_ids.length; i++) {
                                    list_ids.add(strings_ids[i].split(","));
                                    Log.e("oper_po_ids", strings_ids[i]);
                                }
                                List<String[]> list_names = new ArrayList<>();
                                for (int i = 0; i < strings_names.length; i++) {
                                    list_names.add(strings_names[i].split(","));
                                }
                                // For example, "LLB,DXB" gives two codes; the dialog shows one row
                                // per code.
                                final String[] strings = oper_type_min.split(",");
                                // The whole test reduces to: a non-empty sub-type list, and either
                                // more than one code or some product ids. For example, "LLB,DXB"
                                // with no ids opens the dialog, while "KCZ" with no ids goes to
                                // the direct jump below.
                                if (!oper_type_min.equals("") && (oper_type_min.equals("") || strings.length != 1 || !oper_po_id.equals(""))) {
                                    // show() runs before the window content is replaced at the
                                    // end, because AlertDialog builds its own content the first
                                    // time it is shown.
                                    final AlertDialog builder = new AlertDialog.Builder(mContext).create();
                                    builder.show();
                                    ScrollView ll_main = (ScrollView) LayoutInflater.from(mContext).inflate(R.layout.view_newyouhuidetails_item, null);
                                    LinearLayout ll_main_ll = (LinearLayout) ll_main.findViewById(R.id.ll_newyouhuidetails);
                                    for (int i = 0; i < strings.length; i++) {
                                        LinearLayout ll = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_newyouhuidetails_item_1, null);
                                        final TextView ll_tv = (TextView) ll.findViewById(R.id.tv_newyouui);
                                        LinearLayout ll_ll_1 = (LinearLayout) ll.findViewById(R.id.ll_newyouhui_item_1);
                                        final String date_tv = strings[i];
                                        // Codes without a case here leave the layout's own text,
                                        // which then matches no branch when the row is clicked.
                                        if (date_tv.equals("KCZ")) {
                                            ll_tv.setText("卡充值");
                                        } else if (date_tv.equals("XJCZ")) {
                                            ll_tv.setText("现金充值");
                                        } else if (date_tv.equals("3GCLK")) {
                                            ll_tv.setText("3G充量卡");
                                        } else if (date_tv.equals("LLB")) {
                                            ll_tv.setText("流量包");
                                        } else if (date_tv.equals("WYCZ")) {
                                            ll_tv.setText("网银充值");
                                        } else if (date_tv.equals("ZFBCZ")) {
                                            ll_tv.setText("支付宝充值");
                                        } else if (date_tv.equals("LLJCB")) {
                                            ll_tv.setText("流量加餐包");
                                        } else if (date_tv.equals("DXB")) {
                                            ll_tv.setText("短信包");
                                        } else if (date_tv.equals("DXLLB")) {
                                            ll_tv.setText("定向内容包");
                                        } else if (date_tv.equals("ZZYW")) {
                                            ll_tv.setText("增值业务");
                                        } else if (date_tv.equals("YWSQ")) {
                                            ll_tv.setText("业务申请");
                                        } else if (date_tv.equals("SCHD")) {
                                            ll_tv.setText("商城活动");
                                        } else if (date_tv.equals("GG")) {
                                            ll_tv.setText("公告");
                                        } else if (date_tv.equals("QT")) {
                                            ll_tv.setText("其它");
                                        } else if (date_tv.equals("SJ")) {
                                            ll_tv.setText("手机");
                                        } else if (date_tv.equals("TK")) {
                                            ll_tv.setText("套卡");
                                        } else if (date_tv.equals("JFDH")) {
                                            ll_tv.setText("积分兑换");
                                        }
                                        // The click handler branches on the displayed label, not
                                        // on the code, so labels set above and labels tested here
                                        // must stay identical.
                                        ll_ll_1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The three labels with empty branches, and any
                                                // label not listed, only close the dialog.
                                                String date_tv = ll_tv.getText().toString();
                                                if (date_tv.equals("卡充值")) {
                                                    Intent_jump(Act_ChargeCard.class);
                                                } else if (date_tv.equals("现金充值")) {
                                                    Intent_jump(Act_ChargeBankList.class);
                                                } else if (date_tv.equals("3G充量卡")) {
                                                    Intent_jump(Act_3GCharge.class);
                                                } else if (date_tv.equals("网银充值")) {
                                                    Intent_jump(Act_ChargeBankList.class);
                                                } else if (date_tv.equals("支付宝充值")) {
                                                    // The payment method is passed as a name and a code
                                                    // in a Bundle merged into the shared intent, unlike
                                                    // the other jumps, which only change its class.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("name", "支付宝");
                                                    bundle.putString("code", "ALIPAY");
                                                    intent.putExtras(bundle);
                                                    intent.setClass(mContext, Act_ChargeOne.class);
                                                    startActivity(intent);
                                                } else if (date_tv.equals("流量包")) {
                                                    Intent_jumpTo_BusinessList2("流量包", "1", "");
                                                } else if (date_tv.equals("流量加餐包")) {
                                                    Intent_jumpTo_BusinessList2("流量加餐包", "2", "");
                                                } else if (date_tv.equals("短信包")) {
                                                    Intent_jumpTo_BusinessList2("短信包", "3", "");
                                                } else if (date_tv.equals("定向内容包")) {
                                                    Intent_jumpTo_BusinessList2("定向内容包", "4", "");
                                                } else if (date_tv.equals("增值业务")) {
                                                    Intent_jumpTo_BusinessList2("增值业务", "", "3");
                                                } else if (date_tv.equals("业务申请")) {
                                                    Intent_jumpTo_BusinessList2("业务申请", "", "2");
                                                } else if (date_tv.equals("商城活动")) {
                                                } else if (date_tv.equals("公告")) {
                                                } else if (date_tv.equals("其它")) {
                                                } else if (date_tv.equals("手机")) {
                                                    // The tab to open is sent through Act_base's static
                                                    // fields rather than intent extras; CLEAR_TOP brings
                                                    // an existing Act_base to the front.
                                                    Act_base.page = 1;
                                                    Act_base.isPreferentail = true;
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.setClass(mContext, Act_base.class);
                                                    startActivity(intent);
                                                } else if (date_tv.equals("套卡")) {
                                                    Act_base.page = 2;
                                                    Act_base.isPreferentail = true;
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.setClass(mContext, Act_base.class);
                                                    startActivity(intent);
                                                } else if (date_tv.equals("积分兑换")) {
                                                    Intent_jump(ConvertMainActivity.class);
                                                }
                                                // Runs after every category branch, including those
                                                // that start no screen.
                                                builder.dismiss();
                                            }
                                        });
                                        LinearLayout ll_ll = (LinearLayout) ll.findViewById(R.id.ll_newyouhui_item);
                                        // Without product ids the inner list is hidden and only
                                        // the category row stays clickable.
                                        if (!oper_po_id.equals("")) {
                                            // Row i's products come from group i of the ids and
                                            // names lists, so both must have at least as many
                                            // groups as there are codes.
                                            for (int j = 0; j < list_ids.get(i).length; j++) {
                                                LinearLayout ll_item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_newyouhuidetails_item_2, null);
                                                TextView ll_item_tv = (TextView) ll_item.findViewById(R.id.tv_newyouhui_item);
                                                ll_item_tv.setText(list_names.get(i)[j]);
                                                final String str_oper_po_id = list_ids.get(i)[j];
                                                ll_ll.addView(ll_item);
                                                ll_item.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // For store activities the page comes from
                                                        // oper_type_min (1 for SJ, 2 for TK, otherwise
                                                        // unchanged), and the product id travels in
                                                        // Act_base.page_id.
                                                        if (oper_type_max.equals("SCHD")) {
                                                            if (oper_type_min.equals("SJ")) {
                                                                Act_base.page = 1;
                                                            } else if (oper_type_min.equals("TK")) {
                                                                Act_base.page = 2;
                                                            }
                                                            Act_base.page_id = str_oper_po_id;
                                                            Act_base.isPreferentail = true;
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            intent.setClass(mContext, Act_base.class);
                                                            startActivity(intent);
                                                        } else if (oper_type_max.equals("JFDH")) {
                                                            startActivity(new Intent(mContext, ConvertActivity.class).putExtra("_id", str_oper_po_id));
                                                        } else {
                                                            // Only this default branch closes the dialog; the
                                                            // SCHD and JFDH branches leave it open behind the
                                                            // new screen.
                                                            intent.putExtra("_id", str_oper_po_id);
                                                            intent.setClass(mContext, Act_BusinessDetail.class);
                                                            startActivity(intent);
                                                            builder.dismiss();
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            // Setting GONE also removes the empty container from
                                            // the layout.
                                            ll_ll.setVisibility(View.GONE);
                                        }
                                        ll_main_ll.addView(ll);
                                    }

                                    // Replaces the default dialog content with the rows built
                                    // above.
                                    builder.getWindow().setContentView(ll_main);
                                } else {
                                    // With no sub-type, routing depends on the broad category
                                    // alone; GG and QT only show a toast, and other values do
                                    // nothing.
                                    if (oper_type_min.equals("")) {
                                        if (oper_type_max.equals("CZJF")) {
                                            Intent_jump(Act_ChargeList.class);
                                        } else if (oper_type_max.equals("YWBL")) {
                                            Intent_jump(Act_BusinessProcess.class);
                                        } else if (oper_type_max.equals("SCHD")) {
                                            Act_base.page = 0;
                                            Act_base.isPreferentail = true;
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.setClass(mContext, Act_base.class);
                                            startActivity(intent);
                                        } else if (oper_type_max.equals("GG")) {
                                            Toast.makeText(mContext, "公告...", Toast.LENGTH_SHORT).show();
                                        } else if (oper_type_max.equals("QT")) {
                                            Toast.makeText(mContext, "其它...", Toast.LENGTH_SHORT).show();
                                        } else if (oper_type_max.equals("JLL")) {
                                            Intent_jump(Act_AddFlow.class);
                                        } else if (oper_type_max.equals("JFDH")) {
                                            Intent_jump(ConvertMainActivity.class);
                                        }
                                    } else {
                                        // One code with no product ids jumps straight to its
                                        // screen, using the same code-to-screen pairs as the
                                        // dialog rows.
                                        if (strings.length == 1 && oper_po_id.equals("")) {
                                            if (strings[0].equals("KCZ")) {
                                                Intent_jump(Act_ChargeCard.class);
                                            } else if (strings[0].equals("XJCZ")) {
                                                Intent_jump(Act_ChargeBankList.class);
                                            } else if (strings[0].equals("3GCLK")) {
                                                Intent_jump(Act_3GCharge.class);
                                            } else if (strings[0].equals("LLB")) {
                                                Intent_jumpTo_BusinessList2("流量包", "1", "");
                                            } else if (strings[0].equals("WYCZ")) {
                                                Intent_jump(Act_ChargeBankList.class);
                                            } else if (strings[0].equals("ZFBCZ")) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("name", "支付宝");
                                                bundle.putString("code", "ALIPAY");
                                                intent.putExtras(bundle);
                                                intent.setClass(mContext, Act_ChargeOne.class);
                                                startActivity(intent);
                                            } else if (strings[0].equals("LLJCB")) {
                                                Intent_jumpTo_BusinessList2("流量加餐包", "2", "");
                                            } else if (strings[0].equals("DXB")) {
                                                Intent_jumpTo_BusinessList2("短信包", "3", "");
                                            } else if (strings[0].equals("DXLLB")) {
                                                Intent_jumpTo_BusinessList2("定向内容包", "4", "");
                                            } else if (strings[0].equals("ZZYW")) {
                                                Intent_jumpTo_BusinessList2("增值业务", "", "3");
                                            } else if (strings[0].equals("YWSQ")) {
                                                Intent_jumpTo_BusinessList2("业务申请", "", "2");
                                            } else if (strings[0].equals("SJ")) {
                                                Act_base.page = 1;
                                                Act_base.isPreferentail = true;
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.setClass(mContext, Act_base.class);
                                                startActivity(intent);
                                            } else if (strings[0].equals("TK")) {
                                                Act_base.page = 2;
                                                Act_base.isPreferentail = true;
                                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.setClass(mContext, Act_base.class);
                                                startActivity(intent);
                                            } else if (strings[0].equals("JFDH")) {
                                                Intent_jump(ConvertMainActivity.class);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mContext, "非正常操作，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    TrackingHelper.trkExceptionInfo("onPostExecute", e);
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "非正常操作，请重试！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Extends WebViewClientSecure and overrides only page start.
     */
    class MyWebViewClient extends WebViewClientSecure {
        public MyWebViewClient(Context context, WebView webView) {
            super(context, webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Portal pages go to the parent's handling; any other address is handed to the system
            // with ACTION_VIEW.
            if (isPortalUrl(url)) {
                super.onPageStarted(view, url, favicon);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                // Closes this screen after handing off, so the WebView is not left on the outside
                // address.
                finish();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop; both use the same title as the header.
        TrackingHelper.startActivity(this, "示例营业厅");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

    private static boolean isPortalUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Null or unparsable input, https, and URLs without a host all return false and are opened
        // outside.
        if (!"http".equalsIgnoreCase(uri.getScheme()) || host == null) {
            return false;
        }
        return host.equalsIgnoreCase("203.0.113.28")
                || host.equalsIgnoreCase("wap.portal.example")
                || host.equalsIgnoreCase("www.portal.example");
    }

    /**
     * Uses the shared intent, so extras and flags left by earlier jumps go along to the new
     * screen.
     */
    private void Intent_jump(Class<?> clazz) {
        intent.setClass(mContext, clazz);
        startActivity(intent);
    }

    /**
     * Always writes all three extras, with "" for the unused ones. The code goes in as the Chinese
     * label, and a blank detailType or type tells the two kinds of business list apart.
     */
    private void Intent_jumpTo_BusinessList2(String code, String detailType, String type) {
        intent.putExtra("code", code);
        intent.putExtra("detailType", detailType);
        intent.putExtra("type", type);
        intent.setClass(mContext, Act_BusinessList2.class);
        startActivity(intent);
    }
}
