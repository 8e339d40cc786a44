/*
 * Part of the backend stand-in (see Backend): the SaveGdctApi methods of login and session,
 * passwords and identity, the customer, balance, flow, bills, usage lists, points and the home
 * screen's calls.
 *
 * Paths under /MOService/api/: LoginCheck LoginCheck2 LoginCheck4 LoginCode QueryAccountByIp imageCode
 * sendRandomKey WapSSO ApiCreateRandom ApiQryRandomForModule VerificationMsgCode ApiGetPasswordActCust
 * SaveapiHMGSDCX SaveapiCheckCrmCust checkCustNum SaveapiMMXG UpdateAd UpdateIPTV
 * broadbandPasswordChangeOrReset getUserInof UpdateUser QueryPersonInfo GetIPTV GetUserIconUrl
 * YecxNew YecxNews YecxJson SaveapiYecx QuerySSHF SaveapiSSHFCX SaveapiSSHFCXs QueryArrears QueryUnPay
 * SaveapiXYDCX QueryFlow SaveapiapiLLCX SaveapiapiLLCXs SaveapiWDTC queryFlowList SwqdCountlist
 * FlowRecommend queryNewBill queryNewBillStat BillPrepaymentBill Thqdlist Dxqdlist Swqdlist Zzqdlist
 * SaveapiJfcx QueryJfcx Menu DownAllListKeyword DownAllKeyWordList getReadId CityId selectDaoGou
 * addDaoGou initTaocan addmark SaveapiVersion getUpdateLists AddLog WifiOr3G ShareCliet
 * ShareClietInBackground downImg. Other paths: /upload (avatar or background picture, POST body),
 * /wap/sso (the single sign-on page), and, registered when an answer hands out their address,
 * /upload/pic/{name} (an uploaded picture), /MOService/pic/{name}.png (a drawn picture) and
 * /download/{file} (the app package of the version check).
 *
 * Store: "accounts" (data/accounts.json, keyed by phone number): money in fen (分), flow in MB;
 * records, bills and recharges name their month as an offset back from the current one ("month":0
 * is this month) with a "day" and "time", or carry an absolute "date" (yyyy-MM-dd HH:mm:ss).
 * data/account-home.json: menus, keywords, flowPacks, share, appVersion, loadingPics. "randoms" holds
 * the SMS codes sent per phone (newRandom/checkRandom), "imageCodes" the picture codes by key.
 * A call that needs a login and has no valid session key answers errorcode SESSION_INVALID.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static backend.Backend.fail;
import static backend.Backend.items;
import static backend.Backend.ok;

class AccountApi {

    /** errorcode of an answer to a call whose session key is unknown. */
    static final String SESSION_INVALID = "1000";

    private static final Random random = new Random();

    static void install() {
        // ---- login and session ----
        Backend.api("LoginCheck", AccountApi::login);
        Backend.api("LoginCheck4", AccountApi::login);
        Backend.api("LoginCheck2", AccountApi::loginByCode);
        Backend.api("LoginCode", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            if (r.param("code").isEmpty()) {
                return fail("01", "二维码无效");
            }
            r.store.data.put("qrLogins", obj(r.store.data.optJSONObject("qrLogins")).put(r.param("code"), r.phone()));
            return ok(new JSONObject().put("phone", r.phone()));
        });
        Backend.api("QueryAccountByIp", r -> {
            JSONObject a = account(r);
            JSONArray list = new JSONArray();
            if (a != null) {
                for (JSONObject p : products(a, "AD")) {
                    list.put(new JSONObject().put("account", p.getString("number"))
                            .put("areaCode", a.getString("areaCode")).put("ip", p.optString("ip")));
                }
            }
            if (list.length() == 0) {
                return fail("01", "您当前连接的网络未查询到宽带账号，请手动输入!");
            }
            return Backend.envelope("00", "已为您获取宽带账号", items(list));
        });
        Backend.api("imageCode", r -> {
            String code = String.valueOf(1000 + random.nextInt(9000));
            r.store.data.put("imageCodes", obj(r.store.data.optJSONObject("imageCodes")).put(r.param("key"), code));
            return picture(code, 100, 40);
        });
        Backend.api("sendRandomKey", r -> {
            if (r.store.account(r.param("phone")) == null) {
                return fail("01", "该号码不是本网用户");
            }
            newRandom(r.store, r.param("phone"));
            return ok("");
        });
        Backend.api("WapSSO", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            return ok(new JSONObject().put("gdwapSSOUrl",
                    base(r) + "/wap/sso?ticket=" + r.session));
        });
        Backend.register("/wap/sso", r -> {
            JSONObject a = r.store.account(r.store.phoneOfSession(r.param("ticket")));
            String body = a == null ? "登录已失效，请重新登录" : "欢迎您，" + a.getString("userName");
            return "<html><head><meta charset=\"utf-8\"/></head><body><h3>" + body + "</h3></body></html>";
        });

        // ---- passwords and identity ----
        Backend.api("SaveapiHMGSDCX", r -> {
            JSONObject a = r.store.account(r.param("phone"));
            if (a == null) {
                return fail("01", "该号码不是本网用户");
            }
            return ok(new JSONObject().put("province", a.getString("province")).put("city", a.getString("city"))
                    .put("payType", a.getString("payType")));
        });
        Backend.api("SaveapiCheckCrmCust", r -> {
            JSONObject a = r.store.account(r.param("phone"));
            if (a == null) {
                return fail("01", "该号码不是本网用户");
            }
            return ok(new JSONObject().put("custNum", a.getString("custNum")).put("raname", a.getString("raname"))
                    .put("custSort", a.getString("custSort")).put("custType", a.getString("custType")));
        });
        Backend.api("checkCustNum", r -> {
            JSONObject a = r.store.account(r.param("phone"));
            if (a == null || !a.getString("custNum").equalsIgnoreCase(r.param("custNum").trim())) {
                return fail("01", "证件号码有误");
            }
            return ok("");
        });
        Backend.api("ApiCreateRandom", r -> {
            if (r.store.account(r.param("phone")) == null) {
                return fail("01", "该号码不是本网用户");
            }
            newRandom(r.store, r.param("phone"));
            return ok("");
        });
        Backend.api("ApiQryRandomForModule", r -> {
            String code = obj(r.store.data.optJSONObject("randoms")).optString(r.param("phone"), "");
            if (code.isEmpty()) {
                return fail("01", "请先获取验证码");
            }
            return ok(new JSONObject().put("random", code));
        });
        Backend.api("VerificationMsgCode", r -> {
            if (!checkRandom(r.store, r.param("phone"), r.param("code"))) {
                return fail("01", "验证码输入有误!请重新获取验证码!");
            }
            return ok("");
        });
        Backend.api("ApiGetPasswordActCust", r -> {
            JSONObject a = r.store.account(r.param("phone"));
            if (a == null) {
                return fail("01", "该号码不是本网用户");
            }
            if (!checkRandom(r.store, r.param("phone"), r.param("random"))) {
                return fail("01", "验证码错误，请重新获取");
            }
            if (!r.param("password").matches("\\d{6}")) {
                return fail("01", "服务密码须为6位数字");
            }
            a.put("password", r.param("password"));
            r.store.data.getJSONObject("randoms").remove(r.param("phone"));
            return ok("");
        });
        Backend.api("SaveapiMMXG", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            if (!a.getString("password").equals(r.param("oldPassword"))) {
                return fail("01", "原密码错误");
            }
            if (!r.param("newPassword").matches("\\d{6}")) {
                return fail("01", "服务密码须为6位数字");
            }
            a.put("password", r.param("newPassword"));
            return ok("");
        });
        Backend.api("UpdateAd", AccountApi::changeProductPassword);
        Backend.api("UpdateIPTV", AccountApi::changeProductPassword);
        Backend.api("broadbandPasswordChangeOrReset", r -> {
            JSONObject owner = owner(r.store, r.param("account"));
            JSONObject p = owner == null ? null : product(owner, r.param("account"));
            if (p == null) {
                return fail("01", "宽带账号不存在");
            }
            if (!owner.getString("custNum").equalsIgnoreCase(r.param("idCard").trim())
                    && !owner.getString("password").equals(r.param("callPassword"))) {
                return fail("01", "证件号码或密码有误，重置失败");
            }
            p.put("password", r.param("password"));
            return Backend.envelope("00", "重置成功!", "");
        });

        // ---- the customer ----
        Backend.api("getUserInof", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            return ok(new JSONObject().put("customer_name", a.getString("userName")).put("card_id", a.getString("cardType"))
                    .put("card_num", a.getString("custNum")).put("card_address", a.getString("cardAddress"))
                    .put("bri_time", a.getString("birthDay")).put("rela_man", a.optString("relaMan", a.getString("userName")))
                    .put("cust_sex", a.getString("sex")).put("rela_mobile", a.getString("relaMobile"))
                    .put("dhnumber", a.getString("dhnumber")).put("post_addr", a.getString("postAddr"))
                    .put("email", a.getString("email")).put("fax", a.getString("fax")));
        });
        Backend.api("UpdateUser", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            if (r.param("rela_man").isEmpty() || r.param("rela_mobile").isEmpty()) {
                return fail("01", "联系人和联系电话不能为空");
            }
            a.put("relaMan", r.param("rela_man")).put("sex", r.param("cust_sex")).put("relaMobile", r.param("rela_mobile"))
                    .put("postAddr", r.param("post_addr")).put("birthDay", r.param("bri_time"))
                    .put("dhnumber", r.param("dhnumber")).put("email", r.param("email")).put("fax", r.param("fax"));
            if ("01".equals(a.getString("custSort"))) {
                // a company's customer: the three name/card fields are its agent (经办人)
                a.put("agentName", r.param("customer_name")).put("agentCardNum", r.param("card_num"))
                        .put("agentCardAddress", r.param("card_address"));
            }
            return ok("");
        });
        Backend.api("QueryPersonInfo", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            JSONObject line = product(a, phoneOf(r.store, a));
            boolean open = line == null || "B0A".equals(line.getString("status"));
            return ok(new JSONObject().put("userName", a.getString("userName")).put("status", open ? "在用" : "停机")
                    .put("statusOpen", open ? 1 : 2));
        });
        Backend.api("GetIPTV", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            String type = r.param("type");
            JSONArray list = new JSONArray();
            int n = 0;
            for (JSONObject p : products(a, null)) {
                n++;
                String t = p.getString("type");
                boolean wanted = "All".equals(type) || ("AD-WLAN".equals(type) ? t.startsWith("AD") : t.equals(type));
                if (wanted) {
                    list.put(new JSONObject().put("bs_Id", p.getString("id")).put("bs_Name", t)
                            .put("bs_Intro", p.getString("number")).put("bs_Describe", String.valueOf(1000 + n))
                            .put("bs_Type", a.getString("payType")).put("bs_Identify", p.getString("status")));
                }
            }
            return ok(items(list));
        });
        Backend.api("GetUserIconUrl", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            return ok(new JSONObject().put("userPicAddr", a.optString("userPicAddr")).put("bgPicAddr", a.optString("bgPicAddr")));
        });
        Backend.register("/upload", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            if (r.body.length == 0) {
                return fail("01", "上传失败，图片为空");
            }
            String name = phoneOf(r.store, a) + "_" + r.param("type") + "_" + System.currentTimeMillis() + ".jpg";
            byte[] picture = r.body;
            Backend.register("/upload/pic/" + name, request -> picture);
            String url = base(r) + "/upload/pic/" + name;
            a.put("2".equals(r.param("type")) ? "bgPicAddr" : "userPicAddr", url);
            return Backend.envelope("00", "上传成功", new JSONObject().put("userPicAddr", url));
        });

        // ---- balance ----
        Backend.api("YecxNew", AccountApi::balance);
        Backend.api("YecxNews", AccountApi::balance);
        Backend.api("YecxJson", AccountApi::balance);
        Backend.api("SaveapiYecx", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            JSONObject o = new JSONObject();
            JSONArray grants = a.optJSONArray("grants") == null ? new JSONArray() : a.getJSONArray("grants");
            if (postpaid(a)) {
                JSONArray y = new JSONArray().put(new JSONObject().put("ye", String.valueOf(a.getLong("balance"))));
                JSONArray z = new JSONArray();
                JSONArray b = new JSONArray();
                long back = 0;
                for (int i = 0; i < grants.length(); i++) {
                    JSONObject g = grants.getJSONObject(i);
                    z.put(new JSONObject().put("ye", String.valueOf(g.getLong("fen"))));
                    b.put(new JSONObject().put("ye", String.valueOf(g.getLong("monthly"))).put("bzjbz", "1"));
                    back += g.getLong("monthly");
                }
                o.put("yArray", y).put("zArray", z).put("bArray", b).put("now_monthBal", back == 0 ? "" : String.valueOf(back));
            } else {
                JSONArray pre = new JSONArray().put(new JSONObject().put("balance", String.valueOf(a.getLong("balance"))));
                JSONArray item = new JSONArray();
                for (int i = 0; i < grants.length(); i++) {
                    JSONObject g = grants.getJSONObject(i);
                    item.put(new JSONObject().put("preconcertBalance", String.valueOf(g.getLong("monthly")))
                            .put("presentBalance", String.valueOf(g.getLong("fen"))));
                }
                o.put("item_pre", pre).put("item", item);
            }
            return ok(o);
        });
        Backend.api("QuerySSHF", AccountApi::currentFee);
        Backend.api("SaveapiSSHFCX", AccountApi::currentFee);
        Backend.api("SaveapiSSHFCXs", AccountApi::currentFee);
        Backend.api("QueryArrears", AccountApi::unpaid);
        Backend.api("QueryUnPay", AccountApi::unpaid);
        Backend.api("SaveapiXYDCX", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            return ok(new JSONObject().put("credit", a.getString("credit")));
        });

        // ---- flow ----
        Backend.api("QueryFlow", AccountApi::flowTotals);
        Backend.api("SaveapiapiLLCX", AccountApi::flowTotals);
        Backend.api("SaveapiapiLLCXs", AccountApi::flowTotals);
        Backend.api("SaveapiWDTC", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            JSONArray list = new JSONArray();
            JSONArray packageItems = a.getJSONObject("package").getJSONArray("items");
            for (int i = 0; i < packageItems.length(); i++) {
                JSONObject item = new JSONObject(packageItems.getJSONObject(i).toString());
                double init = item.getDouble("init");
                item.remove("init");
                item.put("initValue1", number(init));
                item.put("spareValue", number(Math.max(0, init - used(a, item))));
                list.put(item);
            }
            return ok(items(list));
        });
        Backend.api("queryFlowList", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            int offset = offsetOf(r.param("month"));
            Calendar c = monthStart(offset);
            int days = offset == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
            long[] kb = new long[days + 1];
            for (JSONObject rec : records(a, "net", offset)) {
                int day = day(rec);
                if (day <= days) {
                    kb[day] += rec.getLong("kb");
                }
            }
            JSONArray list = new JSONArray();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (int d = 1; d <= days; d++) {
                c.set(Calendar.DAY_OF_MONTH, d);
                list.put(new JSONObject().put("date", f.format(c.getTime())).put("flow", String.valueOf(kb[d])));
            }
            return ok(items(list));
        });
        Backend.api("SwqdCountlist", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            int from = offsetOf(r.param("month"));
            JSONArray list = new JSONArray();
            for (int o = from + 5; o >= from; o--) {
                long kb = 0;
                for (JSONObject rec : records(a, "net", o)) {
                    kb += rec.getLong("kb");
                }
                list.put(new JSONObject().put("bs_Type", month(o)).put("bs_Name", (kb / 1024) + "MB"));
            }
            return ok(items(list));
        });
        Backend.api("FlowRecommend", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            // The month's flow at the rate used so far, against the allowance: the smallest pack that
            // covers the shortfall and is not ordered yet (the biggest one when none covers it).
            double have = parse(r.param("haveFlux"));
            double used = parse(r.param("usedFlux"));
            Calendar now = Calendar.getInstance();
            double projected = used / now.get(Calendar.DAY_OF_MONTH) * now.getActualMaximum(Calendar.DAY_OF_MONTH);
            double shortfall = projected - have;
            String ordered = "," + r.param("orderedFlux") + "," + r.param("orderedAddFlux") + ",";
            JSONArray packs = r.store.list("flowPacks");
            JSONObject best = null;
            for (int i = 0; i < packs.length(); i++) {
                JSONObject p = packs.getJSONObject(i);
                if (ordered.contains("," + p.getString("code") + ",")) {
                    continue;
                }
                boolean covers = p.getDouble("flowMB") >= shortfall;
                if (best == null || (covers && (best.getDouble("flowMB") < shortfall || p.getDouble("flowMB") < best.getDouble("flowMB")))
                        || (!covers && best.getDouble("flowMB") < shortfall && p.getDouble("flowMB") > best.getDouble("flowMB"))) {
                    best = p;
                }
            }
            JSONArray list = new JSONArray();
            if (best != null && shortfall > 0) {
                list.put(new JSONObject().put("bs_Name", best.getString("name")).put("bs_Describe", yuan(best.getLong("fee")) + "元")
                        .put("packageName", best.getString("flowMB") + "MB").put("language", best.getString("code"))
                        .put("bs_more", best.getString("desc")));
            }
            return ok(items(list));
        });

        // ---- bills ----
        Backend.api("queryNewBill", AccountApi::bill);
        Backend.api("queryNewBillStat", r -> {
            if (account(r) == null) {
                return noSession();
            }
            log(r, "queryNewBillStat");
            return ok("");
        });
        Backend.api("BillPrepaymentBill", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            int offset = offsetOf(r.param("month"));
            String phone = phoneOf(r.store, a);
            JSONArray list = new JSONArray();
            for (JSONObject rec : dated(a.optJSONArray("recharges"), offset)) {
                long principal = rec.getLong("principal");
                long grants = rec.optLong("grants");
                list.put(new JSONObject().put("date", time(rec)).put("total", yuan(principal + grants))
                        .put("principal", yuan(principal)).put("grants", yuan(grants)).put("phone", phone)
                        .put("type", rec.getString("type")));
            }
            return ok(items(list));
        });

        // ---- usage lists ----
        Backend.api("Thqdlist", r -> usage(r, "voice", true));
        Backend.api("Dxqdlist", r -> usage(r, "sms", true));
        Backend.api("Swqdlist", r -> usage(r, "net", false));
        Backend.api("Zzqdlist", r -> usage(r, "zz", false));

        // ---- points ----
        Backend.api("SaveapiJfcx", AccountApi::points);
        Backend.api("QueryJfcx", AccountApi::points);

        // ---- the home screen and menus ----
        Backend.api("Menu", r -> {
            // Menus changed after the client's last query time (all of them for an empty one); a
            // menu type ("0101", "0102": the 4G life grids) in its place asks for that type's menus.
            String since = r.param("qryTime");
            JSONArray menus = r.store.list(r.store.data.has("menus" + since) ? "menus" + since : "menus");
            JSONArray changed = new JSONArray();
            JSONArray deleted = new JSONArray();
            for (int i = 0; i < menus.length(); i++) {
                JSONObject m = menus.getJSONObject(i);
                if (m.getString("updateTime").compareTo(since) <= 0 && !since.isEmpty()) {
                    continue;
                }
                if (m.optBoolean("deleted")) {
                    deleted.put(new JSONObject().put("isDelMenuId", m.getString("menu_id")));
                } else {
                    JSONObject menu = new JSONObject(m.toString());
                    // an icon-sized picture: the app sizes a menu icon from the picture itself
                    menu.put("logoUrl", BusinessApi.picture(r, m.getString("logo")));
                    menu.remove("logo");
                    changed.put(menu);
                }
            }
            JSONObject o = items(changed);
            o.put("isDeleted", deleted);
            o.put("systemDate", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
            return ok(o);
        });
        Backend.api("DownAllListKeyword", r -> ok(items(r.store.list("keywords"))));
        Backend.api("DownAllKeyWordList", r -> {
            String keyword = r.param("keyword").trim();
            JSONArray apps = r.store.list("apps");
            JSONArray list = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (!keyword.isEmpty() && (app.optString("bs_Name").contains(keyword) || app.optString("bs_Intro").contains(keyword))) {
                    list.put(BusinessApi.appItem(r, app));
                }
            }
            return ok(items(list));
        });
        Backend.api("getUpdateLists", r -> {
            JSONArray apps = r.store.list("apps");
            JSONArray list = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                list.put(BusinessApi.appItem(r, apps.getJSONObject(i)));
            }
            return ok(items(list));
        });
        Backend.api("getReadId", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            return ok(new JSONObject().put("readId", "R" + phoneOf(r.store, a)));
        });
        Backend.api("CityId", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            return ok(new JSONObject().put("cityId", a.getString("areaCode").replaceFirst("^0", "")));
        });
        Backend.api("selectDaoGou", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            return ok(new JSONObject().put("phone", a.optString("daogou")));
        });
        Backend.api("addDaoGou", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            String phone = r.param("phone").trim();
            if (!phone.matches("\\d{3,12}")) {
                return fail("01", "请输入正确的导购号码");
            }
            a.put("daogou", phone);
            return ok("");
        });
        Backend.api("initTaocan", r -> {
            JSONObject a = account(r);
            if (a == null) {
                return noSession();
            }
            return ok(new JSONObject().put("name", a.getJSONObject("package").getString("name")));
        });
        Backend.api("addmark", r -> {
            log(r, "addmark");
            return ok("");
        });
        Backend.api("AddLog", r -> {
            log(r, "AddLog");
            return ok("");
        });
        Backend.api("WifiOr3G", r -> {
            log(r, "WifiOr3G");
            return ok("");
        });
        Backend.api("ShareCliet", r -> ok(r.store.data.getJSONObject("share")));
        Backend.api("ShareClietInBackground", r -> ok(r.store.data.getJSONObject("share")));
        Backend.api("SaveapiVersion", r -> {
            JSONObject v = r.store.data.getJSONObject("appVersion");
            byte[] file = new byte[v.getInt("size")];
            new Random(file.length).nextBytes(file);
            Backend.register("/download/" + v.getString("file"), request -> file);
            return ok(new JSONObject().put("versionName", v.getString("versionName")).put("versionCode", v.getString("versionCode"))
                    .put("desc", v.getString("desc")).put("isoptional", v.getString("isoptional"))
                    .put("url", base(r) + "/download/" + v.getString("file")));
        });
        Backend.api("downImg", r -> {
            JSONArray pics = r.store.list("loadingPics");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            for (int i = 0; i < pics.length(); i++) {
                JSONObject p = pics.getJSONObject(i);
                if (p.getString("effectiveTime").compareTo(now) <= 0 && p.getString("loseTime").compareTo(now) > 0) {
                    return ok(new JSONObject().put("picId", p.getString("picId")).put("menuId", p.getString("menuId"))
                            .put("effectiveTime", p.getString("effectiveTime")).put("loseTime", p.getString("loseTime"))
                            .put("picUrl", picturePath(r, p.getString("name"))));
                }
            }
            return fail("01", "暂无启动图片");
        });
    }

    /** Serves a drawn picture of that name and gives its address. */
    static String picturePath(Backend.Request r, String name) {
        String path = "/MOService/pic/" + name + ".png";
        Backend.register(path, request -> picture(name, 320, 480));
        return base(r) + path;
    }

    /** http://host:port of this server as the client addressed it. */
    private static String base(Backend.Request r) {
        return "http://" + (r.host.isEmpty() || "null".equals(r.host) ? "127.0.0.1:" + Backend.PORT : r.host);
    }

    // ---- handlers shared by several paths ----

    private static Object login(Backend.Request r) throws Exception {
        String type = r.param("loginType");
        String user = r.param("phone").trim();
        String phone;
        JSONObject a;
        String opendate = "";
        if ("1".equals(type)) {
            phone = "";
            a = null;
            JSONObject accounts = r.store.data.getJSONObject("accounts");
            for (Iterator<String> keys = accounts.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!r.param("imsi").isEmpty() && r.param("imsi").equals(accounts.getJSONObject(key).optString("imsi"))) {
                    phone = key;
                    a = accounts.getJSONObject(key);
                }
            }
            if (a == null) {
                return fail("01", "无法识别您的号码，请使用号码和密码登录");
            }
        } else if ("AD".equals(type)) {
            String expected = obj(r.store.data.optJSONObject("imageCodes")).optString(r.param("codeKey"), "");
            if (expected.isEmpty() || !expected.equals(r.param("code").trim())) {
                return fail("12", r.param("code").isEmpty() ? "请输入验证码" : "验证码错误，请重新输入");
            }
            r.store.data.getJSONObject("imageCodes").remove(r.param("codeKey"));
            phone = user.contains("@") ? user : user + "@163.gd";
            a = owner(r.store, phone);
            JSONObject p = a == null ? null : product(a, phone);
            if (p == null || !"AD".equals(p.getString("type"))) {
                return fail("01", "宽带账号不存在，请确认后重新输入");
            }
            if (!p.getString("password").equals(r.param("password"))) {
                return fail("01", "宽带密码错误，请重新输入");
            }
            opendate = p.optString("opendate");
        } else {
            phone = user;
            a = r.store.account(user);
            if (a == null) {
                return fail("01", "该号码不是本网用户");
            }
            if (!a.getString("password").equals(r.param("password"))) {
                return fail("01", "服务密码错误，请重新输入");
            }
        }
        return ok(session(r, phone, a).put("opendate", opendate));
    }

    private static Object loginByCode(Backend.Request r) throws Exception {
        String phone = r.param("phone").trim();
        JSONObject a = r.store.account(phone);
        if (a == null) {
            return fail("01", "该号码不是本网用户");
        }
        if (!checkRandom(r.store, phone, r.param("code"))) {
            return fail("11", "短信验证码错误，请重新输入");
        }
        r.store.data.getJSONObject("randoms").remove(phone);
        return ok(session(r, phone, a));
    }

    /** Opens a session for the number and gives the fields the login callers store. */
    private static JSONObject session(Backend.Request r, String phone, JSONObject a) throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        JSONObject o = new JSONObject().put("sessionkey", r.store.openSession(phone)).put("phone", phone)
                .put("userName", a.getString("userName")).put("areaCode", a.getString("areaCode"))
                .put("payType", a.getString("payType")).put("custSort", a.getString("custSort"))
                .put("newUpdatetime", a.optString("lastLogin", now)).put("birthDay", a.getString("birthDay"))
                .put("reserve", "").put("act_msg", "").put("soundswitch", "1");
        a.put("lastLogin", now);
        return o;
    }

    private static Object changeProductPassword(Backend.Request r) throws Exception {
        JSONObject a = account(r);
        if (a == null) {
            return noSession();
        }
        JSONObject p = null;
        for (JSONObject each : products(a, null)) {
            if (each.getString("id").equals(r.param("id"))) {
                p = each;
            }
        }
        if (p == null || !p.has("password")) {
            return fail("01", "该账号不存在");
        }
        if (!p.getString("password").equals(r.param("oldPassword"))) {
            return fail("01", "原密码错误");
        }
        if ("1".equals(r.param("mode")) && (!a.getString("userName").equals(r.param("custName").trim())
                || !a.getString("custNum").equalsIgnoreCase(r.param("cardNum").trim()))) {
            return fail("01", "客户信息与登记资料不符");
        }
        if (r.param("newPassword").length() < 6) {
            return fail("01", "新密码至少6位");
        }
        p.put("password", r.param("newPassword"));
        return ok("");
    }

    /** Balance of a month ("month" yyyyMM, this month when empty). */
    private static Object balance(Backend.Request r) throws Exception {
        JSONObject a = account(r);
        if (a == null) {
            return noSession();
        }
        int offset = offsetOf(r.param("month"));
        long deposit = postpaid(a) ? a.getLong("balance") : balanceAt(a, offset);
        long available = deposit;
        if (postpaid(a)) {
            // Postpaid: the deposit and the credit limit, less this month's fees and the unpaid bills.
            available = deposit + Math.round(parse(a.getString("credit")) * 100) - total(fees(a, offset)) - unpaidOf(a, offset);
        }
        long gift = 0;
        JSONArray back = new JSONArray();
        JSONArray grants = a.optJSONArray("grants") == null ? new JSONArray() : a.getJSONArray("grants");
        for (int i = 0; i < grants.length(); i++) {
            JSONObject g = grants.getJSONObject(i);
            gift += g.getLong("fen");
            back.put(new JSONObject().put("lxStr", g.getString("lxStr")).put("yeStr", yuan(g.getLong("fen")))
                    .put("gxsxStr", yuan(g.getLong("monthly")) + "元/月").put("yxqStr", g.getString("validTo")));
        }
        JSONArray usable = new JSONArray().put(new JSONObject().put("yelx", "通用余额").put("balance", yuan(deposit))
                .put("syfw", "可用于支付所有费用"));
        return ok(new JSONObject().put("month", month(offset)).put("yue_keyong", yuan(available))
                .put("yuekeyong_total", yuan(deposit)).put("keyong_other", "").put("benyuekeyong_list", usable)
                .put("yue_daifan", yuan(gift)).put("daifan_total", yuan(gift)).put("daifan_other", "")
                .put("daifanhuan_list", back));
    }

    /** This month's fees so far, split the way the real-time fee screens show them. */
    private static Object currentFee(Backend.Request r) throws Exception {
        JSONObject a = account(r);
        if (a == null) {
            return noSession();
        }
        long[] f = fees(a, 0);
        long all = total(f);
        JSONArray detail = new JSONArray();
        for (int i = 0; i < FEE_NAMES.length; i++) {
            detail.put(new JSONObject().put("name", FEE_NAMES[i]).put("value", yuan(category(f, i))));
        }
        return ok(new JSONObject().put("moneyC", yuan(all)).put("shihua", yuan(f[1])).put("changhua", yuan(f[2]))
                .put("qita", yuan(all - f[1] - f[2])).put("item", detail));
    }

    /** Unpaid bills up to the month, of every number of the customer. */
    private static Object unpaid(Backend.Request r) throws Exception {
        JSONObject a = account(r);
        if (a == null) {
            return noSession();
        }
        int upTo = offsetOf(r.param("month"));
        JSONArray products = new JSONArray();
        JSONObject accounts = r.store.data.getJSONObject("accounts");
        for (Iterator<String> keys = accounts.keys(); keys.hasNext(); ) {
            String number = keys.next();
            JSONObject other = accounts.getJSONObject(number);
            if (!other.getString("custId").equals(a.getString("custId"))) {
                continue;
            }
            JSONArray detail = new JSONArray();
            long sum = 0;
            for (JSONObject bill : list(other.optJSONArray("bills"))) {
                int o = bill.getInt("month");
                if (!bill.optBoolean("paid", true) && o >= upTo) {
                    long fee = total(fees(other, o));
                    sum += fee;
                    detail.put(new JSONObject().put("billTime", month(o)).put("fee", yuan(fee)));
                }
            }
            if (sum > 0) {
                products.put(new JSONObject().put("number", number).put("proType", postpaid(other) ? "后付费手机" : "预付费手机")
                        .put("totleFee", yuan(sum)).put("ProFeeDetailInfo", detail));
            }
        }
        JSONArray list = new JSONArray();
        if (products.length() > 0) {
            list.put(new JSONObject().put("NQBILLInfo", new JSONArray().put(new JSONObject().put("ProductFeeInfo", products))));
        }
        return ok(items(list));
    }

    /** Flow allowance, use and rest of this month in MB, in total and by kind. */
    private static Object flowTotals(Backend.Request r) throws Exception {
        JSONObject a = account(r);
        if (a == null) {
            return noSession();
        }
        JSONObject o = new JSONObject();
        double init = 0, used = 0;
        JSONArray packageItems = a.getJSONObject("package").getJSONArray("items");
        for (int i = 0; i < packageItems.length(); i++) {
            JSONObject item = packageItems.getJSONObject(i);
            if (!"0".equals(item.getString("type"))) {
                continue;
            }
            double itemInit = item.getDouble("init");
            double itemUsed = used(a, item);
            String kind = "2".equals(item.getString("flowType")) ? "DX"
                    : "1".equals(item.getString("flowDetailType")) ? "BD"
                    : "2".equals(item.getString("flowDetailType")) ? "SN" : "GN";
            o.put(kind + "FlowInitValue", o.optDouble(kind + "FlowInitValue", 0) + itemInit);
            o.put(kind + "FlowSpareValue", o.optDouble(kind + "FlowSpareValue", 0) + Math.max(0, itemInit - itemUsed));
            if (!"2".equals(item.getString("carryOverFlag"))) {
                init += itemInit;
                used += itemUsed;
            }
        }
        return ok(o.put("initValue", init).put("usedValue", round1(used)).put("spareValue", round1(init - used)));
    }

    /** The bill of a month (this month's: the fees so far) with the five months before it and its points. */
    private static Object bill(Backend.Request r) throws Exception {
        JSONObject a = account(r);
        if (a == null) {
            return noSession();
        }
        int q = offsetOf(r.param("month"));
        String phone = phoneOf(r.store, a);
        JSONObject o = new JSONObject();
        o.put("current", total(fees(a, q)) / 100.0);
        for (int i = 1; i <= 5; i++) {
            o.put("last" + i, total(fees(a, q + i)) / 100.0);
        }
        long[] f = fees(a, q);
        long all = total(f);
        JSONObject billOfMonth = null;
        for (JSONObject b : list(a.optJSONArray("bills"))) {
            if (b.getInt("month") == q) {
                billOfMonth = b;
            }
        }
        boolean paid = billOfMonth == null || billOfMonth.optBoolean("paid", true);
        long monthly = 0;
        for (JSONObject g : list(a.optJSONArray("grants"))) {
            monthly += g.getLong("monthly");
        }
        o.put("billTime", month(q)).put("fareTotal", yuan(all)).put("curPayFare", yuan(paid ? 0 : all))
                .put("payedFare", yuan(paid ? all : 0)).put("lastBalance", yuan(postpaid(a) ? a.getLong("balance") : balanceAt(a, q + 1)))
                .put("returnFare", yuan(monthly)).put("grpPayFare", "0.00").put("alInvPreFare", yuan(paid ? all : 0))
                .put("noInvPreFare", "0.00");
        JSONArray groups = new JSONArray();
        JSONArray rates = new JSONArray();
        for (int i = 0; i < FEE_NAMES.length; i++) {
            long fare = category(f, i);
            JSONArray lines = new JSONArray();
            if (i == 0) {
                lines.put(line("套餐费用", f[0]));
            } else if (i == 1) {
                lines.put(line("本地通话费", f[1])).put(line("长途通话费", f[2]));
            } else if (i == 2) {
                lines.put(line("点对点短信费", f[3]));
            } else if (i == 3) {
                lines.put(line("上网费", f[4]));
            } else {
                Map<String, Long> byProduct = new HashMap<>();
                for (JSONObject rec : records(a, "zz", q)) {
                    byProduct.merge(rec.getString("productName"), rec.getLong("fee"), Long::sum);
                }
                for (Map.Entry<String, Long> e : byProduct.entrySet()) {
                    lines.put(line(e.getKey(), e.getValue()));
                }
            }
            groups.put(new JSONObject().put("name", FEE_NAMES[i]).put("items", lines));
            rates.put(new JSONObject().put("name", FEE_NAMES[i]).put("percent", all == 0 ? 0 : Math.round(fare * 1000.0 / all) / 10.0));
        }
        JSONArray usage = new JSONArray();
        JSONArray packageItems = a.getJSONObject("package").getJSONArray("items");
        for (int i = 0; i < packageItems.length(); i++) {
            JSONObject item = packageItems.getJSONObject(i);
            double u = usedIn(a, item, q);
            String unit = "0".equals(item.getString("type")) ? "MB" : "1".equals(item.getString("type")) ? "分钟" : "条";
            usage.put(new JSONObject().put("name", item.getString("name"))
                    .put("carryValueState", item.optString("carryValue", "0") + unit)
                    .put("discUseState", number(item.getDouble("init")) + unit)
                    .put("reallyUseState", number(u) + unit));
        }
        JSONObject product = new JSONObject().put("name", a.getJSONObject("package").getString("name")).put("total", all / 100.0)
                .put("prodNbrs_items", new JSONArray().put(new JSONObject().put("prodNbr", phone)))
                .put("items", groups).put("outdisc_items", new JSONArray()).put("indisc_items", new JSONArray())
                .put("prodUseState_items", new JSONArray().put(new JSONObject().put("itemUseState_items", usage)));
        o.put("items", new JSONArray().put(product)).put("items_rate", rates);
        // Points at the end of the month: today's minus those earned since plus those used since.
        long now = a.getLong("points");
        long earned = 0, usedPoints = 0;
        for (JSONObject b : list(a.optJSONArray("bills"))) {
            if (b.getInt("month") < q) {
                now = now - b.optLong("pointsEarned") + b.optLong("pointsUsed");
            } else if (b.getInt("month") == q) {
                earned = b.optLong("pointsEarned");
                usedPoints = b.optLong("pointsUsed");
            }
        }
        o.put("nowCanUsedIngetral", String.valueOf(now)).put("lastCanUsedIntegral", String.valueOf(now - earned + usedPoints))
                .put("thisConsuIngetral", String.valueOf(earned)).put("thisAwardIngetral", "0")
                .put("curUsedIngetral", String.valueOf(usedPoints)).put("matureIngetral", a.optString("expiringPoints", "0"));
        return ok(o);
    }

    /** One page of a month's records of a kind, newest first, within the days asked for. */
    private static Object usage(Backend.Request r, String kind, boolean needsPassword) throws Exception {
        JSONObject a = account(r);
        if (a == null) {
            return noSession();
        }
        if (needsPassword && !a.getString("password").equals(r.param("password"))) {
            return fail("01", r.param("password").isEmpty() ? "请输入服务密码" : "服务密码错误，请重新输入");
        }
        int offset = offsetOf(r.param("month"));
        int from = (int) parse(r.param("startDate"));
        int to = (int) parse(r.param("endDate"));
        List<JSONObject> chosen = new ArrayList<>();
        for (JSONObject rec : records(a, kind, offset)) {
            int day = day(rec);
            if ((from == 0 || day >= from) && (to == 0 || day <= to)) {
                chosen.add(rec);
            }
        }
        int page = Math.max(1, (int) parse(r.param("page")));
        int size = Math.max(1, (int) parse(r.param("pageSize")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < chosen.size() && i < page * size; i++) {
            JSONObject rec = chosen.get(i);
            JSONObject row = new JSONObject().put("callTime", time(rec));
            if ("voice".equals(kind)) {
                int s = rec.getInt("seconds");
                row.put("callType", rec.getString("callType")).put("oppPhone", rec.getString("oppPhone"))
                        .put("callDuration", (s / 60) + "分" + (s % 60) + "秒").put("totalfee", yuan(rec.getLong("fee")));
            } else if ("sms".equals(kind)) {
                row.put("callType", rec.getString("callType")).put("oppPhone", rec.getString("oppPhone"))
                        .put("comfee", yuan(rec.getLong("fee"))).put("infofee", yuan(rec.optLong("infofee")));
            } else if ("net".equals(kind)) {
                int s = rec.getInt("seconds");
                row.put("busName", rec.getString("busName")).put("busType", rec.getString("busType"))
                        .put("internetCity", rec.getString("city")).put("internetTime", (s / 3600) + "小时" + (s % 3600 / 60) + "分" + (s % 60) + "秒")
                        .put("flow", String.valueOf(rec.getLong("kb"))).put("totalFee", yuan(rec.getLong("fee")));
            } else {
                row.put("productName", rec.getString("productName")).put("fee", yuan(rec.getLong("fee")));
            }
            list.put(row);
        }
        JSONObject o = items(list);
        o.put("count", chosen.size());
        return ok(o);
    }

    private static Object points(Backend.Request r) throws Exception {
        JSONObject a = account(r);
        if (a == null) {
            return noSession();
        }
        return ok(new JSONObject().put("totalcanuse", String.valueOf(a.getLong("points")))
                .put("expirepoint", String.valueOf(a.optLong("expiringPoints"))));
    }

    // ---- shared with the other areas ----

    /** The account of the session: the number's own, or the one that owns the broadband account. */
    static JSONObject account(Backend.Request r) {
        String phone = r.phone();
        if (phone.isEmpty()) {
            return null;
        }
        JSONObject a = r.store.account(phone);
        return a != null ? a : owner(r.store, phone);
    }

    static JSONObject noSession() throws Exception {
        return fail(SESSION_INVALID, "登录已失效，请重新登录");
    }

    /** A new six-digit SMS code for the phone (the SMS itself goes nowhere: it is in the store). */
    static String newRandom(Store store, String phone) throws Exception {
        String code = String.valueOf(100000 + random.nextInt(900000));
        store.data.put("randoms", obj(store.data.optJSONObject("randoms")).put(phone, code));
        return code;
    }

    static boolean checkRandom(Store store, String phone, String code) {
        String expected = obj(store.data.optJSONObject("randoms")).optString(phone, "");
        return !expected.isEmpty() && expected.equals(code == null ? "" : code.trim());
    }

    // ---- store helpers ----

    private static final String[] FEE_NAMES = {"套餐及月基本费", "语音通信费", "短信彩信通信费", "上网及数据通信费", "综合增值服务费"};

    private static boolean postpaid(JSONObject a) throws Exception {
        return "1".equals(a.getString("payType"));
    }

    private static JSONObject obj(JSONObject o) {
        return o == null ? new JSONObject() : o;
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    static String phoneOf(Store store, JSONObject a) {
        JSONObject accounts = store.data.optJSONObject("accounts");
        for (Iterator<String> keys = accounts.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (accounts.optJSONObject(key) == a) {
                return key;
            }
        }
        return "";
    }

    /** The account holding a product (line, broadband, IPTV) with that number, or null. */
    static JSONObject owner(Store store, String number) {
        JSONObject accounts = store.data.optJSONObject("accounts");
        for (Iterator<String> keys = accounts.keys(); keys.hasNext(); ) {
            JSONObject a = accounts.optJSONObject(keys.next());
            if (product(a, number) != null) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject product(JSONObject a, String number) {
        JSONArray products = a.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject p = products.optJSONObject(i);
            if (p != null && number.equalsIgnoreCase(p.optString("number"))) {
                return p;
            }
        }
        return null;
    }

    private static List<JSONObject> products(JSONObject a, String type) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject p : list(a.optJSONArray("products"))) {
            if (type == null || type.equals(p.getString("type"))) {
                result.add(p);
            }
        }
        return result;
    }

    private static void log(Backend.Request r, String what) throws Exception {
        JSONObject entry = new JSONObject(r.params).put("method", what).put("phone", r.phone())
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        r.store.list("logs").put(entry);
    }

    // ---- months and records ----

    private static Calendar monthStart(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -offset);
        return c;
    }

    /** yyyyMM of the month that many months back. */
    private static String month(int offset) {
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(monthStart(offset).getTime());
    }

    /** Months back from this one to a yyyyMM (or yyyy-MM) month; 0 when it is empty. */
    private static int offsetOf(String month) {
        String digits = month == null ? "" : month.replaceAll("\\D", "");
        if (digits.length() < 6) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(digits.substring(0, 4));
        int m = Integer.parseInt(digits.substring(4, 6));
        return Math.max(0, now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 - (y * 12 + m));
    }

    private static int offsetOfRecord(JSONObject rec) {
        String date = rec.optString("date");
        return date.isEmpty() ? rec.optInt("month") : offsetOf(date.substring(0, 7));
    }

    private static int day(JSONObject rec) {
        String date = rec.optString("date");
        if (!date.isEmpty()) {
            return Integer.parseInt(date.substring(8, 10));
        }
        return Math.min(rec.optInt("day", 1), monthStart(rec.optInt("month")).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** yyyy-MM-dd HH:mm:ss of a record. */
    private static String time(JSONObject rec) {
        String date = rec.optString("date");
        if (!date.isEmpty()) {
            return date;
        }
        Calendar c = monthStart(rec.optInt("month"));
        c.set(Calendar.DAY_OF_MONTH, day(rec));
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + " " + rec.optString("time", "00:00:00");
    }

    /** Entries of the month that are not in the future, newest first. */
    private static List<JSONObject> dated(JSONArray array, int offset) throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject rec : list(array)) {
            if (offsetOfRecord(rec) == offset && time(rec).compareTo(now) <= 0) {
                result.add(rec);
            }
        }
        Collections.sort(result, (x, y) -> time(y).compareTo(time(x)));
        return result;
    }

    private static List<JSONObject> records(JSONObject a, String kind, int offset) throws Exception {
        JSONObject records = a.optJSONObject("records");
        return dated(records == null ? null : records.optJSONArray(kind), offset);
    }

    /** Fees of a month in fen: package, local calls, long-distance calls, SMS, data, value-added. */
    private static long[] fees(JSONObject a, int offset) throws Exception {
        long[] f = new long[6];
        f[0] = a.getJSONObject("package").getLong("fee");
        for (JSONObject rec : records(a, "voice", offset)) {
            f["长途主叫".equals(rec.getString("callType")) ? 2 : 1] += rec.getLong("fee");
        }
        for (JSONObject rec : records(a, "sms", offset)) {
            f[3] += rec.getLong("fee");
        }
        for (JSONObject rec : records(a, "net", offset)) {
            f[4] += rec.getLong("fee");
        }
        for (JSONObject rec : records(a, "zz", offset)) {
            f[5] += rec.getLong("fee");
        }
        return f;
    }

    private static long total(long[] f) {
        long sum = 0;
        for (long each : f) {
            sum += each;
        }
        return sum;
    }

    /** Fee of FEE_NAMES[i] from fees(). */
    private static long category(long[] f, int i) {
        return i == 0 ? f[0] : i == 1 ? f[1] + f[2] : i == 2 ? f[3] : i == 3 ? f[4] : f[5];
    }

    /** A prepaid balance at the end of a month: today's plus what was spent since, less what was paid in since. */
    private static long balanceAt(JSONObject a, int offset) throws Exception {
        long balance = a.getLong("balance");
        for (int o = 0; o < offset; o++) {
            balance += total(fees(a, o));
            for (JSONObject rec : dated(a.optJSONArray("recharges"), o)) {
                balance -= rec.getLong("principal") + rec.optLong("grants");
            }
        }
        return balance;
    }

    /** Unpaid bills of the account up to a month. */
    private static long unpaidOf(JSONObject a, int upTo) throws Exception {
        long sum = 0;
        for (JSONObject bill : list(a.optJSONArray("bills"))) {
            if (!bill.optBoolean("paid", true) && bill.getInt("month") >= upTo) {
                sum += total(fees(a, bill.getInt("month")));
            }
        }
        return sum;
    }

    /** This month's use of a package item: MB of data, minutes of outgoing calls or sent SMS. */
    static double used(JSONObject a, JSONObject item) throws Exception {
        return usedIn(a, item, 0);
    }

    private static double usedIn(JSONObject a, JSONObject item, int offset) throws Exception {
        String type = item.getString("type");
        double used = 0;
        if ("0".equals(type)) {
            for (JSONObject rec : records(a, "net", offset)) {
                if (item.getString("code").equals(rec.optString("bucket"))) {
                    used += rec.getLong("kb") / 1024.0;
                }
            }
        } else if ("1".equals(type)) {
            for (JSONObject rec : records(a, "voice", offset)) {
                if (!"被叫".equals(rec.getString("callType"))) {
                    used += (rec.getInt("seconds") + 59) / 60;
                }
            }
        } else if ("2".equals(type)) {
            for (JSONObject rec : records(a, "sms", offset)) {
                if ("发送".equals(rec.getString("callType"))) {
                    used++;
                }
            }
        }
        return round1(used);
    }

    // ---- numbers and pictures ----

    private static String yuan(long fen) {
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    /** A whole number without ".0", otherwise one decimal. */
    private static String number(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(round1(value));
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject line(String name, long fen) throws Exception {
        return new JSONObject().put("name", name).put("fare", yuan(fen));
    }

    /** A PNG with the text drawn on it. */
    static byte[] picture(String text, int width, int height) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F6FA));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0x1E6FD9));
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(14, height / 2)));
        g.drawString(text, 8, height * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
