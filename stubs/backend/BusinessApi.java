/*
 * Part of the backend stand-in (see Backend): the SaveGdctApi methods of charging, offers, business,
 * packages, points mall, broadband and app store, the broadband speed-up server (broadband_host) and
 * the files they link to (pictures, app downloads, the bank pay page, which answers unpaid), the
 * mall's page (/mall/index.html, /EsurfingMall/Mall_main.do) and the rest of the operator's web
 * server that the app's web_host setting names (menu icons, plug-in downloads, pages).
 * Seed data: data/business-*.json; balances, points and recharge records live in the accounts.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import backend.Backend.Request;

class BusinessApi {

    static final String BROADBAND = "/broadband/";
    private static final Random random = new Random();

    static void install() {
        // charging
        Backend.api("chargeOne", BusinessApi::chargeOne);
        Backend.api("AddOrderPost", BusinessApi::addOrderPost);
        Backend.api("chargeSelectOrder", BusinessApi::chargeSelectOrder);
        Backend.api("SaveaapiCZ", BusinessApi::rechargeCard);
        Backend.api("getChongZhiDiscountInfo", BusinessApi::discountInfo);
        Backend.api("flowcard", BusinessApi::flowCard);
        Backend.api("querybalance", BusinessApi::flowCardBalance);
        Backend.api("rechargequery", BusinessApi::flowCardRecharges);
        Backend.api("GetChargeLog1", r -> chargeLog(r, 1));
        Backend.api("GetChargeLog2", r -> chargeLog(r, 2));
        Backend.api("GetChargeLog3", r -> chargeLog(r, 3));
        Backend.register("/bankpay", BusinessApi::bankPay);
        // offers
        Backend.api("QryActive", BusinessApi::offers);
        Backend.api("EnterActive", BusinessApi::draw);
        Backend.api("GetAward", BusinessApi::awards);
        Backend.api("SaveaapiUpdateAward", BusinessApi::updateAward);
        Backend.api("SaveapiWDYH", BusinessApi::myOffers);
        Backend.api("MyYouHuiContent", BusinessApi::myOfferContent);
        // business
        Backend.api("MyProduct", BusinessApi::products);
        Backend.api("MyProductNew", BusinessApi::products);
        Backend.api("openAndCloseProduct", BusinessApi::orderProduct);
        Backend.api("SaverALLBUESSOPER", BusinessApi::orderProduct);
        Backend.api("queryBusinessIntro", BusinessApi::businessIntro);
        // packages
        Backend.api("getmypackageuseinfo", BusinessApi::packageUse);
        Backend.api("qryLXDiscInfo", BusinessApi::packagePlan);
        Backend.api("feiyangSelf", r -> changePackage(r, "jimufly"));
        Backend.api("orderCommitMain", r -> changePackage(r, "lx3g"));
        Backend.api("getphonenum", BusinessApi::freeNumbers);
        Backend.api("lockphonenum", BusinessApi::lockNumber);
        Backend.api("orderphonenum", BusinessApi::orderNumber);
        // points mall
        Backend.api("JfSearch", BusinessApi::giftSearch);
        Backend.api("JfType", r -> Backend.ok(Backend.items(r.store.list("mallTypes"))));
        Backend.api("JfAddress", BusinessApi::addresses);
        Backend.api("Add_Address", BusinessApi::saveAddress);
        Backend.api("Collect", BusinessApi::collect);
        Backend.api("querrycollect", BusinessApi::collects);
        Backend.api("querryorder", BusinessApi::giftOrders);
        Backend.api("JfExchange", BusinessApi::exchange);
        Backend.api("getpicture", BusinessApi::galleryGifts);
        Backend.api("hall", BusinessApi::hall);
        // the mall's page: the shop tab's menu address and WebViewShopActivity's
        Backend.register("/mall/index.html", BusinessApi::mallPage);
        Backend.register("/EsurfingMall/Mall_main.do", BusinessApi::mallPage);
        // broadband
        Backend.api("QueryAdslSpeed", BusinessApi::lineSpeed);
        Backend.api("queryAdslComboInfo", BusinessApi::lineCombos);
        Backend.register(BROADBAND + "query", BusinessApi::broadbandInfo);
        Backend.register(BROADBAND + "toOrder", BusinessApi::orderablePacks);
        Backend.register(BROADBAND + "manageProd", BusinessApi::orderPack);
        Backend.register(BROADBAND + "useQos", BusinessApi::usePack);
        Backend.register(BROADBAND + "usedList", BusinessApi::packUses);
        Backend.register(BROADBAND + "queryOrderInfo", BusinessApi::orderedPacks);
        Backend.register(BROADBAND + "heartbeat", BusinessApi::heartBeat);
        // app store
        Backend.api("DownAllSoftListNew", BusinessApi::appList);
        Backend.api("DownAllSoftListTj", BusinessApi::appList);
        Backend.api("DownAllSoftListTop", BusinessApi::appList);
        Backend.api("getAPPDetail", BusinessApi::appDetail);
        Backend.api("addapk", BusinessApi::appInstall);
        Backend.api("downscount", BusinessApi::appDownload);
        Backend.api("DownsYouhui", BusinessApi::downloadOffer);
        Backend.register("/appstore/download", BusinessApi::appFile);
        Backend.register("/img", BusinessApi::pictureFile);
        // the operator's web server (the app's web_host setting): menu icons, plug-in downloads, pages
        Backend.register("/MOManager/download/menu/", BusinessApi::pictureFile);
        Backend.register("/MOManager/download/shangcheng/YiMarket.apk", BusinessApi::pluginFile);
        Backend.register("/EsurfingMall/newdiscount/trafficstation.jsp", BusinessApi::pluginFile);
        String[][] pages = { { "/mall/newdiscount/gjmy.jsp", "国际漫游" }, { "/dxtyweb/sIndex-init.action", "流量卖场" },
                { "/luckydraw/gzttyjx/cjlogin.jsp", "幸运抽奖" }, { "/Mall/newdiscount/gzy.jsp", "宽带办理" },
                { "/Mall/newdiscount/gnjs.jsp", "使用帮助" }, { "/help.html", "使用帮助" }, { "/myorder.html", "我的订单" },
                { "/flow/business.html", "流量业务" }, { "/guangqian.html", "光纤办理" } };
        for (String[] page : pages) {
            Backend.register(page[0], r -> webPage(r, page[1], ""));
        }
    }

    // ---- helpers ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The logged-in account, or null. */
    static JSONObject account(Request r) {
        return r.store.account(r.phone());
    }

    static JSONObject notLoggedIn() throws Exception {
        return Backend.fail("01", "请先登录");
    }

    /** data[name][phone] as an array, made when missing. */
    static JSONArray listOf(Request r, String name, String phone) throws Exception {
        JSONObject byPhone = objectOf(r.store.data, name);
        if (!byPhone.has(phone)) {
            byPhone.put(phone, new JSONArray());
        }
        return byPhone.getJSONArray(phone);
    }

    static JSONObject objectOf(JSONObject parent, String name) throws Exception {
        if (!parent.has(name)) {
            parent.put(name, new JSONObject());
        }
        return parent.getJSONObject(name);
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    static JSONObject copy(JSONObject item) throws Exception {
        return new JSONObject(item.toString());
    }

    /** A link back to this server, on the host the client addressed. */
    static String link(Request r, String path) {
        return "http://" + r.host + path;
    }

    static String picture(Request r, String name) {
        return name == null || name.isEmpty() ? "" : link(r, "/img?name=" + name);
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    static String yuan(long fen) {
        return new DecimalFormat("#.00").format(fen / 100.0);
    }

    /** A string setting of the app (src/main/res/values), e.g. the DES seed or the broadband keys. */
    static String setting(String name) {
        String value = System.getProperty("backend." + name);
        if (value != null) {
            return value;
        }
        try {
            File folder = new File(System.getProperty("backend.res", "src/main/res/values"));
            File[] files = folder.listFiles((dir, file) -> file.endsWith(".xml"));
            Pattern pattern = Pattern.compile("<string name=\"" + Pattern.quote(name) + "\">([^<]*)</string>");
            for (File file : files == null ? new File[0] : files) {
                Matcher m = pattern.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (m.find()) {
                    return m.group(1);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The app's DES.encrypt (seed xor text, in hex), so the client's DES.decrypt gives the text back. */
    static String encrypt(String text) {
        try {
            return new BigInteger(setting("seed")).xor(new BigInteger(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            return "";
        }
    }

    /** Page number page (from 1) of size items. */
    static JSONArray page(JSONArray all, int page, int size) {
        JSONArray out = new JSONArray();
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < all.length() && i < from + size; i++) {
            out.put(all.opt(i));
        }
        return out;
    }

    /** Adds a recharge to the account: balance and its recharge record (in the form AccountApi reads). */
    static void addRecharge(JSONObject account, long fen, String type) throws Exception {
        account.put("balance", account.optLong("balance") + fen);
        Calendar c = Calendar.getInstance();
        JSONObject record = new JSONObject();
        record.put("month", 0);
        record.put("day", c.get(Calendar.DAY_OF_MONTH));
        record.put("time", format(c.getTime(), "HH:mm:ss"));
        record.put("type", type);
        record.put("principal", fen);
        record.put("grants", 0);
        if (!account.has("recharges")) {
            account.put("recharges", new JSONArray());
        }
        JSONArray recharges = account.getJSONArray("recharges");
        JSONArray sorted = new JSONArray().put(record);
        for (int i = 0; i < recharges.length(); i++) {
            sorted.put(recharges.get(i));
        }
        account.put("recharges", sorted);
    }

    /** The date of a recharge record: "month" months back, on its day, at its time. */
    static Date rechargeDate(JSONObject record) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -record.optInt("month"));
        c.set(Calendar.DAY_OF_MONTH, Math.min(record.optInt("day", 1), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        Date day = c.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(format(day, "yyyy-MM-dd") + " "
                + record.optString("time", "00:00:00"));
    }

    // ---- charging ----

    /** The account of a number: name, balance and numbers (fen). */
    static Object chargeOne(Request r) throws Exception {
        String number = r.param("number");
        JSONObject account = r.store.account(number);
        if (account == null) {
            return Backend.fail("01", "充值号码不存在，请核对后重新输入");
        }
        long balance = account.optLong("balance");
        JSONObject response = new JSONObject();
        response.put("khName", account.optString("userName"));
        response.put("areaCode", account.optString("areaCode"));
        response.put("balanceTotal", String.valueOf(balance));
        response.put("lateFee", String.valueOf(balance < 0 ? -balance / 100 : 0));
        response.put("accountID", account.optString("custId"));
        response.put("rechargeNbr", number);
        response.put("objectHome", account.optString("city"));
        JSONArray items = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("payType", "1".equals(account.optString("payType")) ? "后付费" : "预付费");
        item.put("mobile", number);
        item.put("busiType", "手机");
        item.put("balance", String.valueOf(balance));
        items.put(item);
        response.put("counts", items.length());
        response.put("item", items);
        return Backend.ok(response);
    }

    /** A bank payment order; paying is the bank's part, so it stays unpaid here. */
    static Object addOrderPost(Request r) throws Exception {
        String number = r.param("number");
        if (r.store.account(number) == null) {
            return Backend.fail("01", "充值号码不存在");
        }
        long amount = Math.round(Double.parseDouble(r.param("amount").isEmpty() ? "0" : r.param("amount")));
        if (amount <= 0) {
            return Backend.fail("02", "充值金额不正确");
        }
        JSONArray orders = r.store.list("payOrders");
        String orderNo = format(new Date(), "yyyyMMddHHmmss") + String.format("%04d", orders.length() + 1);
        JSONObject order = new JSONObject();
        order.put("orderNo", orderNo);
        order.put("acc_nbr", number);
        order.put("areaCode", r.param("areaCode"));
        order.put("total_pay", String.valueOf(amount));
        order.put("bankCode", r.param("bankCode"));
        order.put("orderState", "0");
        order.put("createTime", now());
        orders.put(order);
        JSONObject response = new JSONObject();
        response.put("bankPayUrl", link(r, "/bankpay"));
        response.put("orderNo", orderNo);
        response.put("merchantid", "GDCT0001");
        response.put("submerchantid", "");
        response.put("orderseq", orderNo);
        response.put("orderreqtranseq", orderNo + "01");
        response.put("orderdate", format(new Date(), "yyyyMMddHHmmss"));
        response.put("orderamount", String.valueOf(amount));
        response.put("productamount", String.valueOf(amount));
        response.put("attachamount", "0");
        response.put("curtype", "RMB");
        response.put("encodetype", "1");
        // the merchant page the pay page returns to, on the app's pay_callback_host setting
        response.put("merchanturl", "http://" + setting("pay_callback_host") + ":" + Backend.PORT + "/bankpay?result=" + orderNo);
        response.put("backmerchanturl", link(r, "/bankpay?notify=" + orderNo));
        response.put("busicode", "0001");
        response.put("bankcode", r.param("bankCode"));
        response.put("productid", "04");
        response.put("tmnum", number);
        response.put("customerid", number);
        response.put("productdesc", "话费充值");
        response.put("mac", Integer.toHexString((orderNo + amount).hashCode()));
        return Backend.ok(response);
    }

    static Object chargeSelectOrder(Request r) throws Exception {
        JSONObject order = find(r.store.list("payOrders"), "orderNo", r.param("orderNo"));
        if (order == null) {
            return Backend.fail("01", "订单不存在");
        }
        JSONObject account = r.store.account(order.optString("acc_nbr"));
        if ("1".equals(order.optString("orderState")) && account != null) {
            // paid (only a test's own code marks an order paid): the amount goes onto the balance
            addRecharge(account, order.optLong("total_pay"), "银行卡充值");
            order.put("orderState", "3");
        }
        return Backend.ok(copy(order));
    }

    /** The bank pay page stand-in: payment is not available, the order stays unpaid; a link returns to the merchant page. */
    static Object bankPay(Request r) {
        return ("<html><head><meta charset=\"utf-8\"></head><body><p>支付未完成：网上银行支付暂不可用，订单未支付。</p>"
                + (r.param("MERCHANTURL").isEmpty() ? "" : "<p><a href=\"" + r.param("MERCHANTURL") + "\">返回商户</a></p>")
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** Recharge card: the card with this password (and number, when given) adds its value once. */
    static Object rechargeCard(Request r) throws Exception {
        JSONObject account = r.store.account(r.param("number"));
        if (account == null) {
            return Backend.fail("01", "充值号码不存在");
        }
        JSONObject card = find(r.store.list("rechargeCards"), "password", r.param("cardPassword"));
        if (card == null || (!r.param("cardNumber").isEmpty() && !r.param("cardNumber").equals(card.optString("cardNo")))) {
            return Backend.fail("02", "充值卡密码错误");
        }
        if (card.optBoolean("used")) {
            return Backend.fail("03", "该充值卡已被使用");
        }
        card.put("used", true);
        card.put("usedBy", r.param("number"));
        card.put("usedAt", now());
        addRecharge(account, card.optLong("value"), "充值卡充值");
        JSONObject response = new JSONObject();
        response.put("fee", String.valueOf(card.optLong("value")));
        response.put("balance", String.valueOf(account.optLong("balance")));
        return Backend.ok(response);
    }

    /** Prices of the preset amounts, or the price (payfee, fen) of one amount (fen). */
    static Object discountInfo(Request r) throws Exception {
        JSONArray discounts = r.store.list("chargeDiscounts");
        JSONObject response = new JSONObject();
        if (!r.param("amount").isEmpty()) {
            long fen = number(r.param("amount"), 0);
            double rate = 1.0;
            for (int i = 0; i < discounts.length(); i++) {
                JSONObject d = discounts.getJSONObject(i);
                if (fen >= d.optLong("chargeMoney") * 100) {
                    rate = d.optDouble("rate", 1.0);
                }
            }
            response.put("payfee", Math.round(fen * rate));
            return Backend.ok(response);
        }
        JSONArray infoList = new JSONArray();
        for (int i = 0; i < discounts.length(); i++) {
            JSONObject d = discounts.getJSONObject(i);
            JSONObject info = new JSONObject();
            long money = d.optLong("chargeMoney");
            info.put("chargeMoney", String.valueOf(money));
            double rate = d.optDouble("rate", 1.0);
            info.put("discountPrice", rate < 1.0 ? new DecimalFormat("0.##").format(money * rate) : "");
            infoList.put(info);
        }
        response.put("infoList", infoList);
        return Backend.ok(response);
    }

    /** Flow card recharge of the own number or otherNumber. */
    static Object flowCard(Request r) throws Exception {
        String number = r.param("otherNumber").isEmpty() ? r.phone() : r.param("otherNumber");
        if (r.store.account(number) == null) {
            return Backend.fail("01", "充量号码不存在");
        }
        JSONObject card = find(r.store.list("flowCards"), "cardPin", r.param("cardPin"));
        JSONObject info = new JSONObject();
        info.put("cardPin", r.param("cardPin"));
        JSONObject result = new JSONObject();
        if (card == null || card.optBoolean("used")) {
            info.put("result", "1");
            info.put("resultInfo", card == null ? "流量卡密码错误" : "该流量卡已被使用");
            result.put("succFlow", 0);
            result.put("succMoney", 0);
            result.put("youxiaoqi", "");
        } else {
            Calendar valid = Calendar.getInstance();
            valid.add(Calendar.DAY_OF_MONTH, card.optInt("validDays"));
            card.put("used", true);
            card.put("usedBy", number);
            card.put("usedAt", now());
            JSONObject recharge = new JSONObject();
            recharge.put("time", now());
            recharge.put("cardNo", card.optString("cardNo"));
            recharge.put("cardPin", card.optString("cardPin"));
            recharge.put("flowKb", card.optLong("flowKb"));
            recharge.put("money", card.optLong("money"));
            recharge.put("usedKb", 0);
            recharge.put("validDate", format(valid.getTime(), "yyyy-MM-dd"));
            recharge.put("type", card.optString("type"));
            listOf(r, "flowCardRecharges", number).put(recharge);
            info.put("result", "0");
            info.put("resultInfo", "充量成功");
            result.put("succFlow", card.optLong("flowKb"));
            result.put("succMoney", card.optLong("money"));
            result.put("youxiaoqi", recharge.optString("validDate"));
        }
        result.put("rechargeInfo_items", new JSONArray().put(info));
        JSONObject response = new JSONObject();
        response.put("rechargeReturn_items", new JSONArray().put(result));
        return Backend.ok(response);
    }

    /** The flow card balances of the number: one row per card still valid (MB). */
    static Object flowCardBalance(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONArray recharges = listOf(r, "flowCardRecharges", r.phone());
        String month = format(new Date(), "yyyy-MM");
        String today = format(new Date(), "yyyy-MM-dd");
        JSONArray items = new JSONArray();
        for (int i = 0; i < recharges.length(); i++) {
            JSONObject recharge = recharges.getJSONObject(i);
            if (recharge.optString("validDate").compareTo(today) < 0) {
                continue;
            }
            boolean thisMonth = recharge.optString("time").startsWith(month);
            long mb = recharge.optLong("flowKb") / 1024;
            long used = recharge.optLong("usedKb") / 1024;
            JSONObject item = new JSONObject();
            item.put("last_upMonth", String.valueOf(thisMonth ? 0 : mb - used));
            item.put("add_nowMonth", String.valueOf(thisMonth ? mb : 0));
            item.put("used_nowMonth", String.valueOf(thisMonth ? used : 0));
            item.put("last_count", String.valueOf(mb - used));
            item.put("flow_valid_date", recharge.optString("validDate").replace("-", ""));
            item.put("flow_account_type", recharge.optString("type"));
            items.put(item);
        }
        JSONObject response = new JSONObject();
        response.put("rechargeInfo_items", items);
        return Backend.ok(response);
    }

    /** The flow card recharges of the number. */
    static Object flowCardRecharges(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONArray recharges = listOf(r, "flowCardRecharges", r.phone());
        JSONArray items = new JSONArray();
        for (int i = 0; i < recharges.length(); i++) {
            JSONObject recharge = recharges.getJSONObject(i);
            JSONObject item = new JSONObject();
            // the record screen reads the time as yyyyMMddHHmmss, the flow in KB and the fee in fen
            item.put("rechargeTime", recharge.optString("time").replaceAll("[^0-9]", ""));
            item.put("cardNo", recharge.optString("cardNo"));
            item.put("RechargeFlowAmount", String.valueOf(recharge.optLong("flowKb")));
            item.put("rechargeAmount", String.valueOf(recharge.optLong("money")));
            items.put(item);
        }
        JSONObject response = new JSONObject();
        response.put("result", "0");
        response.put("rechargeInfo_items", items);
        return Backend.ok(response);
    }

    /**
     * Recharge records of the account (its "recharges", including those just made): form 1 the
     * postpaid list, form 2 the prepaid list, both between startDate and endDate (yyyyMMdd); form 3
     * one month (yyyyMM) of a number.
     */
    static Object chargeLog(Request r, int form) throws Exception {
        String number = form == 3 ? r.param("number") : r.phone();
        JSONObject account = r.store.account(number);
        if (account == null) {
            return form == 3 ? Backend.fail("01", "号码不存在") : notLoggedIn();
        }
        String from = form == 3 ? r.param("month") + "01" : r.param("startDate");
        String to = form == 3 ? r.param("month") + "31" : r.param("endDate");
        JSONArray recharges = account.optJSONArray("recharges");
        JSONArray items = new JSONArray();
        for (int i = 0; recharges != null && i < recharges.length(); i++) {
            JSONObject record = recharges.getJSONObject(i);
            Date date = rechargeDate(record);
            String day = format(date, "yyyyMMdd");
            if (day.compareTo(from) < 0 || (!to.isEmpty() && day.compareTo(to) > 0)) {
                continue;
            }
            long fen = record.optLong("principal");
            JSONObject item = new JSONObject();
            if (form == 1) {
                item.put("paytime", format(date, "yyyy-MM-dd HH:mm:ss"));
                item.put("paycode", record.optString("type"));
                item.put("number", number);
                item.put("detail_money1", String.valueOf(fen));
                item.put("nb_type", "手机");
                // amount3: what was paid by the pay way (paycode); detail_pre2: a prepaid deposit's share, none here
                item.put("detail_pre2", "0");
                item.put("amount3", String.valueOf(fen));
            } else {
                item.put("c2", format(date, "yyyy-MM-dd"));
                item.put("c3", yuan(fen));
                item.put("c4", record.optString("type"));
                item.put("c5", "成功");
            }
            items.put(item);
        }
        if (form == 3) {
            JSONObject response = new JSONObject();
            response.put("item", items.length() == 0 ? "" : items);
            return Backend.ok(response);
        }
        return Backend.ok(items);
    }

    // ---- offers ----

    static Object offers(Request r) throws Exception {
        JSONArray offers = r.store.list("offers");
        JSONArray awards = r.store.list("awards");
        JSONArray items = new JSONArray();
        String actType = r.param("actType").isEmpty() ? "0" : r.param("actType");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            if (!r.param("actId").isEmpty()) {
                if (!r.param("actId").equals(offer.optString("act_id"))) {
                    continue;
                }
            } else if (!actType.equals(offer.optString("actType"))
                    || !matches(r.param("operTypeMin"), offer.optString("oper_type_min"))
                    || !matches(r.param("operTypeMax"), offer.optString("oper_type_max"))
                    || !matches(r.param("locationType"), offer.optString("locationType"))
                    || !matches(r.param("dialogFlag"), offer.optString("dialogFlag"))
                    || !(offer.optString("areaCode").isEmpty() || matches(r.param("areaCode"), offer.optString("areaCode")))) {
                continue;
            }
            JSONObject item = copy(offer);
            int count = 0;
            for (int a = 0; a < awards.length(); a++) {
                if (offer.optString("act_id").equals(awards.getJSONObject(a).optString("act_id"))) {
                    count++;
                }
            }
            item.put("awardCount", String.valueOf(count));
            for (String key : new String[] {"act_photos", "act_mid_photo", "act_large_photo", "dialogPhoto"}) {
                item.put(key, picture(r, offer.optString(key)));
            }
            items.put(item);
        }
        return Backend.ok(Backend.items(items));
    }

    static boolean matches(String wanted, String value) {
        return wanted.isEmpty() || wanted.equals(value);
    }

    /** One lottery draw from the offer's prizes; a phone-credit prize hands over a recharge card. */
    static Object draw(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONObject offer = null;
        JSONArray offers = r.store.list("offers");
        for (int i = 0; i < offers.length() && offer == null; i++) {
            if (r.param("actType").equals(offers.getJSONObject(i).optString("actType"))) {
                offer = offers.getJSONObject(i);
            }
        }
        if (offer == null) {
            return Backend.fail("02", "暂无抽奖活动");
        }
        String actId = offer.optString("act_id");
        JSONObject draws = objectOf(objectOf(r.store.data, "draws"), r.phone());
        String today = format(new Date(), "yyyy-MM-dd");
        int done = draws.optString("day").equals(today) ? draws.optInt("count") : 0;
        JSONObject response = new JSONObject();
        response.put("act_id", actId);
        if (done >= offer.optInt("drawsPerDay", 1)) {
            response.put("state", "2");
            return Backend.ok(response);
        }
        draws.put("day", today);
        draws.put("count", done + 1);
        List<JSONObject> prizes = new ArrayList<>();
        int total = 0;
        JSONArray all = r.store.list("prizes");
        for (int i = 0; i < all.length(); i++) {
            if (actId.equals(all.getJSONObject(i).optString("act_id"))) {
                prizes.add(all.getJSONObject(i));
                total += all.getJSONObject(i).optInt("weight");
            }
        }
        int pick = total > 0 ? random.nextInt(total) : 0;
        JSONObject prize = null;
        for (JSONObject p : prizes) {
            pick -= p.optInt("weight");
            if (pick < 0) {
                prize = p;
                break;
            }
        }
        JSONObject card = null;
        if (prize != null && "1".equals(prize.optString("gift_type"))) {
            JSONArray cards = r.store.list("rechargeCards");
            for (int i = 0; i < cards.length() && card == null; i++) {
                JSONObject c = cards.getJSONObject(i);
                if (c.optBoolean("prize") && !c.optBoolean("used") && !c.has("awardId")
                        && c.optLong("value") == prize.optLong("cardValue")) {
                    card = c;
                }
            }
        }
        if (prize == null || "0".equals(prize.optString("gift_type"))
                || ("1".equals(prize.optString("gift_type")) && card == null)) {
            response.put("state", "0");
            return Backend.ok(response);
        }
        JSONArray awards = r.store.list("awards");
        JSONObject award = new JSONObject();
        award.put("award_id", "W" + String.format("%04d", awards.length() + 1));
        award.put("act_id", actId);
        award.put("act_title", offer.optString("act_title"));
        award.put("mobile", r.phone());
        award.put("gift", prize.optString("gift_name"));
        award.put("gift_type", prize.optString("gift_type"));
        award.put("create_date", now());
        award.put("last_upd_date", now());
        award.put("elect_no", card == null ? "" : card.optString("cardNo"));
        award.put("award_state", "0");
        award.put("reason", "");
        award.put("contact", "");
        awards.put(award);
        if (card != null) {
            card.put("awardId", award.optString("award_id"));
        }
        response.put("state", "1");
        response.put("gift_type", prize.optString("gift_type"));
        response.put("gift_name", prize.optString("gift_name"));
        response.put("giftList", new JSONArray().put(awardItem(r, award)));
        return Backend.ok(response);
    }

    /** An award as the client reads it; a card's password goes out encrypted. */
    static JSONObject awardItem(Request r, JSONObject award) throws Exception {
        JSONObject item = copy(award);
        JSONObject card = award.optString("elect_no").isEmpty() ? null
                : find(r.store.list("rechargeCards"), "cardNo", award.optString("elect_no"));
        item.put("elect_pwd", card == null ? "" : encrypt(card.optString("password")));
        return item;
    }

    /** The winners of an offer (mark 0, numbers masked) or the own prizes (mark 1), paged. */
    static Object awards(Request r) throws Exception {
        boolean own = "1".equals(r.param("mark"));
        if (own && account(r) == null) {
            return notLoggedIn();
        }
        JSONArray all = r.store.list("awards");
        JSONArray chosen = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject award = all.getJSONObject(i);
            if ((own && !r.phone().equals(award.optString("mobile")))
                    || (!r.param("actId").isEmpty() && !r.param("actId").equals(award.optString("act_id")))) {
                continue;
            }
            JSONObject item = awardItem(r, award);
            String mobile = award.optString("mobile");
            if (!own && mobile.length() == 11) {
                item.put("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7));
                item.put("elect_pwd", "");
            }
            chosen.put(item);
        }
        int size = Math.max(number(r.param("pageSize"), 20), 1);
        JSONObject response = new JSONObject();
        response.put("totalPage", String.valueOf((chosen.length() + size - 1) / size));
        response.put("item", page(chosen, number(r.param("page"), 1), size));
        return Backend.ok(response);
    }

    static Object updateAward(Request r) throws Exception {
        JSONObject award = find(r.store.list("awards"), "award_id", r.param("awardId"));
        if (award == null || !award.optString("mobile").equals(r.phone())) {
            return Backend.fail("01", "中奖记录不存在");
        }
        award.put("award_state", r.param("state"));
        award.put("reason", r.param("reason"));
        award.put("contact", r.param("contact"));
        award.put("last_upd_date", now());
        return Backend.ok("");
    }

    static Object myOffers(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        return Backend.ok(Backend.items(listOf(r, "myOffers", r.phone())));
    }

    static Object myOfferContent(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONObject offer = find(listOf(r, "myOffers", r.phone()), "id", r.param("id"));
        return offer == null ? Backend.fail("01", "未找到该优惠") : Backend.ok(offer.optString("content"));
    }

    // ---- business ----

    static JSONObject ordersOf(Request r) throws Exception {
        return objectOf(objectOf(r.store.data, "businessOrders"), r.phone());
    }

    /** A catalogue product with the account's status (1 ordered, 2 not) and, for groups, its members. */
    static JSONObject productItem(Request r, JSONObject product, JSONObject orders) throws Exception {
        JSONObject item = copy(product);
        boolean ordered = orders.has(product.optString("code"));
        item.put("status", ordered ? "1" : "2");
        item.put("isCancel", "1".equals(product.optString("canCancel")) ? "1" : "2");
        item.put("pic", picture(r, product.optString("pic")));
        if (ordered) {
            item.put("usedesc", orders.optString(product.optString("code")).substring(0, 10));
        }
        if ("1".equals(product.optString("hasSubItem"))) {
            JSONArray members = new JSONArray();
            JSONArray all = r.store.list("businessProducts");
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (product.optString("code").equals(p.optString("parent"))) {
                    JSONObject member = new JSONObject();
                    member.put("code", p.optString("code"));
                    member.put("name", p.optString("name"));
                    member.put("status", orders.has(p.optString("code")) ? "1" : "2");
                    members.put(member);
                }
            }
            item.put("subItem", members.toString());
            item.put("subItemCount", String.valueOf(members.length()));
        }
        return item;
    }

    /** MyProduct (by type) and MyProductNew (by type, detail type or id; statusFlag 1 the ordered list). */
    static Object products(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONObject orders = ordersOf(r);
        JSONArray all = r.store.list("businessProducts");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.getJSONObject(i);
            if (!matches(r.param("id"), p.optString("id")) || !matches(r.param("type"), p.optString("type"))
                    || !matches(r.param("detailType"), p.optString("detailType"))) {
                continue;
            }
            // the ordered list (statusFlag 1) marks its products by id "-2", which the ordered tabs offer to unsubscribe
            items.put(productItem(r, p, orders).put("id", "1".equals(r.param("statusFlag")) ? "-2" : p.optString("id")));
        }
        return Backend.ok(Backend.items(items));
    }

    /** optype 1 orders code, 2 cancels it, 3 changes from code to newCode; answers the order number. */
    static Object orderProduct(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONArray all = r.store.list("businessProducts");
        JSONObject orders = ordersOf(r);
        String optype = r.param("optype");
        JSONObject product = find(all, "code", r.param("code"));
        if (product == null) {
            return Backend.fail("01", "业务不存在");
        }
        String msg;
        if ("1".equals(optype)) {
            if (orders.has(product.optString("code"))) {
                return Backend.fail("07", "您已订购该业务");
            }
            if (!"1".equals(product.optString("ifOrder"))) {
                return Backend.fail("02", "该业务暂不可办理");
            }
            orders.put(product.optString("code"), now());
            msg = "您已成功订购" + product.optString("name");
        } else if ("2".equals(optype)) {
            if (!orders.has(product.optString("code"))) {
                return Backend.fail("07", "您未订购该业务");
            }
            if (!"1".equals(product.optString("canCancel"))) {
                return Backend.fail("02", "该业务不可退订");
            }
            orders.remove(product.optString("code"));
            msg = "您已成功退订" + product.optString("name");
        } else if ("3".equals(optype)) {
            JSONObject target = find(all, "code", r.param("newCode"));
            if (target == null || !orders.has(product.optString("code")) || orders.has(target.optString("code"))) {
                return Backend.fail("02", "该业务不能变更");
            }
            orders.remove(product.optString("code"));
            orders.put(target.optString("code"), now());
            msg = "您已成功变更为" + target.optString("name");
        } else {
            return Backend.fail("01", "操作类型错误");
        }
        int sequence = r.store.data.optInt("businessSequence") + 1;
        r.store.data.put("businessSequence", sequence);
        JSONObject answer = Backend.envelope("00", msg, "");
        answer.put("sequence", format(new Date(), "yyyyMMdd") + String.format("%06d", sequence));
        return answer;
    }

    static Object businessIntro(Request r) throws Exception {
        JSONObject intro = objectOf(r.store.data, "businessIntros").optJSONObject(r.param("id"));
        return intro == null ? Backend.fail("01", "暂无该业务说明") : Backend.ok(intro);
    }

    // ---- packages ----

    /** This month's allowances of the package and their use from the usage records. */
    static Object packageUse(Request r) throws Exception {
        String number = r.param("number").isEmpty() ? r.phone() : r.param("number");
        JSONObject account = r.store.account(number);
        if (account == null || !number.equals(r.phone())) {
            return notLoggedIn();
        }
        JSONObject response = new JSONObject();
        JSONArray packageItems = account.optJSONObject("package") == null ? null
                : account.getJSONObject("package").optJSONArray("items");
        long voice = -1, flow = -1, sms = -1;
        for (int i = 0; packageItems != null && i < packageItems.length(); i++) {
            JSONObject item = packageItems.getJSONObject(i);
            long init = item.optLong("init");
            if ("0".equals(item.optString("type"))) {
                flow = Math.max(flow, 0) + init;
            } else if ("1".equals(item.optString("type"))) {
                voice = Math.max(voice, 0) + init;
            } else if ("2".equals(item.optString("type"))) {
                sms = Math.max(sms, 0) + init;
            }
        }
        JSONObject records = account.optJSONObject("records");
        long seconds = 0, kb = 0, sent = 0;
        JSONArray list = records == null ? null : records.optJSONArray("voice");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject call = list.getJSONObject(i);
            if (call.optInt("month") == 0 && call.optString("callType").contains("主叫")) {
                seconds += (call.optLong("seconds") + 59) / 60 * 60;
            }
        }
        list = records == null ? null : records.optJSONArray("net");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optInt("month") == 0) {
                kb += list.getJSONObject(i).optLong("kb");
            }
        }
        list = records == null ? null : records.optJSONArray("sms");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optInt("month") == 0 && "发送".equals(list.getJSONObject(i).optString("callType"))) {
                sent++;
            }
        }
        if (voice >= 0) {
            response.put("voice_sum", voice);
            response.put("voice_use", seconds / 60);
        }
        if (flow >= 0) {
            response.put("flow_sum", flow);
            response.put("flow_use", Math.round(kb / 1024.0 * 100) / 100.0);
        }
        if (sms >= 0) {
            response.put("sms_sum", sms);
            response.put("sms_use", sent);
        }
        return Backend.ok(response);
    }

    static JSONObject planOf(Request r) throws Exception {
        return objectOf(r.store.data, "packagePlans").optJSONObject(r.phone());
    }

    static Object packagePlan(Request r) throws Exception {
        JSONObject plan = planOf(r);
        if (plan == null) {
            return Backend.fail("01", "未查询到您的套餐信息");
        }
        // the building-block packs' pictures as links to this server, each drawn with the pack's name
        JSONObject answer = copy(plan);
        if (!plan.optString("jmItem").isEmpty()) {
            JSONArray packs = new JSONArray(plan.getString("jmItem"));
            for (int i = 0; i < packs.length(); i++) {
                String path = "/img/pack/" + packs.getJSONObject(i).optString("pic_url");
                String name = packs.getJSONObject(i).optString("attr_name");
                Backend.register(path, request -> AccountApi.picture(name, 160, 40));
                packs.getJSONObject(i).put("pic_url", link(r, path));
            }
            answer.put("jmItem", packs.toString());
        }
        return Backend.ok(answer);
    }

    /** A package change (building-block packs or a new grade), taking effect next month. */
    static Object changePackage(Request r, String comboType) throws Exception {
        JSONObject plan = planOf(r);
        if (plan == null || !comboType.equals(plan.optString("combo_type"))) {
            return Backend.fail("01", "您的套餐不支持该变更");
        }
        if (plan.optBoolean("isStartAfterToday")) {
            return Backend.fail("02", "您本月已提交过套餐变更，次月生效后才能再次变更");
        }
        // canSelDisc: the grades the package may change to, as the JSON array text the client reads.
        JSONObject grade = null;
        JSONArray grades = "lx3g".equals(comboType) ? new JSONArray(plan.optString("canSelDisc", "[]")) : new JSONArray();
        for (int i = 0; i < grades.length() && grade == null; i++) {
            if (r.param("descDiscParas").equals(grades.getJSONObject(i).optString("discParaVal"))) {
                grade = grades.getJSONObject(i);
            }
        }
        if ("lx3g".equals(comboType) && grade == null) {
            return Backend.fail("03", "不能变更到该档次");
        }
        JSONObject change = new JSONObject(r.params);
        change.put("time", now());
        listOf(r, "packageChanges", r.phone()).put(change);
        plan.put("isStartAfterToday", true);
        if ("lx3g".equals(comboType)) {
            plan.put("discGrade", grade.optString("grade"));
            plan.put("discName", grade.optString("discName"));
        } else {
            // jmItem: the add-on packs as the JSON array text the client reads; the new ones become status 1.
            JSONArray packs = new JSONArray(plan.optString("jmItem", "[]"));
            String[][] chosen = {{"voicePck", r.param("new_voicePack")}, {"flowPck", r.param("new_flow")},
                    {"messagePck", r.param("new_sms")}};
            for (int i = 0; i < packs.length(); i++) {
                JSONObject pack = packs.getJSONObject(i);
                for (String[] kind : chosen) {
                    if (kind[0].equals(pack.optString("sub_combo"))) {
                        pack.put("status", pack.optString("attr_value").equals(kind[1]) ? "1" : "0");
                    }
                }
            }
            plan.put("jmItem", packs.toString());
        }
        return Backend.ok("");
    }

    static Object freeNumbers(Request r) throws Exception {
        JSONArray all = r.store.list("cardNumbers");
        JSONArray free = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if ("free".equals(n.optString("state")) && matches(r.param("areaCode"), n.optString("areaCode"))) {
                free.put(n);
            }
        }
        int size = Math.max(number(r.param("pageSize"), 50), 1);
        int begin = Math.max(number(r.param("beginIndex"), 1), 1);
        JSONArray items = new JSONArray();
        for (int i = begin - 1; i < free.length() && i < begin - 1 + size; i++) {
            items.put(free.get(i));
        }
        return Backend.ok(Backend.items(items));
    }

    static Object lockNumber(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONObject n = find(r.store.list("cardNumbers"), "number", r.param("number"));
        if (n == null || !"free".equals(n.optString("state"))) {
            return Backend.fail("01", "该号码已被选用，请重新选择");
        }
        n.put("state", "locked");
        n.put("lockedBy", r.phone());
        n.put("primaryKey", "LK" + Math.abs((r.phone() + n.optString("number") + now()).hashCode()));
        JSONObject response = new JSONObject();
        response.put("primaryKey", n.optString("primaryKey"));
        return Backend.ok(response);
    }

    static Object orderNumber(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONObject n = find(r.store.list("cardNumbers"), "number", r.param("number"));
        if (n == null || !"locked".equals(n.optString("state")) || !r.phone().equals(n.optString("lockedBy"))
                || !r.param("primaryKey").equals(n.optString("primaryKey"))) {
            return Backend.fail("01", "号码未锁定或已失效，请重新选号");
        }
        n.put("state", "ordered");
        JSONObject order = new JSONObject(r.params);
        order.put("mainNumber", r.phone());
        order.put("time", now());
        r.store.list("cardOrders").put(order);
        JSONObject plan = planOf(r);
        if (plan != null) {
            plan.put("hasOntheWaySub", true);
        }
        return Backend.ok("");
    }

    // ---- points mall ----

    static JSONObject giftItem(Request r, JSONObject gift) throws Exception {
        JSONObject item = copy(gift);
        item.put("thumbnailpic", picture(r, gift.optString("giftid").toLowerCase() + ".png"));
        item.put("bitmapurl", item.optString("thumbnailpic"));
        // the gift screens show the way a gift is handed over as words (the favourites list sends its code)
        int way = Arrays.asList("000", "005", "006", "008").indexOf(gift.optString("sendtype"));
        if (way >= 0) {
            item.put("sendtype", new String[] {"送货上门", "自行领取", "在线打印", "系统自动处理"}[way]);
        }
        JSONArray pictures = new JSONArray();
        JSONArray names = gift.optJSONArray("pictures");
        for (int i = 0; names != null && i < names.length(); i++) {
            pictures.put(picture(r, names.getString(i) + ".png"));
        }
        item.put("pictures", pictures);
        return item;
    }

    /** Gifts by id, points at most (upIntegral), name, category or newness, paged. */
    static Object giftSearch(Request r) throws Exception {
        JSONArray all = r.store.list("mallGifts");
        JSONArray chosen = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (!matches(r.param("giftId"), g.optString("giftid")) || !matches(r.param("giftSort"), g.optString("giftSort"))
                    || (!r.param("upIntegral").isEmpty() && number(g.optString("credit"), 0) > number(r.param("upIntegral"), 0))
                    || (!r.param("giftName").isEmpty() && !g.optString("title").contains(r.param("giftName")))
                    || ("1".equals(r.param("isNew")) && !"1".equals(g.optString("isNew")))) {
                continue;
            }
            chosen.put(giftItem(r, g));
        }
        int size = Math.max(number(r.param("pageSize"), 10), 1);
        return Backend.ok(Backend.items(page(chosen, number(r.param("page"), 1), size)));
    }

    static Object addresses(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONArray all = listOf(r, "mallAddresses", r.phone());
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (matches(r.param("addressId"), all.getJSONObject(i).optString("addressid"))) {
                items.put(all.get(i));
            }
        }
        return Backend.ok(Backend.items(items));
    }

    /** operation add, mod (addressId) or default (addressId becomes the only primary address). */
    static Object saveAddress(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONArray all = listOf(r, "mallAddresses", r.phone());
        JSONObject address;
        String operation = r.param("operation");
        if ("add".equals(operation)) {
            address = new JSONObject();
            int next = 1;
            while (find(all, "addressid", "AD" + next) != null) {
                next++;
            }
            address.put("addressid", "AD" + next);
            all.put(address);
        } else {
            address = find(all, "addressid", r.param("addressId"));
            if (address == null) {
                return Backend.fail("01", "地址不存在");
            }
        }
        if (!"default".equals(operation)) {
            for (String key : new String[] {"username", "mobile", "tel", "address", "postcode", "remarks", "cityName"}) {
                address.put(key, r.param(key));
            }
            address.put("address_latn_id", r.param("areaCode"));
        }
        boolean primary = "default".equals(operation) || "1".equals(r.param("isPrimary")) || all.length() == 1;
        if (primary) {
            for (int i = 0; i < all.length(); i++) {
                all.getJSONObject(i).put("isPrimary", "0");
            }
        }
        address.put("isPrimary", primary ? "1" : address.optString("isPrimary", "0"));
        return Backend.ok("");
    }

    static Object collect(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONArray collects = listOf(r, "mallCollects", r.phone());
        if ("del".equals(r.param("operation"))) {
            for (int i = 0; i < collects.length(); i++) {
                JSONObject c = collects.getJSONObject(i);
                if (c.optString("favorId").equals(r.param("favorId"))
                        || (r.param("favorId").isEmpty() && c.optString("giftId").equals(r.param("giftId")))) {
                    collects.remove(i);
                    return Backend.ok("");
                }
            }
            return Backend.fail("01", "收藏不存在");
        }
        if (find(r.store.list("mallGifts"), "giftid", r.param("giftId")) == null) {
            return Backend.fail("01", "礼品不存在");
        }
        if (find(collects, "giftId", r.param("giftId")) != null) {
            return Backend.fail("02", "数据库中已经存在该收藏");
        }
        int next = r.store.data.optInt("mallCollectSequence", 1) + 1;
        r.store.data.put("mallCollectSequence", next);
        JSONObject c = new JSONObject();
        c.put("favorId", "F" + next);
        c.put("giftId", r.param("giftId"));
        collects.put(c);
        return Backend.ok("");
    }

    static Object collects(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONArray collects = listOf(r, "mallCollects", r.phone());
        JSONArray items = new JSONArray();
        for (int i = 0; i < collects.length(); i++) {
            JSONObject c = collects.getJSONObject(i);
            JSONObject g = find(r.store.list("mallGifts"), "giftid", c.optString("giftId"));
            if (g == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("favorId", c.optString("favorId"));
            item.put("giftId", g.optString("giftid"));
            item.put("giftName", g.optString("title"));
            item.put("needIntegral", g.optString("credit"));
            item.put("picPath", "/img?name=" + g.optString("giftid").toLowerCase() + ".png");
            for (String key : new String[] {"isNeedIdConfirm", "giftAddr", "integralLev", "payType", "giftSortName",
                    "giftType", "giftSort", "isCanSale", "needMoney"}) {
                item.put(key, g.optString(key));
            }
            item.put("sendType", g.optString("sendtype"));
            item.put("isInShopCar", "0");
            items.put(item);
        }
        JSONObject response = new JSONObject();
        response.put("items", page(items, number(r.param("page"), 1), 10));
        return Backend.ok(response);
    }

    /** Exchanges count of a gift: the points go down by credit x count and the order is kept. */
    static Object exchange(Request r) throws Exception {
        JSONObject account = account(r);
        if (account == null) {
            return notLoggedIn();
        }
        JSONObject gift = find(r.store.list("mallGifts"), "giftid", r.param("giftId"));
        if (gift == null) {
            return Backend.fail("01", "礼品不存在");
        }
        int count = Math.max(number(r.param("count"), 1), 1);
        int limit = number(gift.optString("everytimeLimit"), 0);
        if (limit > 0 && count > limit) {
            return Backend.fail("02", "每次最多兑换" + limit + "件");
        }
        JSONObject address = null;
        if (!r.param("addressId").isEmpty()) {
            address = find(listOf(r, "mallAddresses", r.phone()), "addressid", r.param("addressId"));
            if (address == null) {
                return Backend.fail("03", "收货地址不存在");
            }
        } else if ("V".equals(gift.optString("giftType"))) {
            return Backend.fail("03", "请选择收货地址");
        }
        long cost = (long) number(gift.optString("credit"), 0) * count;
        long points = account.optLong("points");
        if (points < cost) {
            return Backend.fail("04", "您的可用积分不足，兑换需要" + cost + "分，当前可用" + points + "分");
        }
        account.put("points", points - cost);
        JSONArray bills = account.optJSONArray("bills");
        for (int i = 0; bills != null && i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            if (bill.optInt("month") == 0) {
                bill.put("pointsUsed", bill.optLong("pointsUsed") + cost);
            }
        }
        JSONArray orders = listOf(r, "mallOrders", r.phone());
        int next = r.store.data.optInt("mallOrderSequence", 1) + 1;
        r.store.data.put("mallOrderSequence", next);
        JSONObject order = new JSONObject();
        order.put("orderId", "O" + next);
        order.put("giftId", gift.optString("giftid"));
        order.put("title", gift.optString("title"));
        order.put("credit", String.valueOf(cost));
        order.put("count", count);
        order.put("time", now());
        order.put("state", "已受理");
        if (address != null) {
            order.put("addressId", address.optString("addressid"));
        }
        orders.put(order);
        JSONObject response = new JSONObject();
        response.put("orderId", order.getString("orderId"));
        response.put("totalcanuse", String.valueOf(points - cost));
        return Backend.ok(response);
    }

    static Object giftOrders(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONArray orders = listOf(r, "mallOrders", r.phone());
        JSONArray items = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("giftid", o.optString("giftId"));
            item.put("giftSortName", o.optString("title"));
            item.put("integralLev", o.optString("time"));
            item.put("credit", o.optString("credit"));
            item.put("title", o.optString("state"));
            item.put("thumbnailpic", picture(r, o.optString("giftId").toLowerCase() + ".png"));
            items.put(item);
        }
        return Backend.ok(Backend.items(items));
    }

    static Object galleryGifts(Request r) throws Exception {
        JSONArray all = r.store.list("mallGifts");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optBoolean("gallery")) {
                items.put(giftItem(r, all.getJSONObject(i)));
            }
        }
        return Backend.ok(Backend.items(items));
    }

    /** The mall's page: the web server's page with the hall's goods. */
    static Object mallPage(Request r) throws Exception {
        JSONArray gifts = r.store.list("mallHall");
        StringBuilder goods = new StringBuilder("<ul>");
        for (int i = 0; i < gifts.length(); i++) {
            goods.append("<li>").append(gifts.getJSONObject(i).optString("giftSortName")).append("</li>");
        }
        return webPage(r, "天翼商城", goods.append("</ul>").toString());
    }

    static Object hall(Request r) throws Exception {
        JSONArray all = r.store.list("mallHall");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = copy(all.getJSONObject(i));
            item.put("thumbnailpic", picture(r, item.optString("thumbnailpic")));
            item.put("favored", picture(r, item.optString("favored")));
            items.put(item);
        }
        return Backend.ok(Backend.items(items));
    }

    // ---- broadband ----

    /** The broadband line of an account name, or of the phone number it belongs to. */
    static JSONObject lineOf(Request r, String who) throws Exception {
        JSONObject lines = objectOf(r.store.data, "broadbandLines");
        if (who == null || who.isEmpty()) {
            return null;
        }
        if (lines.has(who)) {
            return lines.getJSONObject(who);
        }
        for (Iterator<String> keys = lines.keys(); keys.hasNext(); ) {
            JSONObject line = lines.getJSONObject(keys.next());
            if (who.equals(line.optString("phone"))) {
                return line;
            }
        }
        return null;
    }

    static Object lineSpeed(Request r) throws Exception {
        JSONObject line = lineOf(r, r.phone());
        if (line == null) {
            return Backend.fail("01", "未查询到宽带信息");
        }
        JSONObject response = new JSONObject();
        for (String key : new String[] {"comboSpeed", "pipSpeed", "expSpeed", "pipType"}) {
            response.put(key, line.optString(key));
        }
        return Backend.ok(response);
    }

    static Object lineCombos(Request r) throws Exception {
        JSONObject line = lineOf(r, r.phone());
        if (line == null) {
            return Backend.fail("01", "未查询到宽带信息");
        }
        return Backend.ok(Backend.items(line.optJSONArray("combos") == null ? new JSONArray() : line.getJSONArray("combos")));
    }

    static JSONObject answer(String errorNum, String errorMessage) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("errorNum", errorNum);
        answer.put("errorMessage", errorMessage);
        return answer;
    }

    /** The speed-up server's checks: the client's id and key, then the line. */
    static JSONObject broadbandLine(Request r, String accountParam) throws Exception {
        if (!setting("broadband_CLIENTID").equals(r.param("clientId"))
                || !setting("broadband_CONFIGKEY").equals(r.param("configKey"))) {
            return null;
        }
        String who = r.param(accountParam);
        return lineOf(r, who.isEmpty() ? r.phone() : who);
    }

    static long minutesUsed(JSONObject pack) {
        long used = pack.optLong("usedMinutes");
        if ("Y".equals(pack.optString("started"))) {
            used += (System.currentTimeMillis() - pack.optLong("startedAt")) / 60000;
        }
        return used;
    }

    /** An ordered pack as the client reads it: the catalogue fields and its own minutes. */
    static JSONObject packItem(Request r, JSONObject pack) throws Exception {
        JSONObject product = find(r.store.list("broadbandProducts"), "prodCode", pack.optString("prodCode"));
        JSONObject item = product == null ? new JSONObject() : copy(product);
        item.put("prodImg", picture(r, item.optString("prodImg")));
        item.put("prodCode", pack.optString("prodCode"));
        item.put("beginRentTime", pack.optString("beginRentTime"));
        item.put("stopRentTime", pack.optString("stopRentTime"));
        long used = Math.min(minutesUsed(pack), item.optLong("totalMinutes"));
        item.put("usedMinutes", used);
        item.put("usedTotalMinutes", used);
        item.put("restMinutes", item.optLong("totalMinutes") - used);
        item.put("started", pack.optString("started"));
        item.put("isSpeedup", "Y".equals(pack.optString("started")) ? "Y" : "N");
        return item;
    }

    /** The whole line: speeds, the running pack and every ordered pack. */
    static JSONObject lineInfo(Request r, JSONObject line) throws Exception {
        JSONObject info = answer("0", "");
        for (String key : new String[] {"accessType", "dialAccount"}) {
            info.put(key, line.optString(key));
        }
        info.put("lineSpeed", line.optInt("lineSpeed"));
        info.put("upRate", line.optInt("upRate"));
        info.put("upSpeed", line.optInt("upSpeed"));
        info.put("bindCount", line.optInt("bindCount"));
        info.put("serverCurDate", now());
        JSONArray prods = new JSONArray();
        JSONArray packs = line.optJSONArray("prods");
        String running = "";
        long total = 0, used = 0, upQos = 0;
        for (int i = 0; packs != null && i < packs.length(); i++) {
            JSONObject item = packItem(r, packs.getJSONObject(i));
            prods.put(item);
            if ("Y".equals(item.optString("started"))) {
                running = item.optString("prodCode");
                total = item.optLong("totalMinutes");
                used = item.optLong("usedMinutes");
                upQos = item.optLong("upQosRate");
            }
        }
        info.put("prods", prods);
        info.put("prodCode", running);
        info.put("started", running.isEmpty() ? "N" : "Y");
        info.put("resourceId", running.isEmpty() ? 0 : 1);
        info.put("canUsed", prods.length() > 0 ? "Y" : "N");
        info.put("totalMinutes", total);
        info.put("usedMinutes", used);
        info.put("usedTotalMinutes", used);
        info.put("curUsedMinutes", used);
        info.put("restMinutes", total - used);
        info.put("upQosRate", upQos);
        return info;
    }

    static Object broadbandInfo(Request r) throws Exception {
        JSONObject line = broadbandLine(r, "userName");
        return line == null ? answer("10001", "未查询到宽带账号") : lineInfo(r, line);
    }

    static Object orderablePacks(Request r) throws Exception {
        JSONObject line = broadbandLine(r, "userName");
        if (line == null) {
            return answer("10001", "未查询到宽带账号");
        }
        JSONArray products = r.store.list("broadbandProducts");
        JSONArray packs = line.optJSONArray("prods");
        JSONArray toOrder = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (packs == null || find(packs, "prodCode", p.optString("prodCode")) == null) {
                JSONObject item = copy(p);
                item.put("prodImg", picture(r, p.optString("prodImg")));
                toOrder.put(item);
            }
        }
        JSONObject answer = answer("0", "");
        answer.put("toOrderProds", toOrder);
        return answer;
    }

    /** Orders a pack (operType 001); its price comes off the owner's balance. */
    static Object orderPack(Request r) throws Exception {
        JSONObject line = broadbandLine(r, "userName");
        if (line == null) {
            return answer("10001", "未查询到宽带账号");
        }
        JSONObject product = find(r.store.list("broadbandProducts"), "prodCode", r.param("prodCode"));
        if (!"001".equals(r.param("operType")) || product == null) {
            return answer("10002", "产品不存在");
        }
        if (!line.has("prods")) {
            line.put("prods", new JSONArray());
        }
        if (find(line.getJSONArray("prods"), "prodCode", product.optString("prodCode")) != null) {
            return answer("10003", "您已订购该产品");
        }
        JSONObject owner = r.store.account(line.optString("phone"));
        long price = product.optLong("prodPrice");
        if (owner == null || owner.optLong("balance") < price) {
            return answer("10004", "账户余额不足");
        }
        owner.put("balance", owner.optLong("balance") - price);
        Calendar c = Calendar.getInstance();
        JSONObject pack = new JSONObject();
        pack.put("prodCode", product.optString("prodCode"));
        pack.put("beginRentTime", format(c.getTime(), "yyyy-MM-dd HH:mm:ss"));
        c.add(Calendar.DAY_OF_MONTH, 30);
        pack.put("stopRentTime", format(c.getTime(), "yyyy-MM-dd HH:mm:ss"));
        pack.put("usedMinutes", 0);
        pack.put("started", "N");
        pack.put("startedAt", 0);
        line.getJSONArray("prods").put(pack);
        return answer("0", "订购成功");
    }

    /** Starts (operType 001) or stops (002) a pack; a stop records the use. */
    static Object usePack(Request r) throws Exception {
        JSONObject line = broadbandLine(r, "userName");
        if (line == null) {
            return answer("10001", "未查询到宽带账号");
        }
        JSONArray packs = line.optJSONArray("prods");
        JSONObject pack = packs == null ? null : find(packs, "prodCode", r.param("prodCode"));
        if (pack == null) {
            return answer("10002", "您未订购该产品");
        }
        JSONObject item = packItem(r, pack);
        if ("001".equals(r.param("operType"))) {
            if (item.optLong("restMinutes") <= 0) {
                return answer("10025", "提速包剩余时间为0");
            }
            if (!"Y".equals(pack.optString("started"))) {
                pack.put("started", "Y");
                pack.put("startedAt", System.currentTimeMillis());
            }
        } else {
            stopPack(line, pack, item.optLong("totalMinutes"));
        }
        JSONObject answer = lineInfo(r, line);
        answer.put("upto", "Y".equals(pack.optString("started")) ? item.optInt("upSpeed") : 0);
        answer.put("errorMessage", "001".equals(r.param("operType")) ? "开启成功" : "已经停止");
        return answer;
    }

    static void stopPack(JSONObject line, JSONObject pack, long total) throws Exception {
        if (!"Y".equals(pack.optString("started"))) {
            return;
        }
        long used = Math.min(minutesUsed(pack), total);
        JSONObject use = new JSONObject();
        use.put("prodCode", pack.optString("prodCode"));
        use.put("beginTime", format(new Date(pack.optLong("startedAt")), "yyyy-MM-dd HH:mm:ss"));
        use.put("stopTime", now());
        use.put("qosTime", String.valueOf(used - pack.optLong("usedMinutes")));
        if (!line.has("uses")) {
            line.put("uses", new JSONArray());
        }
        line.getJSONArray("uses").put(use);
        pack.put("usedMinutes", used);
        pack.put("started", "N");
        pack.put("startedAt", 0);
    }

    /** The uses of one pack, newest first, the first count of them. */
    static Object packUses(Request r) throws Exception {
        JSONObject line = broadbandLine(r, "userName");
        if (line == null) {
            return answer("10001", "未查询到宽带账号");
        }
        JSONArray uses = line.optJSONArray("uses");
        JSONArray chosen = new JSONArray();
        JSONArray packs = line.optJSONArray("prods");
        JSONObject pack = packs == null ? null : find(packs, "prodCode", r.param("prodCode"));
        JSONObject item = pack == null ? new JSONObject() : packItem(r, pack);
        for (int i = uses == null ? -1 : uses.length() - 1; i >= 0; i--) {
            JSONObject use = uses.getJSONObject(i);
            if (use.optString("prodCode").equals(r.param("prodCode"))) {
                JSONObject row = copy(use);
                row.put("prodName", item.optString("prodName"));
                row.put("restMinutes", item.optLong("restMinutes"));
                row.put("totalMinutes", item.optLong("totalMinutes"));
                chosen.put(row);
            }
        }
        JSONObject answer = answer("0", "");
        answer.put("totalRecord", chosen.length());
        answer.put("prods", page(chosen, 1, Math.max(number(r.param("count"), 50), 1)));
        return answer;
    }

    static Object orderedPacks(Request r) throws Exception {
        JSONObject line = broadbandLine(r, "userName");
        if (line == null) {
            return answer("10001", "未查询到宽带账号");
        }
        JSONArray packs = line.optJSONArray("prods");
        JSONArray items = new JSONArray();
        for (int i = 0; packs != null && i < packs.length(); i++) {
            if (matches(r.param("prodCode"), packs.getJSONObject(i).optString("prodCode"))) {
                items.put(packItem(r, packs.getJSONObject(i)));
            }
        }
        JSONObject answer = answer("0", "");
        answer.put("orderProds", items);
        return answer;
    }

    /** Keeps the running pack going; when its minutes are used up it stops (10025). */
    static Object heartBeat(Request r) throws Exception {
        JSONObject line = broadbandLine(r, "dialAccount");
        if (line == null) {
            return answer("10001", "未查询到宽带账号");
        }
        JSONArray packs = line.optJSONArray("prods");
        JSONObject pack = packs == null ? null : find(packs, "prodCode", r.param("prodCode"));
        if (pack == null || !"Y".equals(pack.optString("started"))) {
            return answer("10002", "提速未开启");
        }
        JSONObject item = packItem(r, pack);
        if (item.optLong("restMinutes") <= 0) {
            stopPack(line, pack, item.optLong("totalMinutes"));
            return answer("10025", "提速包剩余时间为0");
        }
        return lineInfo(r, line);
    }

    // ---- app store ----

    static JSONObject appItem(Request r, JSONObject app) throws Exception {
        JSONObject item = copy(app);
        item.put("bs_Sum", String.valueOf(app.optLong("downloads")));
        item.put("bs_Icon", picture(r, "app" + app.optString("bs_Id") + ".png"));
        item.put("picAddr", picture(r, "app" + app.optString("bs_Id") + "_shot.png"));
        item.put("bs_Image", item.optString("picAddr"));
        item.put("do_Url", link(r, "/appstore/download?id=" + app.optString("bs_Id")));
        return item;
    }

    /** listType 1 TianYi apps, 2 all (sortType 1 new, 2 recommended, 3 most downloaded), 3 one category; Top the carousel (apps flagged topicon "1"). */
    static Object appList(Request r) throws Exception {
        boolean top = r.path.endsWith("DownAllSoftListTop");
        String listType = r.param("listType");
        String sortType = r.param("sortType");
        JSONArray all = r.store.list("apps");
        List<JSONObject> chosen = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.getJSONObject(i);
            if ((top && !"1".equals(app.optString("topicon")))
                    || (!top && "1".equals(listType) && !"1".equals(app.optString("tianyi")))
                    || (!top && "2".equals(listType) && "2".equals(sortType) && !"1".equals(app.optString("recommend")))
                    || (!top && "3".equals(listType) && !app.optString("bt_Id").equals(r.param("typeId")))) {
                continue;
            }
            chosen.add(app);
        }
        if ("1".equals(sortType)) {
            chosen.sort((a, b) -> b.optString("recomTime").compareTo(a.optString("recomTime")));
        } else if ("3".equals(sortType) || top) {
            chosen.sort((a, b) -> Long.compare(b.optLong("downloads"), a.optLong("downloads")));
        }
        JSONArray items = new JSONArray();
        for (JSONObject app : chosen) {
            JSONObject item = appItem(r, app);
            if (top) {
                // the carousel's clients show topicon as the app's banner picture
                item.put("topicon", picture(r, "app" + app.optString("bs_Id") + "_top.png"));
            }
            items.put(item);
        }
        return Backend.ok(Backend.items(items));
    }

    static Object appDetail(Request r) throws Exception {
        JSONObject app = find(r.store.list("apps"), "bs_Id", r.param("id"));
        return app == null ? Backend.fail("01", "应用不存在") : Backend.ok(appItem(r, app));
    }

    static Object appInstall(Request r) throws Exception {
        JSONObject install = new JSONObject();
        install.put("guidePhone", r.param("guidePhone"));
        install.put("appName", r.param("appName"));
        install.put("type", r.param("type"));
        install.put("phone", r.phone());
        install.put("time", now());
        r.store.list("appInstalls").put(install);
        return Backend.ok("");
    }

    static Object appDownload(Request r) throws Exception {
        JSONObject app = find(r.store.list("apps"), "bs_Id", r.param("id"));
        if (app == null) {
            return Backend.fail("01", "应用不存在");
        }
        app.put("downloads", app.optLong("downloads") + 1);
        return Backend.ok(String.valueOf(app.optLong("downloads")));
    }

    static Object downloadOffer(Request r) throws Exception {
        if (account(r) == null) {
            return notLoggedIn();
        }
        JSONObject offers = objectOf(r.store.data, "appDownloadOffers");
        offers.put(r.phone(), offers.optInt(r.phone()) + 1);
        return Backend.ok(String.valueOf(offers.optInt(r.phone())));
    }

    /**
     * The app's package file: an APK that Debian's aapt packs from a manifest with the app's package
     * name and version (what a package manager reads of it) and a text naming the app.
     */
    static Object appFile(Request r) throws Exception {
        JSONObject app = find(r.store.list("apps"), "bs_Id", r.param("id"));
        if (app == null) {
            return Backend.fail("01", "应用不存在");
        }
        File dir = Files.createTempDirectory("app").toFile();
        File assets = new File(dir, "assets");
        assets.mkdir();
        Files.write(new File(assets, "app.txt").toPath(), (app.optString("bs_Name") + " " + app.optString("version") + " "
                + app.optString("packageName")).getBytes(StandardCharsets.UTF_8));
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + app.optString("packageName") + "\" android:versionName=\"" + app.optString("version") + "\"/>")
                .getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "app.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-A", assets.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        return aapt.waitFor() == 0 ? Files.readAllBytes(apk.toPath()) : Backend.fail("99", "打包失败");
    }

    /** A picture for a name (or for its path): a 96x96 PNG in a colour of its own. */
    static Object pictureFile(Request r) throws Exception {
        String name = r.param("name").isEmpty() ? r.path : r.param("name");
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // a hue spread by the golden ratio, so that names that differ in one letter differ in colour
        g.setColor(Color.getHSBColor((float) (name.hashCode() * 0.6180339887 % 1), 0.5f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A plug-in's package: a zip naming the file it was asked for. */
    static Object pluginFile(Request r) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/app.txt"));
            zip.write(r.path.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A page of the web server under its title, greeting the account its sessionkey names, then its body. */
    static Object webPage(Request r, String title, String body) throws Exception {
        JSONObject a = r.store.account(r.store.phoneOfSession(r.param("sessionkey")));
        return "<html><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
                + (a == null ? "欢迎光临" : "欢迎您，" + a.getString("userName")) + "</p>" + body + "</body></html>";
    }
}
