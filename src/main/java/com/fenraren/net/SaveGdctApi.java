package com.fenraren.net;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.content.SharedPreferences;

import com.fenraren.bean.JsonBean;
import com.fenraren.manager.BroadbandManager;
import com.fenraren.common.LogEx;
import com.fenraren.app.GdctApplication;
import com.fenraren.bean.TitleListBean;
import com.fenraren.bean.FlowList;
import com.fenraren.bean.BuessBean;
import com.fenraren.bean.ConvertGridBean;
import com.fenraren.bean.DiscInfo;
import com.fenraren.bean.MyProduct;
import com.fenraren.bean.OrderCommitMain;
import com.fenraren.bean.OrderJmBean;
import com.fenraren.bean.UserInfo;
import com.fenraren.net.broadbandarea.ComsumeRecordBean;
import com.fenraren.net.broadbandarea.ImproveInfoResponse;
import com.fenraren.net.broadbandarea.ImproveURL;
import com.fenraren.net.broadbandarea.ResponseJson;
import com.fenraren.util.TrackingHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import com.fenraren.bean.Complaint;
import com.fenraren.bean.Fault;
import com.fenraren.bean.FlowBean;
import com.fenraren.bean.InstallMove;
import com.fenraren.bean.Message;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app's client of the operator's server. Every method sends GET {porthost}/{method}?{name=value...}
 * with the session key (user_info "sessid") in the Seeid header, and reads the answer envelope
 * {"errorcode","msg","response"}.
 */
public class SaveGdctApi extends GdctApi {

    /** IMSI of the SIM used for the last login. */
    public static String loginImsi = "";

    public String strcustSort = "";
    public String userNumber = "";

    protected final Context context;
    protected final SharedPreferences user_info;
    private final String sessionKey;

    public SaveGdctApi(Context context) {
        this(context, null, null);
    }

    /** For the broadband binding account, whose session key and IMSI are not the logged-in user's. */
    public SaveGdctApi(Context context, String sessionKey, String imsi) {
        this.context = context;
        this.user_info = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        this.sessionKey = sessionKey;
        if (imsi != null) {
            loginImsi = imsi;
        }
        strcustSort = user_info.getString("custSort", "");
        userNumber = user_info.getString("userNumber", "");
    }

    private String session() {
        return sessionKey != null ? sessionKey : user_info.getString("sessid", "");
    }

    /** Sends the method with its arguments as name/value pairs; returns the answer text, or null. */
    protected String send(String method, String... nameValues) {
        StringBuilder url = new StringBuilder(urlhost).append('/').append(method).append('?');
        try {
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                url.append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8")).append('&');
            }
            String key = session();
            return checkSession(getRequest(url.toString(), key), key);
        } catch (Exception e) {
            return null;
        }
    }

    /** send, wrapped in the envelope bean. */
    protected JsonBean sendBean(String method, String... nameValues) {
        return new JsonBean(send(method, nameValues));
    }

    // ---- session, account, passwords, customer, balance, flow, bills, usage, points, home ----

    /** errorcode of an answer whose session key the server no longer knows. */
    private static final String SESSION_INVALID = "1000";
    /** The session key already reported as invalid (so it is reported once). */
    private static String logoutSessionKey;
    /** Key of the picture code last asked for; the broadband login sends it with the code. */
    private static String imageCodeKey = "";
    /** Calls of the home screen that fetch once per run until reSetData. */
    private static final java.util.Set<String> fetched = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /** A new login: no session key is marked as logged out any more, and the home calls fetch again. */
    public static void initLogoutSessioKey() {
        logoutSessionKey = null;
        fetched.clear();
    }

    /** Marks the session key as logged out, so failures with it are not reported again. */
    public static void resetAndMarkLogoutSessionKey(String sessionKey) {
        logoutSessionKey = sessionKey;
    }

    /**
     * Reports an answer that the key the request carried is invalid (login_sessionkey_faild), unless a
     * login has replaced that key since; gives the answer back.
     */
    private String checkSession(String answer, String key) {
        try {
            if (answer != null && SESSION_INVALID.equals(new JSONObject(answer).optString("errorcode"))) {
                String current = sessionKey != null ? BroadbandManager.getInstance().getBindingBroadBandSessionKey() : session();
                synchronized (SaveGdctApi.class) {
                    if (TextUtils.isEmpty(key) || !key.equals(current) || key.equals(logoutSessionKey)) {
                        return answer;
                    }
                    logoutSessionKey = key;
                }
                LogEx.d("SaveGdctApi", "session invalid: " + key);
                Intent intent;
                if (sessionKey != null) {
                    intent = new Intent("login_binding_sessionkey_faild").putExtra("bindingAccount",
                            BroadbandManager.getInstance().getBindingBroadbandAccount());
                } else {
                    intent = new Intent("login_sessionkey_faild");
                }
                context.sendBroadcast(intent.putExtra("sessionkey", key));
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("checkSession", e);
        }
        return answer;
    }

    /** The answer with the fields of its response object also at the top level (callers read errorcode and them side by side). */
    private String flatten(String answer) {
        if (answer == null) {
            return null;
        }
        try {
            JSONObject envelope = new JSONObject(answer);
            JSONObject response = envelope.optJSONObject("response");
            if (response != null) {
                for (Iterator<String> keys = response.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!envelope.has(key)) {
                        envelope.put(key, response.get(key));
                    }
                }
            }
            return envelope.toString();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("flatten", e);
            return answer;
        }
    }

    /** The response object of a successful answer, or null. */
    private static JSONObject responseOf(JsonBean bean) {
        try {
            if ("00".equals(bean.getErrorcode())) {
                return new JSONObject(bean.getResponse());
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("responseOf", e);
        }
        return null;
    }

    /** The beans of a successful list answer (keys named after BuessBean's fields), or null. */
    private List<BuessBean> beansOf(JsonBean bean) {
        JSONObject response = responseOf(bean);
        JSONArray items = response == null ? null : response.optJSONArray("item");
        if (items == null) {
            return null;
        }
        List<BuessBean> list = new ArrayList<BuessBean>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            BuessBean b = new BuessBean();
            b.setBs_Id(item.optString("bs_Id"));
            b.setBs_Name(item.optString("bs_Name"));
            b.setBs_Intro(item.optString("bs_Intro"));
            b.setBs_Describe(item.optString("bs_Describe"));
            b.setBs_Icon(item.optString("bs_Icon"));
            b.setBs_Image(item.optString("bs_Image"));
            b.setBs_Type(item.optString("bs_Type"));
            b.setBs_Identify(item.optString("bs_Identify"));
            b.setBs_Sum(item.optString("bs_Sum"));
            b.setBs_MonthMoney(item.optString("bs_MonthMoney"));
            if (item.has("bs_more")) {
                b.setBs_more(item.optString("bs_more"));
            }
            b.setPackageName(item.optString("packageName"));
            b.setVersion(item.optString("version"));
            b.setLanguage(item.optString("language"));
            b.setStarlevel(item.optString("starlevel"));
            b.setPicAddr(item.optString("picAddr"));
            b.setAccredit(item.optString("accredit"));
            b.setAppstatus(item.optString("appstatus"));
            list.add(b);
        }
        return list;
    }

    /** Runs the work on a thread of its own when called from the main thread, else in place. */
    private static void offMainThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(work).start();
        } else {
            work.run();
        }
    }

    // -- login and session --

    private String login(String method, String loginType, String phone, String password, String autoLogin,
            String code, String areaCode) {
        String imsi = !TextUtils.isEmpty(loginImsi) ? loginImsi
                : context.getSharedPreferences("version", Context.MODE_PRIVATE).getString("min", "");
        String answer = send(method, "loginType", loginType, "phone", phone, "password", password, "autoLogin", autoLogin,
                "code", code, "areaCode", areaCode, "imsi", imsi, "codeKey", imageCodeKey);
        if ("00".equals(new JsonBean(answer).getErrorcode())) {
            loginImsi = imsi;
        }
        return answer;
    }

    /** Logs in (type "2" number and service password, "1" by the SIM's IMSI, "AD" broadband account); the answer text. */
    public String LoginCheck(String loginType, String phone, String password, String autoLogin, String code, String areaCode) {
        return login("LoginCheck", loginType, phone, password, autoLogin, code, areaCode);
    }

    /** LoginCheck with the number's area code, as the login screen sends it. */
    public String LoginCheck4(String loginType, String phone, String password, String autoLogin, String code, String areaCode) {
        return login("LoginCheck4", loginType, phone, password, autoLogin, code, areaCode);
    }

    /** Logs in with the SMS code sent by ApigetRandom. */
    public String LoginCheck2(String phone, String code, String autoLogin) {
        String answer = send("LoginCheck2", "phone", phone, "code", code, "autoLogin", autoLogin);
        if ("00".equals(new JsonBean(answer).getErrorcode())) {
            loginImsi = context.getSharedPreferences("version", Context.MODE_PRIVATE).getString("min", "");
        }
        return answer;
    }

    /** Logs the scanned web page in with this session. */
    public JsonBean LoginCode(String code) {
        return sendBean("LoginCode", "code", code);
    }

    /** The broadband accounts of the network this phone is on. */
    public JsonBean QueryAccountByIp() {
        return sendBean("QueryAccountByIp");
    }

    /** Address of a new picture code for the broadband login. */
    public String getImageValidateCodeUrl() {
        imageCodeKey = java.util.UUID.randomUUID().toString().replace("-", "");
        return ImageCodeUrl + "?key=" + imageCodeKey;
    }

    /** Sends an SMS code to the number (for music orders). */
    public JsonBean sendRandomKey(String phone) {
        return sendBean("sendRandomKey", "phone", phone);
    }

    /** The single sign-on address of the WAP hall for this session. */
    public JsonBean WapSSO() {
        return sendBean("WapSSO");
    }

    // -- passwords and identity --

    /** Sends an SMS code to the number for a password reset. */
    public String ApiCreateRandom(String phone) {
        return send("ApiCreateRandom", "phone", phone);
    }

    /** The code sent to the number ("random" beside errorcode). */
    public String ApiQryRandomForModule(String phone) {
        return flatten(send("ApiQryRandomForModule", "phone", phone));
    }

    public JsonBean VerificationMsgCode(String phone, String code) {
        return sendBean("VerificationMsgCode", "phone", phone, "code", code);
    }

    /** Sets a new service password, allowed by the SMS code. */
    public String ApiGetPasswordActCust(String phone, String password, String random) {
        return send("ApiGetPasswordActCust", "phone", phone, "password", password, "random", random);
    }

    /** Where a number belongs: province, city, payType. */
    public JsonBean SaveapiHMGSDCX(String phone) {
        return sendBean("SaveapiHMGSDCX", "phone", phone);
    }

    /** The customer of a number (custNum, raname, custSort, custType beside errorcode). */
    public String SaveapiCheckCrmCust(String phone) {
        return flatten(send("SaveapiCheckCrmCust", "phone", phone));
    }

    /** Checks the ID number registered for the number. */
    public JsonBean checkCustNum(String phone, String custNum) {
        return sendBean("checkCustNum", "phone", phone, "custNum", custNum);
    }

    /** Changes the service password. */
    public JsonBean SaveapiMMXG(String oldPassword, String newPassword) {
        return sendBean("SaveapiMMXG", "oldPassword", oldPassword, "newPassword", newPassword);
    }

    /** Changes the password of a broadband account of the customer (mode 1 also checks name and ID number). */
    public JsonBean UpdateAd(String id, String name, String number, String describe, String type, String oldPassword,
            String newPassword, int mode, String custName, String cardNum, String address) {
        return sendBean("UpdateAd", "id", id, "name", name, "number", number, "describe", describe, "type", type,
                "oldPassword", oldPassword, "newPassword", newPassword, "mode", String.valueOf(mode),
                "custName", custName, "cardNum", cardNum, "address", address);
    }

    /** Changes the password of an IPTV account, like UpdateAd. */
    public JsonBean UpdateIPTV(String id, String name, String number, String describe, String type, String oldPassword,
            String newPassword, int mode, String custName, String cardNum, String address) {
        return sendBean("UpdateIPTV", "id", id, "name", name, "number", number, "describe", describe, "type", type,
                "oldPassword", oldPassword, "newPassword", newPassword, "mode", String.valueOf(mode),
                "custName", custName, "cardNum", cardNum, "address", address);
    }

    /** Resets (type "1") a broadband password, proved by the ID number or the phone's service password. */
    public JSONObject broadbandPasswordChangeOrReset(String areaCode, String account, String password, String callPassword,
            String idCard, String type) {
        try {
            return new JSONObject(send("broadbandPasswordChangeOrReset", "areaCode", areaCode, "account", account,
                    "password", password, "callPassword", callPassword, "idCard", idCard, "type", type));
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("broadbandPasswordChangeOrReset", e);
            return null;
        }
    }

    // -- the customer --

    public UserInfo getUserInof() {
        JSONObject o = responseOf(sendBean("getUserInof"));
        if (o == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setCustomer_name(o.optString("customer_name"));
        info.setCard_id(o.optString("card_id"));
        info.setCard_num(o.optString("card_num"));
        info.setCard_address(o.optString("card_address"));
        info.setBri_time(o.optString("bri_time"));
        info.setRela_man(o.optString("rela_man"));
        info.setCust_sex(o.optString("cust_sex"));
        info.setRela_mobile(o.optString("rela_mobile"));
        info.setDhnumber(o.optString("dhnumber"));
        info.setPost_addr(o.optString("post_addr"));
        info.setEmail(o.optString("email"));
        info.setFax(o.optString("fax"));
        return info;
    }

    public JsonBean UpdateUser(UserInfo info) {
        return sendBean("UpdateUser", "rela_man", info.getRela_man(), "cust_sex", info.getCust_sex(),
                "rela_mobile", info.getRela_mobile(), "post_addr", info.getPost_addr(), "bri_time", info.getBri_time(),
                "dhnumber", info.getDhnumber(), "email", info.getEmail(), "fax", info.getFax(),
                "customer_name", info.getCustomer_name(), "card_num", info.getCard_num(), "card_address", info.getCard_address());
    }

    /** The line's state: user.status (text) and user.status.open (1 open, 2 stopped), then action.userinfo.update.status. */
    public void QueryPersonInfo() {
        JSONObject o = responseOf(sendBean("QueryPersonInfo"));
        if (o == null) {
            return;
        }
        int open = o.optInt("statusOpen");
        user_info.edit().putString("user.status", o.optString("status")).putInt("user.status.open", open).commit();
        context.sendBroadcast(new Intent("action.userinfo.update.status").putExtra("user.status.open", open));
    }

    /** The customer's products of a type ("CDMA", "AD-WLAN" broadband and IPTV, "All"). */
    public List<BuessBean> GetIPTV(String type) {
        return beansOf(sendBean("GetIPTV", "type", type));
    }

    /** Uploads the picture at the path as the avatar (1) or the background (2). */
    public JsonBean UploadUserIcon(String path, int type) {
        org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(
                urlFileUploadhost + "?type=" + type);
        try {
            String key = session();
            post.setHeader("Seeid", key);
            post.setEntity(new org.apache.http.entity.FileEntity(new java.io.File(path), "image/jpeg"));
            org.apache.http.HttpResponse response = new org.apache.http.impl.client.DefaultHttpClient(
                    new org.apache.http.params.BasicHttpParams()).execute(post);
            return new JsonBean(checkSession(retrieveInputStream(response.getEntity()), key));
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("UploadUserIcon", e);
            return null;
        } finally {
            post.abort();
        }
    }

    /** Addresses of the avatar (userPicAddr) and background (bgPicAddr). */
    public JsonBean GetUserIconUrl() {
        return sendBean("GetUserIconUrl");
    }

    // -- balance --

    /** The balance split the charge screens show, kept as info_cxye. */
    public void SaveapiYecx() {
        offMainThread(new Runnable() {
            public void run() {
                String answer = send("SaveapiYecx");
                if ("00".equals(new JsonBean(answer).getErrorcode())) {
                    user_info.edit().putString("info_cxye", answer).commit();
                }
            }
        });
    }

    /**
     * This month's balance, kept as info_cxye_new for the home screen and the widget; then, as the
     * session data's refresh, HTTP_ON_SERVICE_002.
     */
    public void YecxNew() {
        if (YecxNews()) {
            context.sendBroadcast(new Intent(HttpThread.HTTP_ON_SERVICE_002));
        }
    }

    /** YecxNew; true when the balance came. */
    public boolean YecxNews() {
        String answer = send("YecxNew");
        if ("00".equals(new JsonBean(answer).getErrorcode())) {
            user_info.edit().putString("info_cxye_new", answer).commit();
            return true;
        }
        return false;
    }

    /** The balance of a month (yyyyMM). */
    public JsonBean YecxJson(String month) {
        return sendBean("YecxJson", "month", month);
    }

    /** This month's fees so far (postpaid): SSHFCX_moneyC, SSHFCX_shihua/changhua/qita and currentArrearFee_item. */
    public void QuerySSHF() {
        SaveapiSSHFCXs();
    }

    public void SaveapiSSHFCX() {
        SaveapiSSHFCXs();
    }

    /** QuerySSHF; true when the fees came. */
    public boolean SaveapiSSHFCXs() {
        JSONObject o = responseOf(sendBean("QuerySSHF"));
        if (o == null) {
            return false;
        }
        user_info.edit().putString("SSHFCX_moneyC", o.optString("moneyC"))
                .putFloat("SSHFCX_shihua", (float) o.optDouble("shihua", 0))
                .putFloat("SSHFCX_changhua", (float) o.optDouble("changhua", 0))
                .putFloat("SSHFCX_qita", (float) o.optDouble("qita", 0))
                .putString("currentArrearFee_item", String.valueOf(o.optJSONArray("item"))).commit();
        return true;
    }

    /**
     * Unpaid bills of the customer's numbers: the own ones as user.arrears (absent when none), the
     * others' sum as user.ohters.arrears and their list in GdctApplication; then action.nowtime.arrears.update.
     */
    public void QueryArrears() {
        JSONObject o = responseOf(sendBean("QueryArrears", "month", ""));
        if (o == null) {
            return;
        }
        String me = user_info.getString("userNumber", ""); // the number logged in now, not when this api was made
        double mine = 0, others = 0;
        List<TitleListBean> data = new ArrayList<TitleListBean>();
        JSONArray items = o.optJSONArray("item");
        for (int h = 0; items != null && h < items.length(); h++) {
            JSONArray bills = items.optJSONObject(h).optJSONArray("NQBILLInfo");
            for (int i = 0; bills != null && i < bills.length(); i++) {
                JSONArray products = bills.optJSONObject(i).optJSONArray("ProductFeeInfo");
                for (int k = 0; products != null && k < products.length(); k++) {
                    JSONObject product = products.optJSONObject(k);
                    if (me.equals(product.optString("number"))) {
                        mine += product.optDouble("totleFee", 0);
                        continue;
                    }
                    others += product.optDouble("totleFee", 0);
                    TitleListBean bean = new TitleListBean();
                    bean.setTitle(product.optString("number"));
                    bean.setRightTitle(product.optString("totleFee"));
                    bean.setBottomTitle(product.optString("proType"));
                    List<HashMap<String, String>> months = new ArrayList<HashMap<String, String>>();
                    JSONArray detail = product.optJSONArray("ProFeeDetailInfo");
                    for (int m = 0; detail != null && m < detail.length(); m++) {
                        HashMap<String, String> month = new HashMap<String, String>();
                        month.put("name", detail.optJSONObject(m).optString("billTime"));
                        month.put("value", detail.optJSONObject(m).optString("fee"));
                        months.add(month);
                    }
                    bean.setData(months);
                    data.add(bean);
                }
            }
        }
        SharedPreferences.Editor editor = user_info.edit();
        if (mine > 0) {
            editor.putString("user.arrears", String.format(java.util.Locale.US, "%.2f", mine));
        } else {
            editor.remove("user.arrears");
        }
        editor.putFloat("user.ohters.arrears", (float) others).commit();
        GdctApplication.getInstance().setArrearsData(data);
        context.sendBroadcast(new Intent("action.nowtime.arrears.update"));
    }

    /** Unpaid bills of the customer's numbers up to a month (item beside errorcode). */
    public String QueryUnPay(String type, String month) {
        return flatten(send("QueryUnPay", "type", type, "month", month));
    }

    /** The credit limit. */
    public JsonBean SaveapiXYDCX() {
        return sendBean("SaveapiXYDCX");
    }

    // -- flow --

    /**
     * This month's flow in MB as the LLCX_* floats (absent kinds removed); then HTTP_MAIN_LIULIANG
     * and, as the session data's refresh, HTTP_ON_SERVICE_002.
     */
    public void QueryFlow() {
        if (SaveapiapiLLCXs()) {
            context.sendBroadcast(new Intent("HTTP_MAIN_LIULIANG"));
            context.sendBroadcast(new Intent(HttpThread.HTTP_ON_SERVICE_002));
        }
    }

    public void SaveapiapiLLCX() {
        SaveapiapiLLCXs();
    }

    /** QueryFlow without the broadcast; true when the flow came. */
    public boolean SaveapiapiLLCXs() {
        JSONObject o = responseOf(sendBean("QueryFlow"));
        if (o == null) {
            return false;
        }
        SharedPreferences.Editor editor = user_info.edit();
        for (String key : new String[]{"initValue", "usedValue", "spareValue", "SNFlowInitValue", "SNFlowSpareValue",
                "BDFlowInitValue", "BDFlowSpareValue", "DXFlowInitValue", "DXFlowSpareValue", "GNFlowInitValue",
                "GNFlowSpareValue"}) {
            if (o.has(key)) {
                editor.putFloat("LLCX_" + key, (float) o.optDouble(key));
            } else {
                editor.remove("LLCX_" + key);
            }
        }
        editor.commit();
        return true;
    }

    /** The package's allowances (flow, voice, SMS...) with what is left. */
    public JsonBean SaveapiWDTC() {
        return sendBean("SaveapiWDTC");
    }

    /** Flow of each day of a month (KB); empty when none came. */
    public List<FlowList> queryFlowList(String payType, String month, String startDate, String endDate) {
        List<FlowList> list = new ArrayList<FlowList>();
        JSONObject o = responseOf(sendBean("queryFlowList", "payType", payType, "month", month,
                "startDate", startDate, "endDate", endDate));
        JSONArray items = o == null ? null : o.optJSONArray("item");
        for (int i = 0; items != null && i < items.length(); i++) {
            FlowList day = new FlowList();
            day.setDate(items.optJSONObject(i).optString("date"));
            day.setFlow(items.optJSONObject(i).optString("flow"));
            list.add(day);
        }
        return list;
    }

    /** Flow of the six months up to a month: Bs_Type yyyyMM, Bs_Name "nMB". */
    public List<BuessBean> SwqdCountlist(String payType, String month, String type, String phone) {
        return beansOf(sendBean("SwqdCountlist", "payType", payType, "month", month, "type", type, "phone", phone));
    }

    /** A flow pack for the month's use, leaving out the ordered ones (codes separated by commas). */
    public List<BuessBean> FlowRecommend(String haveFlux, String usedFlux, String orderedFlux, String orderedAddFlux) {
        return beansOf(sendBean("FlowRecommend", "haveFlux", haveFlux, "usedFlux", usedFlux,
                "orderedFlux", orderedFlux, "orderedAddFlux", orderedAddFlux));
    }

    // -- bills --

    /** The bill of a month with the five before it (current, last1..last5) and its points, beside errorcode. */
    public String queryNewBill(String billType, String month, String endMonth) {
        return flatten(send("queryNewBill", "billType", billType, "month", month, "endMonth", endMonth));
    }

    /** Tells the server the bill was looked at. */
    public void queryNewBillStat(String billType, String month, String endMonth) {
        send("queryNewBillStat", "billType", billType, "month", month, "endMonth", endMonth);
    }

    /** The payments of a month (item beside errorcode), or null. */
    public JSONObject BillPrepaymentBill(int type, String month) {
        try {
            return new JSONObject(flatten(send("BillPrepaymentBill", "type", String.valueOf(type), "month", month)));
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("BillPrepaymentBill", e);
            return null;
        }
    }

    // -- usage lists, paged --

    private JsonBean usageList(String method, String payType, String month, String page, String pageSize, String password,
            String startDate, String endDate) {
        return sendBean(method, "payType", payType, "month", month, "page", page, "pageSize", pageSize,
                "password", password, "startDate", startDate, "endDate", endDate);
    }

    /** A page of ten calls of a month; the service password is needed. */
    public JsonBean Thqdlist(String payType, String month, String page, String password) {
        return usageList("Thqdlist", payType, month, page, "10", password, "", "");
    }

    /** A page of calls of a month between two days (dd, empty for all). */
    public JsonBean Thqdlist(String payType, String month, String page, String pageSize, String password,
            String startDate, String endDate) {
        return usageList("Thqdlist", payType, month, page, pageSize, password, startDate, endDate);
    }

    public JsonBean Dxqdlist(String payType, String month, String page, String password) {
        return usageList("Dxqdlist", payType, month, page, "10", password, "", "");
    }

    /** A page of SMS of a month, like Thqdlist. */
    public JsonBean Dxqdlist(String payType, String month, String page, String pageSize, String password,
            String startDate, String endDate) {
        return usageList("Dxqdlist", payType, month, page, pageSize, password, startDate, endDate);
    }

    /** A page of ten data sessions as beans: Bs_Type access, Bs_Name duration, Bs_Intro time, Bs_Describe KB, Bs_Icon fee, Bs_Sum count. */
    public List<BuessBean> Swqdlist(String payType, String month, String page) {
        JSONObject o = responseOf(usageList("Swqdlist", payType, month, page, "10", "", "", ""));
        JSONArray items = o == null ? null : o.optJSONArray("item");
        if (items == null) {
            return null;
        }
        List<BuessBean> list = new ArrayList<BuessBean>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            BuessBean b = new BuessBean();
            b.setBs_Type(item.optString("busType"));
            b.setBs_Name(item.optString("internetTime"));
            b.setBs_Intro(item.optString("callTime"));
            b.setBs_Describe(item.optString("flow"));
            b.setBs_Icon(item.optString("totalFee"));
            b.setBs_Sum(o.optString("count"));
            list.add(b);
        }
        return list;
    }

    public JsonBean Swqdlist(String payType, String month, String page, String password) {
        return usageList("Swqdlist", payType, month, page, "10", password, "", "");
    }

    /** A page of data sessions of a month, like Thqdlist. */
    public JsonBean Swqdlist(String payType, String month, String page, String pageSize, String password,
            String startDate, String endDate) {
        return usageList("Swqdlist", payType, month, page, pageSize, password, startDate, endDate);
    }

    /** A page of value-added charges of a month, like Thqdlist. */
    public JsonBean Zzqdlist(String payType, String month, String page, String pageSize, String password,
            String startDate, String endDate) {
        return usageList("Zzqdlist", payType, month, page, pageSize, password, startDate, endDate);
    }

    // -- points --

    /** The points, kept as JFCX_totalcanuse and JFCX_expirepoint; true when they came. */
    public boolean SaveapiJfcx() {
        JSONObject o = responseOf(sendBean("SaveapiJfcx"));
        if (o == null) {
            return false;
        }
        user_info.edit().putString("JFCX_totalcanuse", o.optString("totalcanuse"))
                .putString("JFCX_expirepoint", o.optString("expirepoint")).commit();
        return true;
    }

    /** SaveapiJfcx, then action.userinfo.update.points. */
    public void QueryJfcx() {
        if (SaveapiJfcx()) {
            context.sendBroadcast(new Intent("action.userinfo.update.points"));
        }
    }

    // -- the home screen and menus --

    /** Menus changed since the query time (all for an empty one). */
    public JsonBean Menu(String qryTime) {
        return sendBean("Menu", "qryTime", qryTime);
    }

    /** The search keywords, kept in w3gKeyword/keyword. */
    public void DownAllListKeyword() {
        if (fetched.contains("DownAllListKeyword")) {
            return;
        }
        JsonBean bean = sendBean("DownAllListKeyword");
        if (responseOf(bean) != null) {
            context.getSharedPreferences("w3gKeyword", Context.MODE_PRIVATE).edit().putString("keyword", bean.getResponse()).commit();
            fetched.add("DownAllListKeyword");
        }
    }

    /** Apps found by a keyword. */
    public List<BuessBean> DownAllKeyWordList(String keyword) {
        return buessBeansOf(sendBean("DownAllKeyWordList", "keyword", keyword));
    }

    /** Registers the user with the reading service. */
    public void getReadId() {
        if (!fetched.contains("getReadId") && responseOf(sendBean("getReadId")) != null) {
            fetched.add("getReadId");
        }
    }

    /** The city code of the number, kept in cityid/count. */
    public void CityId() {
        if (fetched.contains("CityId")) {
            return;
        }
        JSONObject o = responseOf(sendBean("CityId"));
        if (o != null) {
            context.getSharedPreferences("cityid", Context.MODE_PRIVATE).edit().putString("count", o.optString("cityId")).commit();
            fetched.add("CityId");
        }
    }

    /** The shop guide's number registered for the user, kept in daogouPhone/phone. */
    public void selectDaoGou() {
        if (fetched.contains("selectDaoGou")) {
            return;
        }
        JSONObject o = responseOf(sendBean("selectDaoGou"));
        if (o != null) {
            context.getSharedPreferences("daogouPhone", Context.MODE_PRIVATE).edit().putString("phone", o.optString("phone")).commit();
            fetched.add("selectDaoGou");
        }
    }

    /** Registers a shop guide's number for the user. */
    public JsonBean addDaoGou(String phone) {
        JsonBean bean = sendBean("addDaoGou", "phone", phone);
        if ("00".equals(bean.getErrorcode())) {
            context.getSharedPreferences("daogouPhone", Context.MODE_PRIVATE).edit().putString("phone", phone.trim()).commit();
        }
        return bean;
    }

    /** Loads the user's package on the server. */
    public void initTaocan() {
        if (!fetched.contains("initTaocan") && responseOf(sendBean("initTaocan")) != null) {
            fetched.add("initTaocan");
        }
    }

    /** Registers the install (channel, type "2" with the number, "1" market user); done once (gdct_check_3.2.4). */
    public void addmark(String channel, String type, String phone) {
        if ("00".equals(sendBean("addmark", "channel", channel, "type", type, "phone", phone).getErrorcode())) {
            context.getSharedPreferences("gdct_check_3.2.4", Context.MODE_PRIVATE).edit().putBoolean("gdct_op", false).commit();
        }
    }

    /** Lets the once-per-run home calls fetch again. */
    public void reSetData() {
        fetched.clear();
    }

    /** The start-up picture (picId, picUrl, menuId, effectiveTime, loseTime beside errorcode). */
    public String downImg(int type) {
        return flatten(send("downImg", "type", String.valueOf(type)));
    }

    /** The newest version: name, download address, description, optional flag, version code, and a slot for the size. */
    public String[] SaveapiVersion() {
        String[] info = new String[]{"", "", "", "", "", ""};
        JSONObject o = responseOf(sendBean("SaveapiVersion"));
        if (o != null) {
            info[0] = o.optString("versionName");
            info[1] = o.optString("url");
            info[2] = o.optString("desc");
            info[3] = o.optString("isoptional");
            info[4] = o.optString("versionCode");
        }
        return info;
    }

    /** The store's apps installed here in another version. */
    public List<BuessBean> getUpdateLists() {
        List<BuessBean> apps = buessBeansOf(sendBean("getUpdateLists"));
        List<BuessBean> updates = new ArrayList<BuessBean>();
        for (int i = 0; apps != null && i < apps.size(); i++) {
            try {
                android.content.pm.PackageInfo installed = context.getPackageManager().getPackageInfo(apps.get(i).getPackageName(), 0);
                if (!apps.get(i).getVersion().equals(installed.versionName)) {
                    updates.add(apps.get(i));
                }
            } catch (Exception notInstalled) {
                // not installed: nothing to update
            }
        }
        return updates;
    }

    /** Logs a paid listen or read (type, price, title, source). */
    public void AddLog(String type, String price, String title, String source) {
        send("AddLog", "type", type, "price", price, "title", title, "source", source);
    }

    /** Logs an app download and the network it used. */
    public void WifiOr3G(String phone, String appId, String appTitle, String tags, String netType, String fileSize) {
        send("WifiOr3G", "phone", phone, "appId", appId, "appTitle", appTitle, "tags", tags, "netType", netType,
                "fileSize", fileSize);
    }

    /** The share text and link, kept as SHARE_info and SHARE_mourl. */
    public void ShareCliet() {
        JSONObject o = responseOf(sendBean("ShareCliet"));
        if (o != null) {
            user_info.edit().putString("SHARE_mourl", o.optString("mourl")).putString("SHARE_info", o.optString("info")).commit();
        }
    }

    /** ShareCliet on a thread of its own. */
    public void ShareClietInBackground() {
        new Thread(new Runnable() {
            public void run() {
                JSONObject o = responseOf(sendBean("ShareClietInBackground"));
                if (o != null) {
                    user_info.edit().putString("SHARE_mourl", o.optString("mourl")).putString("SHARE_info", o.optString("info")).commit();
                }
            }
        }).start();
    }

    // ---- charging, offers, business, packages, points mall, broadband, app store ----

    /**
     * send, answered as the envelope text with the fields of its response object copied to the top
     * level (the screens read errorcode, item, totalPage... side by side); "" when there is no answer.
     */
    private String flatAnswer(String method, String... nameValues) {
        String answer = send(method, nameValues);
        if (answer == null) {
            return "";
        }
        try {
            JSONObject envelope = new JSONObject(answer);
            Object response = envelope.opt("response");
            if (response instanceof String && ((String) response).trim().startsWith("{")) {
                response = new JSONObject((String) response);
                envelope.put("response", response);
            }
            if (response instanceof JSONObject) {
                for (Iterator<String> keys = ((JSONObject) response).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!envelope.has(key)) {
                        envelope.put(key, ((JSONObject) response).get(key));
                    }
                }
            }
            return envelope.toString();
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("flatAnswer", e);
            return answer;
        }
    }

    /** The "item" array of a list answer ({"count","item":[...]}), or null when the call failed. */
    private JSONArray answerItems(JsonBean bean) {
        try {
            if ("00".equals(bean.getErrorcode())) {
                return new JSONObject(bean.getResponse()).optJSONArray("item");
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("answerItems", e);
        }
        return null;
    }

    // -- charging --

    /** The account to charge: owner name (khName), balanceTotal and lateFee in fen, its numbers. */
    public JsonBean chargeOne(String number, String areaCode, String numberType, String chargeType) {
        return sendBean("chargeOne", "number", number, "areaCode", areaCode, "numberType", numberType,
                "chargeType", chargeType);
    }

    /** Opens a bank payment order; the answer carries bankPayUrl and the order fields. */
    public String AddOrderPost(String numberType, String number, String areaCode, String accountId,
            String balanceTotal, String chargeType, String amount, String bankCode, String rechargeNumber,
            String objectHome, String sendDataList) {
        return flatAnswer("AddOrderPost", "numberType", numberType, "number", number, "areaCode", areaCode,
                "accountId", accountId, "balanceTotal", balanceTotal, "chargeType", chargeType, "amount", amount,
                "bankCode", bankCode, "rechargeNumber", rechargeNumber, "objectHome", objectHome,
                "sendDataList", sendDataList);
    }

    /** The state of a payment order (acc_nbr, total_pay, orderState). */
    public JsonBean chargeSelectOrder(String number, String areaCode, String orderNo) {
        return sendBean("chargeSelectOrder", "number", number, "areaCode", areaCode, "orderNo", orderNo);
    }

    /** Recharge card: adds the card's value (response fee, in fen) to the number's balance. */
    public JsonBean SaveaapiCZ(String number, String cardPassword, String cardNumber, String areaCode,
            String chargeType) {
        return sendBean("SaveaapiCZ", "number", number, "cardPassword", cardPassword, "cardNumber", cardNumber,
                "areaCode", areaCode, "chargeType", chargeType);
    }

    /** Records what became of a prize (state 1 redeemed, 2 failed with the reason). */
    public JsonBean SaveaapiUpdateAward(String type, String awardId, String state, String reason,
            String contact) {
        return sendBean("SaveaapiUpdateAward", "type", type, "awardId", awardId, "state", state, "reason", reason,
                "contact", contact);
    }

    /** The discounts of the preset amounts (infoList). */
    public JsonBean getChongZhiDiscountInfo() {
        return sendBean("getChongZhiDiscountInfo");
    }

    /** The price (payfee, in fen) of one amount in fen. */
    public JsonBean getChongZhiDiscountInfo(int amount) {
        return sendBean("getChongZhiDiscountInfo", "amount", String.valueOf(amount));
    }

    /** Flow card recharge of the own number, or of otherNumber when given. */
    public String flowcard(String cardPin, String otherNumber, String ip) {
        return flatAnswer("flowcard", "cardPin", cardPin, "otherNumber", otherNumber, "ip", ip);
    }

    /** The flow card balances of the number (rechargeInfo_items). */
    public String querybalance() {
        return flatAnswer("querybalance");
    }

    /** The flow card recharges of the number (result, rechargeInfo_items). */
    public String rechargequery(String ip) {
        return flatAnswer("rechargequery", "ip", ip);
    }

    /** Charge records, postpaid form, between two days (yyyyMMdd). */
    public JsonBean GetChargeLog1(String startDate, String endDate) {
        return sendBean("GetChargeLog1", "startDate", startDate, "endDate", endDate);
    }

    /** Charge records, prepaid form, between two days (yyyyMMdd). */
    public JsonBean GetChargeLog2(String startDate, String endDate) {
        return sendBean("GetChargeLog2", "startDate", startDate, "endDate", endDate);
    }

    /** Charge records of a number in one month (yyyyMM), as item. */
    public String GetChargeLog3(String month, String number, String type) {
        return flatAnswer("GetChargeLog3", "month", month, "number", number, "type", type);
    }

    // -- offers --

    /** Offers and lotteries ({count,item}) chosen by type, operation types, id, place and popup flag. */
    public String QryActive(String actType, String operTypeMax, String operTypeMin, String areaCode,
            String actId, String locationType, String dialogFlag) {
        return send("QryActive", "actType", actType, "operTypeMin", operTypeMin, "operTypeMax", operTypeMax,
                "areaCode", areaCode, "actId", actId, "locationType", locationType, "dialogFlag", dialogFlag);
    }

    /** One lottery draw (state, gift_type, gift_name, giftList). */
    public JsonBean EnterActive(String actType) {
        return sendBean("EnterActive", "actType", actType);
    }

    /** Prize winners of an offer (mark 0) or the own prizes (mark 1), a page at a time. */
    public String GetAward(String actId, String mark, String page, String pageSize) {
        return flatAnswer("GetAward", "actId", actId, "mark", mark, "page", page, "pageSize", pageSize);
    }

    /** The offers the number holds ({count,item[id,name,startDate,loseDate]}). */
    public JsonBean SaveapiWDYH() {
        return sendBean("SaveapiWDYH");
    }

    /** The text of one held offer. */
    public JsonBean MyYouHuiContent(String id) {
        return sendBean("MyYouHuiContent", "id", id);
    }

    // -- business --

    private List<MyProduct> productsOf(JsonBean bean) {
        JSONArray items = answerItems(bean);
        if (items == null) {
            return null;
        }
        List<MyProduct> list = new ArrayList<MyProduct>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            MyProduct product = new MyProduct();
            product.setId(item.optString("id"));
            product.setCode(item.optString("code"));
            product.setIsCancel(item.optString("isCancel"));
            product.setStatus(item.optString("status"));
            product.setName(item.optString("name"));
            product.setDesc(item.optString("desc"));
            product.setUsedesc(item.optString("usedesc"));
            product.setFee(item.optString("fee"));
            product.setPic(item.optString("pic"));
            product.setRunActive(item.optString("runActive"));
            product.setType(item.optString("type"));
            product.setDetailType(item.optString("detailType"));
            product.setIfOrder(item.optString("ifOrder"));
            product.setNewcode(item.optString("newcode"));
            product.setSimilarCode(item.optString("similarCode"));
            product.setSzRate(item.optString("szRate"));
            product.setDisc(item.optString("disc"));
            product.setSharemsg(item.optString("sharemsg"));
            product.setSelectStatus(item.optString("selectStatus"));
            product.setHasSubItem(item.optString("hasSubItem"));
            product.setSubItemCount(item.optString("subItemCount"));
            product.setSubItem(item.optString("subItem"));
            product.setMsg(item.optString("msg"));
            product.setBtnmsg(item.optString("btnmsg"));
            product.setCommend(item.optString("commend"));
            product.setRecomPackage(item.optString("recomPackage"));
            list.add(product);
        }
        return list;
    }

    /** The products of a type (1 flow, 2 functions, 3 value-added) with the number's status. */
    public List<MyProduct> MyProduct(String type, String statusFlag) {
        return productsOf(sendBean("MyProduct", "type", type, "statusFlag", statusFlag));
    }

    /** The products chosen by type, detail type or id, with the number's status. */
    public List<MyProduct> MyProductNew(String type, String detailType, String id, String statusFlag) {
        return productsOf(sendBean("MyProductNew", "type", type, "detailType", detailType, "id", id,
                "statusFlag", statusFlag));
    }

    /** Orders (optype 1), cancels (2) or changes (3: code to newCode) a product; sequence = order no. */
    public JsonBean openAndCloseProduct(String code, String newCode, String name, String optype, String type,
            String channelFlag) {
        return sendBean("openAndCloseProduct", "code", code, "newCode", newCode, "name", name, "optype", optype,
                "type", type, "channelFlag", channelFlag);
    }

    /** Orders (1) or cancels (2) a value-added service. */
    public JsonBean SaverALLBUESSOPER(String code, String optype) {
        return sendBean("SaverALLBUESSOPER", "code", code, "optype", optype);
    }

    /** The rules of a business (busiName, url or busiDesc). */
    public JsonBean queryBusinessIntro(String id) {
        return sendBean("queryBusinessIntro", "id", id);
    }

    // -- packages --

    /** The month's allowances and use of the package (voice/flow/sms/wifi _sum and _use). */
    public String getmypackageuseinfo(String date, String number) {
        return flatAnswer("getmypackageuseinfo", "date", date, "number", number);
    }

    /** The number's package and what it may change to, or null. */
    public DiscInfo qryLXDiscInfo(String queryType) {
        JsonBean bean = sendBean("qryLXDiscInfo", "queryType", queryType);
        if (!"00".equals(bean.getErrorcode())) {
            return null;
        }
        try {
            JSONObject item = new JSONObject(bean.getResponse());
            DiscInfo info = new DiscInfo();
            info.setHasOntheWaySub(item.optBoolean("hasOntheWaySub"));
            info.setCurComboVal(item.optString("curComboVal"));
            info.setDiscName(item.optString("discName"));
            info.setDiscGrade(item.optString("discGrade"));
            info.setIsLXcombo(item.optBoolean("isLXcombo"));
            info.setIsMainNum(item.optBoolean("isMainNum"));
            info.setIsMainSubCombo(item.optBoolean("isMainSubCombo"));
            info.setIsMix(item.optBoolean("isMix"));
            info.setInstanceId(item.optString("instanceId"));
            info.setFlowInstanceId(item.optString("flowInstanceId"));
            info.setIncrement9XInst(item.optString("increment9XInst"));
            info.setAmountCanSel9X(item.optString("amountCanSel9X"));
            info.setCurComboVoice(item.optString("curComboVoice"));
            info.setCurComboFlow(item.optString("curComboFlow"));
            info.setCurComboMessage(item.optString("curComboMessage"));
            info.setCurComboWifi(item.optString("curComboWifi"));
            info.setIsStartAfterToday(item.optBoolean("isStartAfterToday"));
            info.setStartDate(item.optString("startDate"));
            info.setServs(item.optString("servs"));
            info.setCanSelDisc(item.optString("canSelDisc"));
            info.setZz9SelX(item.optString("zz9SelX"));
            info.setCombo_type(item.optString("combo_type"));
            info.setCust_combo(item.optString("cust_combo"));
            info.setCust_sub_combo(item.optString("cust_sub_combo"));
            info.setCust_attr_name(item.optString("cust_attr_name"));
            info.setCust_attr_value(item.optString("cust_attr_value"));
            info.setServed_main(item.optString("served_main"));
            info.setAccNbr_main(item.optString("accNbr_main"));
            info.setProdId_main(item.optString("prodId_main"));
            info.setServed_wifi(item.optString("served_wifi"));
            info.setAccNbr_wifi(item.optString("accNbr_wifi"));
            info.setProdId_wifi(item.optString("prodId_wifi"));
            info.setMsinfoId_voice(item.optString("msinfoId_voice"));
            info.setMsinfoId_sms(item.optString("msinfoId_sms"));
            info.setMsinfoId_flow(item.optString("msinfoId_flow"));
            info.setOperId(item.optString("operId"));
            info.setJmItem(item.optString("jmItem"));
            return info;
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("qryLXDiscInfo", e);
            return null;
        }
    }

    /** Changes the add-on packs of a building-block package, from next month. */
    public JsonBean feiyangSelf(OrderJmBean bean) {
        return sendBean("feiyangSelf", "operId", bean.getOperId(), "served_main", bean.getServed_main(),
                "accNbr_main", bean.getAccNbr_main(), "prodId_main", bean.getProdId_main(),
                "served_wifi", bean.getServed_wifi(), "accNbr_wifi", bean.getAccNbr_wifi(),
                "prodId_wifi", bean.getProdId_wifi(), "msinfoId_voice", bean.getMsinfoId_voice(),
                "msinfoId_sms", bean.getMsinfoId_sms(), "msinfoId_flow", bean.getMsinfoId_flow(),
                "discIdxml", bean.getDiscIdxml(), "old_voicePack", bean.getOld_voicePack(),
                "new_voicePack", bean.getNew_voicePack(), "old_sms", bean.getOld_sms(), "new_sms", bean.getNew_sms(),
                "old_flow", bean.getOld_flow(), "new_flow", bean.getNew_flow());
    }

    /** Changes the grade of the main package, from next month. */
    public JsonBean orderCommitMain(OrderCommitMain model) {
        return sendBean("orderCommitMain", "flowInstanceId", model.getFlowInstanceId(),
                "isCancelFlowPcg", model.getIsCancelFlowPcg(), "numberMain", model.getNumberMain(),
                "servIdMain", model.getServIdMain(), "prodIdMain", model.getProdIdMain(),
                "numberSub", model.getNumberSub(), "servIdSub", model.getServIdSub(), "prodIdSub", model.getProdIdSub(),
                "oldDiscGrade", model.getOldDiscGrade(), "oldDiscInstance", model.getOldDiscInstance(),
                "descDiscParas", model.getDescDiscParas(), "amountCanSel9X", model.getAmountCanSel9X(),
                "increment9XInst", model.getIncrement9XInst(), "item9Xnew", model.getItem9Xnew(),
                "cancel9XXML", model.getCancel9XXML(), "order9XXML", model.getOrder9XXML());
    }

    /** Free numbers for a secondary card (bitmapurl = number, convertnotif = prestore), a page at a time. */
    public List<ConvertGridBean> getphonenum(String areaCode, String payType, String pageSize, String beginIndex) {
        List<ConvertGridBean> list = new ArrayList<ConvertGridBean>();
        JSONArray items = answerItems(sendBean("getphonenum", "areaCode", areaCode, "payType", payType,
                "pageSize", pageSize, "beginIndex", beginIndex));
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            ConvertGridBean bean = new ConvertGridBean();
            bean.setBitmapurl(item.optString("number"));
            bean.setConvertnotif(item.optString("prestore"));
            list.add(bean);
        }
        return list;
    }

    /** Holds a free number for this customer (response.primaryKey). */
    public String lockphonenum(String number, String lockType, String cityCode, String remark) {
        return flatAnswer("lockphonenum", "number", number, "lockType", lockType, "cityCode", cityCode,
                "remark", remark);
    }

    /** Orders the held number as a secondary card, sent to the address given. */
    public String orderphonenum(String number, UserInfo address, String comboVal, String instanceId,
            String prestore, String primaryKey, String remark, String fee) {
        return flatAnswer("orderphonenum", "number", number, "username", address.getUsername(),
                "mobile", address.getMobile(), "address_latn_id", address.getAddress_latn_id(),
                "address", address.getAddress(), "postcode", address.getPostcode(), "remarks", address.getRemarks(),
                "comboVal", comboVal, "instanceId", instanceId, "prestore", prestore, "primaryKey", primaryKey,
                "remark", remark, "fee", fee);
    }

    // -- points mall --

    private List<ConvertGridBean> giftsOf(JSONArray items) {
        List<ConvertGridBean> list = new ArrayList<ConvertGridBean>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            ConvertGridBean bean = new ConvertGridBean();
            bean.setGiftid(item.optString("giftid"));
            bean.setTitle(item.optString("title"));
            bean.setCredit(item.optString("credit"));
            bean.setBitmapurl(item.optString("bitmapurl"));
            bean.setThumbnailpic(item.optString("thumbnailpic"));
            bean.setGiftAddr(item.optString("giftAddr"));
            bean.setShortDesc(item.optString("shortDesc"));
            bean.setFavored(item.optString("favored"));
            bean.setGifted(item.optString("gifted"));
            bean.setStartvalid(item.optString("startvalid"));
            bean.setValidEnd(item.optString("validEnd"));
            bean.setIntroduce(item.optString("introduce"));
            bean.setConvertnotif(item.optString("convertnotif"));
            bean.setSendtype(item.optString("sendtype"));
            bean.setNeedMoney(item.optString("needMoney"));
            bean.setIntegralLev(item.optString("integralLev"));
            bean.setPayType(item.optString("payType"));
            bean.setSEND_DESC(item.optString("SEND_DESC"));
            bean.setSize(item.optString("size"));
            bean.setEverytimeLimit(item.optString("everytimeLimit"));
            bean.setGiftSort(item.optString("giftSort"));
            bean.setGiftSortName(item.optString("giftSortName"));
            bean.setIsCanSale(item.optString("isCanSale"));
            bean.setGiftType(item.optString("giftType"));
            bean.setIsNeedIdConfirm(item.optString("isNeedIdConfirm"));
            bean.setIsInShopCar(item.optString("isInShopCar"));
            bean.setColor(item.optString("color"));
            JSONArray pictures = item.optJSONArray("pictures");
            if (pictures != null) {
                List<HashMap<String, String>> paths = new ArrayList<HashMap<String, String>>();
                for (int p = 0; p < pictures.length(); p++) {
                    HashMap<String, String> picture = new HashMap<String, String>();
                    picture.put("path", pictures.optString(p));
                    paths.add(picture);
                }
                bean.setPictures(paths);
            }
            list.add(bean);
        }
        return list;
    }

    /** Gifts by id, points at most, name, category or newness, a page at a time. */
    public List<ConvertGridBean> JfSearch(String giftId, String upIntegral, String giftName, String giftSort,
            String isNew, String pageSize, String page) {
        return giftsOf(answerItems(sendBean("JfSearch", "giftId", giftId, "upIntegral", upIntegral, "giftName", giftName,
                "giftSort", giftSort, "isNew", isNew, "pageSize", pageSize, "page", page)));
    }

    /** Gift categories: groups (bs_Id 1, bs_Name) and their children (bs_Intro = group, bs_Type = sort). */
    public List<BuessBean> JfType() {
        return buessBeansOf(sendBean("JfType"));
    }

    /** The customer's delivery addresses. */
    public List<UserInfo> JfAddress(String type, String addressId) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        JSONArray items = answerItems(sendBean("JfAddress", "type", type, "addressId", addressId));
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            UserInfo info = new UserInfo();
            info.setAddressid(item.optString("addressid"));
            info.setUsername(item.optString("username"));
            info.setMobile(item.optString("mobile"));
            info.setTel(item.optString("tel"));
            info.setAddress(item.optString("address"));
            info.setAddress_latn_id(item.optString("address_latn_id"));
            info.setPostcode(item.optString("postcode"));
            info.setRemarks(item.optString("remarks"));
            info.setIsPrimary(item.optString("isPrimary"));
            list.add(info);
        }
        return list;
    }

    /** Adds, changes or makes default (operation add/mod/default) a delivery address; "00" when done. */
    public String Add_Address(UserInfo info, String operation, String addressId, String areaCode, String cityName) {
        return sendBean("Add_Address", "operation", operation, "addressId", addressId, "areaCode", areaCode,
                "cityName", cityName, "username", info.getUsername(), "mobile", info.getMobile(), "tel", info.getTel(),
                "address", info.getAddress(), "postcode", info.getPostcode(), "remarks", info.getRemarks(),
                "isPrimary", info.getIsPrimary()).getErrorcode();
    }

    /** Adds or deletes (operation add/del) a favourite gift; "00" when done, else the message. */
    public String Collect(String operation, String delType, String favorId, String giftId) {
        JsonBean bean = sendBean("Collect", "operation", operation, "delType", delType, "favorId", favorId,
                "giftId", giftId);
        return "00".equals(bean.getErrorcode()) ? "00" : bean.getMsg();
    }

    /** One page of the favourite gifts ({items}). */
    public String querrycollect(int page) {
        return sendBean("querrycollect", "page", String.valueOf(page)).getResponse();
    }

    /** Exchanges count of a gift for points, sent to the delivery address; refused when the points don't reach. */
    public JsonBean JfExchange(String giftId, String count, String addressId) {
        return sendBean("JfExchange", "giftId", giftId, "count", count, "addressId", addressId);
    }

    /** The customer's gift orders. */
    public List<ConvertGridBean> querryorder() {
        return giftsOf(answerItems(sendBean("querryorder")));
    }

    /** The gifts shown in the mall's top gallery for the area. */
    public List<ConvertGridBean> getpicture(String areaCode) {
        return giftsOf(answerItems(sendBean("getpicture", "areaCode", areaCode)));
    }

    /** The experience hall's items (giftSort 01 gifts, 02 music, 03 reading). */
    public List<ConvertGridBean> hall() {
        return giftsOf(answerItems(sendBean("hall")));
    }

    // -- broadband (the speed-up server at broadband_host, see ImproveURL) --

    /** GET url?clientId&configKey&name=value..., answered as a JSON object (errorNum, errorMessage...) or null. */
    private JSONObject broadbandAnswer(String url, String... nameValues) {
        StringBuilder request = new StringBuilder(url).append("?clientId=").append(ImproveURL.CLIENTID)
                .append("&configKey=").append(ImproveURL.CONFIGKEY);
        try {
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                request.append('&').append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
            }
            String answer = getRequest(request.toString(), session());
            return answer == null ? null : new JSONObject(answer);
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("broadbandAnswer", e);
            return null;
        }
    }

    /** The broadband line, its speeds and its speed-up packs. */
    public ImproveInfoResponse requestAllBroadbandInfo(String userName, String ipAddr, String accessType,
            String port) {
        JSONObject answer = broadbandAnswer(ImproveURL.QUERY_ALL_INFO, "userName", userName, "ipAddr", ipAddr,
                "accessType", accessType, "port", port);
        return ResponseJson.isSuccess(answer) ? ResponseJson.pareseImproveTotalInfo(answer.toString()) : null;
    }

    /** The line's package, supported and expected speed and access type. */
    public JsonBean QueryAdslSpeed() {
        return sendBean("QueryAdslSpeed");
    }

    /** The broadband account's packages. */
    public List<ComsumeRecordBean> queryAdslComboInfo() {
        return ResponseJson.paresComsumeRecordList(answerItems(sendBean("queryAdslComboInfo")));
    }

    /** Starts (001) or stops (002) a speed-up pack. */
    public JSONObject usePro(String userName, String ipAddr, String prodCode, String operType, String port) {
        return broadbandAnswer(ImproveURL.USE_PRODUCTS, "userName", userName, "ipAddr", ipAddr, "prodCode", prodCode,
                "operType", operType, "port", port);
    }

    /** The speed-up packs the account can order (toOrderProds). */
    public JSONObject requestOrderAblePros(String userName) {
        return broadbandAnswer(ImproveURL.QUERY_ORDER_ABLE_PRODUCTS, "userName", userName);
    }

    /** Orders (001) a speed-up pack. */
    public JSONObject manageProd(String userName, String prodCode, String operType, String payType) {
        return broadbandAnswer(ImproveURL.MANAGE_PRODUCT_PRODUCTS, "userName", userName, "prodCode", prodCode,
                "operType", operType, "payType", payType);
    }

    /** The speed-up packs ordered (orderProds). */
    public JSONObject queryOrderInfo(String prodCode, String userName) {
        return broadbandAnswer(ImproveURL.ORDER_HISTORY, "prodCode", prodCode, "userName", userName);
    }

    /** The uses of one speed-up pack (totalRecord, prods), the first count records. */
    public JSONObject queryUserHistory(String pageIndex, String beginDate, String prodCode, String userName,
            String count) {
        return broadbandAnswer(ImproveURL.USE_HISTORY, "pageIndex", pageIndex, "beginDate", beginDate,
                "prodCode", prodCode, "userName", userName, "count", count);
    }

    /** Keeps a started pack running; errorNum 10025 when its time is used up. */
    public Object heartBeat(String ipAddr, String prodCode, String dialAccount, String port) {
        return broadbandAnswer(ImproveURL.USE_HEART_BEAT, "ipAddr", ipAddr, "prodCode", prodCode,
                "dialAccount", dialAccount, "port", port);
    }

    // -- app store --

    private List<BuessBean> buessBeansOf(JsonBean answer) {
        JSONArray items = answerItems(answer);
        if (items == null) {
            return null;
        }
        List<BuessBean> list = new ArrayList<BuessBean>();
        for (int i = 0; i < items.length(); i++) {
            list.add(buessBeanOf(items.optJSONObject(i)));
        }
        return list;
    }

    private BuessBean buessBeanOf(JSONObject item) {
        BuessBean bean = new BuessBean();
        bean.setBs_Id(item.optString("bs_Id"));
        bean.setBt_Id(item.optString("bt_Id"));
        bean.setBs_Name(item.optString("bs_Name"));
        bean.setBs_Intro(item.optString("bs_Intro"));
        bean.setBs_MonthMoney(item.optString("bs_MonthMoney"));
        bean.setBs_Describe(item.optString("bs_Describe"));
        bean.setBs_Icon(item.optString("bs_Icon"));
        bean.setBs_Image(item.optString("bs_Image"));
        bean.setBs_Type(item.optString("bs_Type"));
        bean.setBs_Identify(item.optString("bs_Identify"));
        bean.setBs_Sum(item.optString("bs_Sum"));
        bean.setStarlevel(item.optString("starlevel"));
        bean.setRecomTime(item.optString("recomTime"));
        bean.setDo_Url(item.optString("do_Url"));
        bean.setBusinesstae(item.optString("businesstae"));
        bean.setBs_more(item.optString("bs_more"));
        bean.setSubItem(item.optString("subItem"));
        bean.setSharemsg(item.optString("sharemsg"));
        bean.setVersion(item.optString("version"));
        bean.setPicAddr(item.optString("picAddr"));
        bean.setAppstatus(item.optString("appstatus"));
        bean.setLanguage(item.optString("language"));
        bean.setAccredit(item.optString("accredit"));
        bean.setTopicon(item.optString("topicon"));
        bean.setPackageName(item.optString("packageName"));
        return bean;
    }

    /** Apps of a list (1 TianYi, 2 ranking by sort 1 new / 2 recommended / 3 hot, 3 one category). */
    public List<BuessBean> DownAllSoftListNew(String listType, String sortType, String typeId) {
        return buessBeansOf(sendBean("DownAllSoftListNew", "listType", listType, "sortType", sortType,
                "typeId", typeId));
    }

    /** Apps related to one app (same category). */
    public List<BuessBean> DownAllSoftListTj(String listType, String sortType, String typeId) {
        return buessBeansOf(sendBean("DownAllSoftListTj", "listType", listType, "sortType", sortType,
                "typeId", typeId));
    }

    /** The top apps of the carousel. */
    public List<BuessBean> DownAllSoftListTop() {
        return buessBeansOf(sendBean("DownAllSoftListTop"));
    }

    /** One app, or null. */
    public BuessBean getAPPDetail(String id) {
        JsonBean answer = sendBean("getAPPDetail", "id", id);
        try {
            return "00".equals(answer.getErrorcode()) ? buessBeanOf(new JSONObject(answer.getResponse())) : null;
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("getAPPDetail", e);
            return null;
        }
    }

    /** Records an app install by the guide number. */
    public void addapk(String guidePhone, String appName, String type) {
        send("addapk", "guidePhone", guidePhone, "appName", appName, "type", type);
    }

    /** Counts one download of the app. */
    public void downscount(String id, String clientVersion) {
        send("downscount", "id", id, "clientVersion", clientVersion);
    }

    /** Counts one download towards the number's download offer. */
    public void DownsYouhui() {
        send("DownsYouhui");
    }

    // ---- services, messages, contacts, music and reading, flow gifting, city data ----
    /** The "item" array of a successful list answer; an empty array when the answer failed. */
    private JSONArray responseItems(JsonBean bean) {
        JSONArray items = answerItems(bean);
        return items == null ? new JSONArray() : items;
    }

    /** 装移机进度列表 */
    public List<InstallMove> queryAdsInstallList(String city, String queryType, String cardType, String cardNo,
                                                 String page, String size) {
        List<InstallMove> list = new ArrayList<InstallMove>();
        try {
            JSONArray items = responseItems(sendBean("queryAdsInstallList", "city", city, "queryType", queryType,
                    "cardType", cardType, "cardNo", cardNo, "page", page, "size", size));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                InstallMove model = new InstallMove();
                model.setId(item.optString("id"));
                model.setOrderId(item.optString("orderId"));
                model.setBusinessName(item.optString("businessName"));
                model.setPhone(item.optString("phone"));
                model.setReceptTime(item.optString("receptTime"));
                model.setReceptOrg(item.optString("receptOrg"));
                model.setReceptOrgName(item.optString("receptOrgName"));
                model.setOrderStatus(item.optString("orderStatus"));
                list.add(model);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("queryAdsInstallList", e);
        }
        return list;
    }

    public JsonBean queryOrderProgress(String orderId, String city) {
        return sendBean("queryOrderProgress", "orderId", orderId, "city", city);
    }

    public JsonBean installHasten(String city, String phone) {
        return sendBean("installHasten", "city", city, "phone", phone);
    }

    public JsonBean commitEvaluation(String evaluateType, String orderId, String staffCode, String attitudeScore,
                                     String timelinessScore, String qualityScore, String content) {
        return sendBean("commitEvaluation", "evaluateType", evaluateType, "orderId", orderId, "staffCode", staffCode,
                "attitudeScore", attitudeScore, "timelinessScore", timelinessScore, "qualityScore", qualityScore,
                "content", content);
    }

    public JsonBean AdslInstallBooking(String orderId, String repairOperId, String bookingDay, String periodCode) {
        return sendBean("AdslInstallBooking", "orderId", orderId, "repairOperId", repairOperId,
                "bookingDay", bookingDay, "periodCode", periodCode);
    }

    public JsonBean QueryBookingTimeList(String orderId) {
        return sendBean("QueryBookingTimeList", "orderId", orderId);
    }

    /** 故障单列表 */
    public List<Fault> MalfunctionInfo(String city, String phone) {
        List<Fault> list = new ArrayList<Fault>();
        try {
            JSONArray items = responseItems(sendBean("MalfunctionInfo", "city", city, "phone", phone));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Fault fault = new Fault();
                fault.setId(item.optString("id"));
                fault.setMainSn(item.optString("mainSn"));
                fault.setClogMainSn(item.optString("clogMainSn"));
                fault.setClogCode(item.optString("clogCode"));
                fault.setComplaintCause(item.optString("complaintCause"));
                fault.setComplaintTime(item.optString("complaintTime"));
                fault.setCurrProgress(item.optString("currProgress"));
                fault.setMultimediaCode(item.optString("multimediaCode"));
                list.add(fault);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("MalfunctionInfo", e);
        }
        return list;
    }

    public JsonBean MalfunctionDetail(String city, String mainSn) {
        return sendBean("MalfunctionDetail", "city", city, "mainSn", mainSn);
    }

    public JsonBean malfunctionHasten(String city, String clogMainSn) {
        return sendBean("malfunctionHasten", "city", city, "clogMainSn", clogMainSn);
    }

    /** 投诉进度列表 */
    public List<Complaint> ComplaintsProgress(String phone, String startTime, String endTime) {
        List<Complaint> list = new ArrayList<Complaint>();
        try {
            JSONArray items = responseItems(sendBean("ComplaintsProgress", "phone", phone, "startTime", startTime,
                    "endTime", endTime));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Complaint complaint = new Complaint();
                complaint.setId(item.optString("id"));
                complaint.setServ_info_id(item.optString("serv_info_id"));
                complaint.setTel_num(item.optString("tel_num"));
                complaint.setCust_name(item.optString("cust_name"));
                complaint.setProduct_name(item.optString("product_name"));
                complaint.setServ_name(item.optString("serv_name"));
                complaint.setAcce_cont(item.optString("acce_cont"));
                complaint.setAcce_time(item.optString("acce_time"));
                complaint.setAcce_staff_code(item.optString("acce_staff_code"));
                complaint.setCurr_staff_code(item.optString("curr_staff_code"));
                complaint.setExternal_no(item.optString("external_no"));
                complaint.setSchedule(item.optString("schedule"));
                complaint.setHandle_result(item.optString("handle_result"));
                complaint.setRemark(item.optString("remark"));
                complaint.setEnd_time(item.optString("end_time"));
                list.add(complaint);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("ComplaintsProgress", e);
        }
        return list;
    }

    public JsonBean ComplaintsHasten(String servInfoId, String remark) {
        return sendBean("ComplaintsHasten", "servInfoId", servInfoId, "remark", remark);
    }

    /** 电子受理单: queryType "01" by order number, "02" by service number. */
    public JsonBean getOrderList(String queryType, String value) {
        return sendBean("getOrderList", "queryType", queryType, "value", value);
    }

    /** The address of the acceptance form page of the order (the page itself is the server's). */
    public String getOrderData(String orderNo) {
        try {
            return urlhost + "/getOrderData?orderNo=" + URLEncoder.encode(orderNo, "UTF-8");
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("getOrderData", e);
            return null;
        }
    }

    /** 区号查询: queryType "areaCode" or "name". */
    public JsonBean SaveapiapiQHCX(String queryType, String value) {
        return sendBean("SaveapiapiQHCX", "queryType", queryType, "value", value);
    }

    /** 营业厅列表 */
    public List<BuessBean> YYTWZlist(String latnId, String areaId) {
        List<BuessBean> list = new ArrayList<BuessBean>();
        try {
            JSONArray items = responseItems(sendBean("YYTWZlist", "latnId", latnId, "areaId", areaId));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                BuessBean bean = new BuessBean();
                bean.setBs_Id(item.optString("id"));
                bean.setBs_Name(item.optString("name"));
                bean.setBs_Intro(item.optString("address"));
                bean.setBs_Describe(item.optString("mapUrl"));
                bean.setBs_Type(item.optString("type"));
                bean.setRecomTime(item.optString("openTime"));
                list.add(bean);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("YYTWZlist", e);
        }
        return list;
    }

    /** A JSON array shipped as a raw resource (R.raw.cityjson, R.raw.qujson). */
    private JSONArray rawJsonArray(int rawId) {
        try {
            InputStream in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("rawJsonArray", e);
            return new JSONArray();
        }
    }

    /** The cities' names, in the file's order (the same order as GdCityCode). */
    public String[] GdCityName(int rawId) {
        JSONArray cities = rawJsonArray(rawId);
        String[] names = new String[cities.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.optJSONObject(i).optString("name");
        }
        return names;
    }

    /** The cities' area codes, in the file's order (the same order as GdCityName). */
    public String[] GdCityCode(int rawId) {
        JSONArray cities = rawJsonArray(rawId);
        String[] codes = new String[cities.length()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = cities.optJSONObject(i).optString("code");
        }
        return codes;
    }

    /** The names of the districts of the city with that area code. */
    public List<String> GdquName(int rawId, String cityCode) {
        JSONArray districts = rawJsonArray(rawId);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < districts.length(); i++) {
            JSONObject district = districts.optJSONObject(i);
            if (district.optString("city").equals(cityCode)) {
                names.add(district.optString("name"));
            }
        }
        return names;
    }

    /** {city area code (latn), district code} of the named district of that city. */
    public String[] GdquCode(int rawId, String name, String cityCode) {
        JSONArray districts = rawJsonArray(rawId);
        String[] codes = new String[]{cityCode, ""};
        for (int i = 0; i < districts.length(); i++) {
            JSONObject district = districts.optJSONObject(i);
            if (district.optString("city").equals(cityCode) && district.optString("name").equals(name)) {
                codes[1] = district.optString("code");
            }
        }
        return codes;
    }

    /** 停复机预检: isTag "1" when op may be done on the number. */
    public JsonBean GetChangePhone(String number, String op) {
        return sendBean("GetChangePhone", "number", number, "op", op);
    }

    /** 停复机 */
    public JsonBean ChangePhone(String id, String name, String number, String describe, String type, int op,
                                String password, int withCustomer, String custName, String cardNum, String address) {
        return sendBean("ChangePhone", "id", id, "name", name, "number", number, "describe", describe, "type", type,
                "op", String.valueOf(op), "password", password, "withCustomer", String.valueOf(withCustomer),
                "custName", custName, "cardNum", cardNum, "address", address);
    }

    /**
     * 呼叫转移设置: GiftSort = no-answer number, Gifted = unconditional number, GiftSortName = busy
     * number; Title, Thumbnailpic and ValidEnd are their states ("1" on, "0" off).
     */
    public List<ConvertGridBean> getCallNumber(String number) {
        List<ConvertGridBean> list = new ArrayList<ConvertGridBean>();
        try {
            JsonBean bean = sendBean("getCallNumber", "number", number);
            if ("00".equals(bean.getErrorcode())) {
                JSONObject item = new JSONObject(bean.getResponse());
                ConvertGridBean model = new ConvertGridBean();
                model.setGiftSort(item.optString("unresponsion"));
                model.setTitle(item.optString("unresponsionState"));
                model.setGifted(item.optString("unlimited"));
                model.setThumbnailpic(item.optString("unlimitedState"));
                model.setGiftSortName(item.optString("busying"));
                model.setValidEnd(item.optString("busyingState"));
                list.add(model);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("getCallNumber", e);
        }
        return list;
    }

    /** Changes the call transfer of the number from oldSet to newSet; returns the answer text. */
    public String SetCallTransfer1(String number, ConvertGridBean oldSet, ConvertGridBean newSet, String password) {
        return send("SetCallTransfer1", "number", number, "password", password,
                "oldUnlimited", oldSet.getGifted(), "oldUnlimitedState", oldSet.getThumbnailpic(),
                "unlimited", newSet.getGifted(), "unlimitedState", newSet.getThumbnailpic(),
                "unresponsion", newSet.getGiftSort(), "busying", newSet.getGiftSortName());
    }

    /** 消息中心 (old): the messages sent to this number between the two times. */
    public List<Message> queryMessage(String queryType, String startTime, String endTime) {
        List<Message> list = new ArrayList<Message>();
        try {
            JSONArray items = responseItems(sendBean("queryMessage", "queryType", queryType, "startTime", startTime,
                    "endTime", endTime));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                Message msg = new Message();
                msg.setMessageId(item.optString("messageId"));
                msg.setMessageType(item.optString("messageType"));
                msg.setOperTypeMax(item.optString("operTypeMax"));
                msg.setOperTypeMin(item.optString("operTypeMin"));
                msg.setOperPoId(item.optString("operPoId"));
                msg.setSender(item.optString("sender"));
                msg.setReceiver(item.optString("receiver"));
                msg.setTitle(item.optString("title"));
                msg.setMessage(item.optString("message"));
                msg.setCreatedDate(item.optString("createdDate"));
                msg.setStatus(item.optString("status"));
                list.add(msg);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("queryMessage", e);
        }
        return list;
    }

    /** 消息中心: queryType "0" the unread messages (kept in tb_news_center), "1" the read ones not deleted. */
    public JsonBean queryNewMessage(String queryType) {
        return sendBean("queryNewMessage", "queryType", queryType);
    }

    /**
     * operType "0" sends a new message (a recommendation) to the receiver, "1" marks the message read.
     * Returns the answer's response, or null when it failed.
     */
    public String updateMessage(String operType, String messageId, String messageType, String operTypeMax,
                                String operTypeMin, String operPoId, String receiver, String title, String message) {
        JsonBean bean = sendBean("updateMessage", "operType", operType, "messageId", messageId,
                "messageType", messageType, "operTypeMax", operTypeMax, "operTypeMin", operTypeMin,
                "operPoId", operPoId, "receiver", receiver, "title", title, "message", message);
        return "00".equals(bean.getErrorcode()) ? bean.getResponse() : null;
    }

    /** Marks the message read, or deletes it; returns the errorcode ("00" on success). */
    public String updateNewMessage(String messageId, boolean delete) {
        return sendBean("updateNewMessage", "messageId", messageId, "operType", delete ? "delete" : "read")
                .getErrorcode();
    }

    /** 意见反馈; returns the errorcode ("00" on success). */
    public String SaveapiapiMessage(String phone, String content, String category, String version) {
        return sendBean("SaveapiapiMessage", "phone", phone, "content", content, "category", category,
                "version", version).getErrorcode();
    }

    /** My feedback: Bs_Name the text, Bs_Describe the reply. */
    public List<BuessBean> MYJianYilist() {
        List<BuessBean> list = new ArrayList<BuessBean>();
        try {
            JSONArray items = responseItems(sendBean("MYJianYilist"));
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                BuessBean bean = new BuessBean();
                bean.setBs_Id(item.optString("id"));
                bean.setBs_Name(item.optString("content"));
                bean.setBs_Describe(item.optString("reply"));
                bean.setRecomTime(item.optString("time"));
                list.add(bean);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("MYJianYilist", e);
        }
        return list;
    }

    /** 业务办理满意度评价 */
    public void operationValue(String code, String orderNo, String valueLevel, String valueContent, String reasons) {
        send("operationValue", "code", code, "orderNo", orderNo, "valueLevel", valueLevel,
                "valueContent", valueContent, "reasons", reasons);
    }

    /** Registers this client (its version) for pushed messages. */
    public JsonBean Push(String version) {
        return sendBean("Push", "version", version);
    }

    /** 通讯录备份: the contacts as addressXML; msg answers the number of entries kept. */
    public JsonBean SaveapiNewPhone(String backupType, String addressXml, String phone) {
        return sendBean("SaveapiNewPhone", "backupType", backupType, "addressXml", addressXml, "phone", phone);
    }

    /** 通讯录恢复: response {"addressbooklist":[...]}, msg the number of entries. */
    public JsonBean recoverPhone(String phone) {
        return sendBean("recoverPhone", "phone", phone);
    }

    public JsonBean clearPhone(String phone) {
        return sendBean("clearPhone", "phone", phone);
    }

    /** The number of contacts in the cloud, kept in the "phoneCount" preferences under "count". */
    public void SycPhoneCount() {
        storePhoneCount(sendBean("SycPhoneCount", "phone", userNumber));
    }

    /** As SycPhoneCount, off the calling (UI) thread. */
    public void PhoneCount() {
        new Thread() {
            @Override
            public void run() {
                storePhoneCount(sendBean("PhoneCount", "phone", userNumber));
            }
        }.start();
    }

    private void storePhoneCount(JsonBean bean) {
        if ("00".equals(bean.getErrorcode())) {
            context.getSharedPreferences("phoneCount", Context.MODE_PRIVATE).edit()
                    .putString("count", bean.getResponse()).commit();
        }
    }

    /** A music list answer as beans: Bs_Name song, Bs_Intro singer, Do_Url picture, Language price. */
    private List<BuessBean> musicList(JsonBean answer) {
        List<BuessBean> list = new ArrayList<BuessBean>();
        try {
            JSONArray items = responseItems(answer);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                BuessBean bean = new BuessBean();
                bean.setBs_Id(item.optString("id"));
                bean.setBs_Name(item.optString("name"));
                bean.setBs_Intro(item.optString("singer"));
                bean.setDo_Url(item.optString("picture"));
                bean.setLanguage(item.optString("price"));
                bean.setRecomTime(item.optString("validTime"));
                list.add(bean);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("musicList", e);
        }
        return list;
    }

    /** The rings the number has ordered. */
    public List<BuessBean> queryRing(String phone, int start, int count) {
        return musicList(sendBean("queryRing", "phone", phone, "start", String.valueOf(start),
                "count", String.valueOf(count)));
    }

    public List<BuessBean> MusicListAllNew(String categoryId, int start, int count) {
        return musicList(sendBean("MusicListAllNew", "categoryId", categoryId, "start", String.valueOf(start),
                "count", String.valueOf(count)));
    }

    public List<BuessBean> searchMusic(String keyword, String categories, int start, int count) {
        return musicList(sendBean("searchMusic", "keyword", keyword, "categories", categories,
                "start", String.valueOf(start), "count", String.valueOf(count)));
    }

    /** The id of the number's default ring, or "". */
    public String queryDafaultRing(String phone) {
        JsonBean bean = sendBean("queryDafaultRing", "phone", phone);
        return "00".equals(bean.getErrorcode()) ? bean.getResponse() : "";
    }

    /** The lyric text, or null when there is none. */
    public String queryLyricByResourceID(String resourceId) {
        JsonBean bean = sendBean("queryLyricByResourceID", "resourceId", resourceId);
        return "00".equals(bean.getErrorcode()) ? bean.getResponse() : null;
    }

    public String queryLyricByContentID(String contentId) {
        JsonBean bean = sendBean("queryLyricByContentID", "contentId", contentId);
        return "00".equals(bean.getErrorcode()) ? bean.getResponse() : null;
    }

    /** The address of the ring's audio file, or null. */
    public String queryCRBTAudioFile(String ringId, String formats) {
        JsonBean bean = sendBean("queryCRBTAudioFile", "ringId", ringId, "formats", formats);
        return "00".equals(bean.getErrorcode()) ? bean.getResponse() : null;
    }

    /** The address of the singer's picture, or null. */
    public String findBySinger(String singer) {
        JsonBean bean = sendBean("findBySinger", "singer", singer);
        return "00".equals(bean.getErrorcode()) ? bean.getResponse() : null;
    }

    /** The ring product: Bs_Id, Language price, RecomTime valid time; null when not found. */
    public BuessBean queryAllProductByMusicInfo(String musicName, String singerName, String musicId, String idType) {
        List<BuessBean> list = musicList(sendBean("queryAllProductByMusicInfo", "musicName", musicName,
                "singerName", singerName, "musicId", musicId, "idType", idType));
        return list.isEmpty() ? null : list.get(0);
    }

    /** errorcode "0000" when set. */
    public JsonBean setDefaultRing(String phone, String ringId) {
        return sendBean("setDefaultRing", "phone", phone, "ringId", ringId);
    }

    /** 订购铃音 with the SMS code; errorcode "0000" when ordered. */
    public JsonBean order(String phone, String ringId, String orderType, String randomKey, int setDefault) {
        return sendBean("order", "phone", phone, "ringId", ringId, "orderType", orderType, "randomKey", randomKey,
                "setDefault", String.valueOf(setDefault));
    }

    /** 赠送铃音 to another number with the SMS code; msg "成功" when given. */
    public JsonBean present(String phone, String toPhone, String randomKey, String ringId) {
        return sendBean("present", "phone", phone, "toPhone", toPhone, "randomKey", randomKey, "ringId", ringId);
    }

    /** 爱阅读 list (XML of Product elements) of the kind (1-3), page from 0. */
    public String getReadListMf(int kind, int page) {
        return send("getReadListMf", "kind", String.valueOf(kind), "page", String.valueOf(page));
    }

    /** Buys the book; returns the text to show. */
    public String getBillBuy(String bookId) {
        return sendBean("getBillBuy", "bookId", bookId).getMsg();
    }

    /** The book's detail (XML). */
    public String getIdDefault(String bookId) {
        return send("getIdDefault", "bookId", bookId);
    }

    /** The book's chapters (XML of Product elements). */
    public String getIdVoiceList(String bookId) {
        return send("getIdVoiceList", "bookId", bookId);
    }

    /** One chapter (XML). */
    public String getIdVoice(String chapterId) {
        return send("getIdVoice", "chapterId", chapterId);
    }

    /** The chapters this number bought (XML of item elements). */
    public String getBuyIread() {
        return send("getBuyIread");
    }

    /** 包月: orderFlag "1" orders the product, "0" cancels it. */
    public JsonBean orderIread(String productId, String orderFlag) {
        return sendBean("orderIread", "productId", productId, "orderFlag", orderFlag);
    }

    /** 流量转赠 rights of the number: isGive, isBeGiven ("1" yes). */
    public JsonBean checkLiuLiangType(String phone) {
        return sendBean("checkLiuLiangType", "phone", phone);
    }

    /** This month's gifting: isOrder, totalFlow, count, leftCount, maxZZFlow, numbers, flows, createTime. */
    public JsonBean getLLZZInfo() {
        return sendBean("getLLZZInfo");
    }

    /** The national flow of this month in M: total, left. */
    public JsonBean nationFlowInfo() {
        return sendBean("nationFlowInfo");
    }

    /** Opens flow gifting for this number. */
    public JsonBean liuLiangZZDisc() {
        return sendBean("liuLiangZZDisc");
    }

    /**
     * Gifts flow (M). type "1" friend, "2" radar, "4"-"6" answering a QR request: this number gives to
     * toPhone; "3", "7" a QR gift: the QR code's owner gives to toPhone. verifyType 0 checks the SMS code.
     */
    public JsonBean liuLiangZZ(String toPhone, String flow, String type, String qrCode, int verifyType,
                               String randomKey) {
        return sendBean("liuLiangZZ", "toPhone", toPhone, "flow", flow, "type", type, "qrCode", qrCode,
                "verifyType", String.valueOf(verifyType), "randomKey", randomKey);
    }

    /** totalFlow gifted this month and the percent of users it beats. */
    public JsonBean getSendFlowRanking(String flow) {
        return sendBean("getSendFlowRanking", "flow", flow);
    }

    /** Whether the friend may receive flow: {"status","msg"}. */
    public String llzzIsReceived(String phone) {
        return send("llzzIsReceived", "phone", phone);
    }

    /** The bound friends: {"errorcode","list":[{"bindPhone","bindName"}]}. */
    public String llzzBound(String phone) {
        return send("llzzBound", "phone", phone);
    }

    /** Whether another friend may be bound: {"errorcode","status"}. */
    public String llzzBind(String phone) {
        return send("llzzBind", "phone", phone);
    }

    public String llzzunBound(String bindPhone, String bindName) {
        return send("llzzunBound", "bindPhone", bindPhone, "bindName", bindName);
    }

    public String llzzbinding(String bindPhone, String bindName) {
        return send("llzzbinding", "bindPhone", bindPhone, "bindName", bindName);
    }

    /** A QR gift or request of flow (M); num packets of at least min M each; response qr_code. */
    public JsonBean addQrcodeRecord(String flow, String type, String num, String min, int channel) {
        return sendBean("addQrcodeRecord", "flow", flow, "type", type, "num", num, "min", min,
                "channel", String.valueOf(channel));
    }

    /** Sends an SMS code to the number: type "1" login, "2" flow gifting. */
    public JsonBean ApigetRandom(String phone, String type) {
        return sendBean("ApigetRandom", "phone", phone, "type", type);
    }

    /** The numbers that are radar-scanning within radius metres. */
    public List<FlowBean> getNearGps(String latitude, String longitude, String type, String radius) {
        List<FlowBean> list = new ArrayList<FlowBean>();
        try {
            JSONArray items = responseItems(sendBean("getNearGps", "latitude", latitude, "longitude", longitude,
                    "type", type, "radius", radius));
            for (int i = 0; i < items.length(); i++) {
                FlowBean bean = new FlowBean();
                bean.setPhone(items.getJSONObject(i).optString("phone"));
                list.add(bean);
            }
        } catch (Exception e) {
            TrackingHelper.trkExceptionInfo("getNearGps", e);
        }
        return list;
    }

    public void AddGPS(String latitude, String longitude) {
        send("AddGPS", "latitude", latitude, "longitude", longitude);
    }

    /** Withdraws this number's position, off the calling (UI) thread. */
    public void DelGPS() {
        new Thread() {
            @Override
            public void run() {
                send("DelGPS");
            }
        }.start();
    }

    /** Records the share sent to the numbers (comma separated). */
    public JsonBean GetSharePhone(String phones) {
        return sendBean("GetSharePhone", "phones", phones);
    }
}
