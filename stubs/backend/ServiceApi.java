/*
 * Part of the backend stand-in (see Backend): the SaveGdctApi methods of services, messages,
 * contacts backup, music and reading, and flow gifting, with the store's data in
 * data/service-*.json. Methods: queryAdsInstallList queryOrderProgress installHasten commitEvaluation
 * AdslInstallBooking QueryBookingTimeList MalfunctionInfo MalfunctionDetail malfunctionHasten
 * ComplaintsProgress ComplaintsHasten getOrderList getOrderData SaveapiapiQHCX YYTWZlist
 * GetChangePhone ChangePhone getCallNumber SetCallTransfer1 queryMessage queryNewMessage
 * updateMessage updateNewMessage SaveapiapiMessage MYJianYilist operationValue Push SaveapiNewPhone
 * recoverPhone clearPhone PhoneCount SycPhoneCount queryRing MusicListAllNew searchMusic
 * queryDafaultRing queryLyricByResourceID queryLyricByContentID queryCRBTAudioFile findBySinger
 * queryAllProductByMusicInfo setDefaultRing order present getReadListMf getBillBuy getIdDefault
 * getIdVoiceList getIdVoice getBuyIread orderIread checkLiuLiangType getLLZZInfo nationFlowInfo
 * liuLiangZZDisc liuLiangZZ getSendFlowRanking llzzIsReceived llzzBound llzzBind llzzunBound
 * llzzbinding addQrcodeRecord ApigetRandom getNearGps AddGPS DelGPS GetSharePhone; and the files
 * /map, /imusic/audio, /imusic/singer, /iread/cover, /iread/audio/{chapter}.wav.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.Backend.envelope;
import static backend.Backend.fail;
import static backend.Backend.items;
import static backend.Backend.ok;

class ServiceApi {

    static void install() {
        // ---- install and move, faults, complaints, electronic forms ----
        Backend.api("queryAdsInstallList", r -> {
            JSONArray found = new JSONArray();
            for (JSONObject o : list(r.store.list("installOrders"))) {
                if (o.getString("city").equals(r.param("city")) && o.getString("cardType").equals(r.param("cardType"))
                        && o.getString("cardNo").equals(r.param("cardNo").trim())) {
                    found.put(new JSONObject().put("id", o.getString("id")).put("orderId", o.getString("orderId"))
                            .put("businessName", o.getString("businessName")).put("phone", o.getString("phone"))
                            .put("receptTime", daysAgo(o.getInt("daysAgo"))).put("receptOrg", o.getString("receptOrg"))
                            .put("receptOrgName", o.getString("receptOrgName")).put("orderStatus", o.getString("orderStatus")));
                }
            }
            return ok(items(page(found, r.param("page"), r.param("size"))));
        });
        Backend.api("queryOrderProgress", r -> {
            JSONObject o = find(r.store.list("installOrders"), "orderId", r.param("orderId"));
            if (o == null) {
                return fail("01", "没有查询到该订单");
            }
            JSONArray links = new JSONArray();
            for (JSONObject link : list(o.getJSONArray("links"))) {
                int days = link.getInt("daysAgo");
                links.put(new JSONObject().put("linkCode", link.getString("linkCode")).put("linkName", link.getString("linkName"))
                        .put("completeTime", days < 0 ? "" : daysAgo(days)).put("remark", link.getString("remark"))
                        .put("lindState", link.getString("lindState")));
            }
            JSONObject booking = o.optJSONObject("booking");
            String message = booking == null ? o.getString("message")
                    : "已预约" + booking.getString("bookingDay") + " " + booking.getString("bookingTime") + "上门";
            return ok(new JSONObject().put("linkItem", links).put("message", message).put("isExc", o.optBoolean("isExc")));
        });
        Backend.api("installHasten", r -> {
            for (JSONObject o : list(r.store.list("installOrders"))) {
                if (o.getString("city").equals(r.param("city")) && o.getString("phone").equals(r.param("phone"))
                        && pending(o.getJSONArray("links"))) {
                    if (o.has("hastenTime")) {
                        return fail("02", "您已催装，请耐心等候");
                    }
                    o.put("hastenTime", now());
                    return ok("");
                }
            }
            return fail("01", "该号码没有待施工的订单");
        });
        Backend.api("commitEvaluation", r -> {
            JSONObject o = find(r.store.list("installOrders"), "orderId", r.param("orderId"));
            if (o == null) {
                return fail("01", "没有查询到该订单");
            }
            if (o.has("evaluation")) {
                return fail("02", "该订单已评价，感谢您的参与");
            }
            o.put("evaluation", new JSONObject(r.params).put("time", now()));
            return envelope("00", "评价成功，感谢您的参与", "");
        });
        Backend.api("QueryBookingTimeList", r -> {
            JSONObject o = find(r.store.list("installOrders"), "orderId", r.param("orderId"));
            if (o == null) {
                return fail("01", "没有查询到该订单");
            }
            return ok(new JSONObject().put("items", freeSlots(r.store, o)));
        });
        Backend.api("AdslInstallBooking", r -> {
            JSONObject o = find(r.store.list("installOrders"), "orderId", r.param("orderId"));
            if (o == null) {
                return fail("01", "没有查询到该订单");
            }
            for (JSONObject slot : list(freeSlots(r.store, o))) {
                if (slot.getString("repairOperID").equals(r.param("repairOperId"))
                        && slot.getString("bookingDay").equals(r.param("bookingDay"))
                        && slot.getString("periodCode").equals(r.param("periodCode"))) {
                    o.put("booking", slot);
                    return envelope("00", "预约成功，装维人员将按预约时间上门", "");
                }
            }
            return fail("02", "该时段已被预约，请选择其他时段");
        });
        Backend.api("MalfunctionInfo", r -> {
            JSONArray found = new JSONArray();
            for (JSONObject f : list(r.store.list("faults"))) {
                if (f.getString("city").equals(r.param("city")) && f.getString("phone").equals(r.param("phone"))) {
                    found.put(new JSONObject().put("id", f.getString("id")).put("mainSn", f.getString("mainSn"))
                            .put("clogMainSn", f.getString("clogMainSn")).put("clogCode", f.getString("clogCode"))
                            .put("complaintCause", f.getString("complaintCause")).put("complaintTime", daysAgo(f.getInt("daysAgo")))
                            .put("currProgress", f.getString("currProgress")).put("multimediaCode", f.getString("multimediaCode")));
                }
            }
            return ok(items(found));
        });
        Backend.api("MalfunctionDetail", r -> {
            JSONObject f = find(r.store.list("faults"), "mainSn", r.param("mainSn"));
            if (f == null || !f.getString("city").equals(r.param("city"))) {
                return fail("01", "没有查询到该故障单");
            }
            return ok(new JSONObject().put("items", f.getJSONArray("links")));
        });
        Backend.api("malfunctionHasten", r -> {
            JSONObject f = find(r.store.list("faults"), "clogMainSn", r.param("clogMainSn"));
            if (f == null || !f.getString("city").equals(r.param("city"))) {
                return fail("01", "没有查询到该故障单");
            }
            if (!"故障维修中".equals(f.getString("currProgress"))) {
                return fail("02", "该故障单已处理完毕，无需催修");
            }
            if (f.has("hastenTime")) {
                return fail("03", "您已催修，请耐心等候");
            }
            f.put("hastenTime", now());
            return ok("");
        });
        Backend.api("ComplaintsProgress", r -> {
            JSONArray found = new JSONArray();
            String from = digits(r.param("startTime")), to = digits(r.param("endTime"));
            for (JSONObject c : list(r.store.list("complaints"))) {
                String time = daysAgo(c.getInt("daysAgo"));
                if (c.getString("tel_num").equals(r.param("phone"))
                        && digits(time).compareTo(from) >= 0 && digits(time).compareTo(to) <= 0) {
                    JSONObject item = new JSONObject(c.toString()).put("acce_time", time);
                    item.remove("daysAgo");
                    found.put(item);
                }
            }
            return ok(items(found));
        });
        Backend.api("ComplaintsHasten", r -> {
            JSONObject c = find(r.store.list("complaints"), "serv_info_id", r.param("servInfoId"));
            if (c == null) {
                return fail("01", "没有查询到该投诉单");
            }
            if (!"处理中".equals(c.getString("schedule"))) {
                return fail("02", "该投诉已办结，无需催办");
            }
            if (c.has("hastenTime")) {
                return fail("03", "您已催办，请耐心等候");
            }
            c.put("hastenTime", now());
            return ok("");
        });
        Backend.api("getOrderList", r -> {
            String key = "01".equals(r.param("queryType")) ? "orderNo" : "phone";
            JSONArray found = new JSONArray();
            for (JSONObject o : list(r.store.list("electronOrders"))) {
                if (o.getString(key).equals(r.param("value").trim())) {
                    found.put(new JSONObject().put("orderNo", o.getString("orderNo")).put("orgName", o.getString("orgName"))
                            .put("orderTime", digits(daysAgo(o.getInt("daysAgo")))));
                }
            }
            if (found.length() == 0) {
                return fail("01", "没有查询到电子受理单");
            }
            return ok(new JSONObject().put("item", found));
        });
        Backend.api("getOrderData", r -> {
            JSONObject o = find(r.store.list("electronOrders"), "orderNo", r.param("orderNo"));
            if (o == null) {
                return "<html><body>没有查询到电子受理单</body></html>";
            }
            return "<html><head><meta charset=\"utf-8\"><title>电子受理单</title></head><body><h3>电子受理单</h3>"
                    + "<p>订单编号：" + o.getString("orderNo") + "</p><p>客户名称：" + o.getString("custName")
                    + "</p><p>业务号码：" + o.getString("phone") + "</p><p>受理业务：" + o.getString("business")
                    + "</p><p>受理网点：" + o.getString("orgName") + "</p><p>受理时间：" + daysAgo(o.getInt("daysAgo"))
                    + "</p></body></html>";
        });

        // ---- lookups ----
        Backend.api("SaveapiapiQHCX", r -> {
            String value = r.param("value").trim();
            for (JSONObject c : list(r.store.list("areaCodes"))) {
                boolean match = "areaCode".equals(r.param("queryType")) ? c.getString("code").equals(value)
                        : !value.isEmpty() && c.getString("city").equals(value.replaceAll("市$", ""));
                if (match) {
                    return ok(new JSONObject(c.toString()));
                }
            }
            return ok(new JSONObject().put("city", "").put("area", "").put("code", ""));
        });
        Backend.api("YYTWZlist", r -> {
            JSONArray found = new JSONArray();
            for (JSONObject h : list(r.store.list("businessHalls"))) {
                if (h.getString("latnId").equals(r.param("latnId")) && h.getString("areaId").equals(r.param("areaId"))) {
                    found.put(new JSONObject(h.toString()).put("mapUrl", "http://" + r.host + "/map?id=" + h.getString("id")));
                }
            }
            return ok(items(found));
        });
        // the map service's page of a hall: its name, address and business
        Backend.register("/map", r -> {
            JSONObject h = find(r.store.list("businessHalls"), "id", r.param("id"));
            return "<html><head><meta charset=\"utf-8\"/></head><body>" + (h == null ? "没有该营业厅" : "<h3>"
                    + h.getString("name") + "</h3><p>" + h.getString("address") + "</p><p>" + h.getString("detail") + "</p>")
                    + "</body></html>";
        });

        // ---- line: stop/resume, call transfer ----
        Backend.api("GetChangePhone", r -> {
            JSONObject a = AccountApi.account(r);
            if (a == null) {
                return AccountApi.noSession();
            }
            JSONObject p = product(a, r.param("number"));
            if (p == null) {
                return fail("01", "没有获取到要操作号码信息");
            }
            boolean stop = stopping(p, r.param("op"));
            boolean open = "B0A".equals(p.getString("status"));
            JSONObject answer = new JSONObject().put("isTag", stop == open ? "1" : "0");
            answer.put("messageContent", stop == open ? "" : stop ? "该号码已是停机状态，无需办理停机" : "该号码已是正常状态，无需办理复机");
            return ok(answer);
        });
        Backend.api("ChangePhone", r -> {
            JSONObject a = AccountApi.account(r);
            if (a == null) {
                return AccountApi.noSession();
            }
            JSONObject p = product(a, r.param("number"));
            if (p == null) {
                return fail("01", "没有获取到要操作号码信息");
            }
            if (!r.param("password").equals(a.getString("password")) && !r.param("password").equals(p.optString("password"))) {
                return fail("02", "密码错误，请重新输入");
            }
            boolean stop = stopping(p, r.param("op"));
            if (stop != "B0A".equals(p.getString("status"))) {
                return fail("03", stop ? "该号码已是停机状态" : "该号码已是正常状态");
            }
            p.put("status", stop ? (p.getString("type").startsWith("AD") ? "B0S" : "B1A") : "B0A");
            return ok("");
        });
        Backend.api("getCallNumber", r -> {
            JSONObject a = AccountApi.account(r);
            if (a == null) {
                return AccountApi.noSession();
            }
            if (product(a, r.param("number")) == null) {
                return fail("01", "没有该号码的信息");
            }
            JSONObject set = objectIn(r.store.data, "callTransfers").optJSONObject(r.param("number"));
            return ok(set != null ? set : callTransfer("", "", ""));
        });
        Backend.api("SetCallTransfer1", r -> {
            JSONObject a = AccountApi.account(r);
            if (a == null) {
                return AccountApi.noSession();
            }
            if (product(a, r.param("number")) == null) {
                return fail("01", "没有该号码的信息");
            }
            if (!r.param("password").equals(a.getString("password"))) {
                return fail("02", "服务密码错误，请重新输入");
            }
            String unlimited = "1".equals(r.param("unlimitedState")) ? r.param("unlimited").trim() : "";
            objectIn(r.store.data, "callTransfers").put(r.param("number"),
                    callTransfer(unlimited, r.param("unresponsion").trim(), r.param("busying").trim()));
            return ok("");
        });

        // ---- messages, feedback, push ----
        Backend.api("queryMessage", r -> {
            String from = digits(r.param("startTime")), to = digits(r.param("endTime"));
            JSONArray found = new JSONArray();
            for (JSONObject m : list(r.store.list("messages"))) {
                String time = m.has("createdDate") ? m.getString("createdDate") : daysAgo(m.getInt("daysAgo"));
                if (!r.phone().isEmpty() && m.getString("receiver").equals(r.phone())
                        && within(digits(time), from, to)) {
                    JSONObject item = new JSONObject(m.toString()).put("createdDate", time);
                    item.remove("daysAgo");
                    found.put(item);
                }
            }
            return ok(items(found));
        });
        Backend.api("updateMessage", r -> {
            JSONArray messages = r.store.list("messages");
            if ("0".equals(r.param("operType"))) {
                String id = String.valueOf(9000 + messages.length() + 1);
                messages.put(new JSONObject().put("messageId", id).put("receiver", r.param("receiver"))
                        .put("sender", r.phone()).put("messageType", r.param("messageType"))
                        .put("operTypeMax", r.param("operTypeMax")).put("operTypeMin", r.param("operTypeMin"))
                        .put("operPoId", r.param("operPoId")).put("title", r.param("title"))
                        .put("message", r.param("message")).put("createdDate", now()).put("status", "0"));
                return ok(id);
            }
            JSONObject m = find(messages, "messageId", r.param("messageId"));
            if (m == null || !m.getString("receiver").equals(r.phone())) {
                return fail("01", "没有该消息");
            }
            m.put("status", "1");
            return ok(m.getString("messageId"));
        });
        Backend.api("queryNewMessage", r -> {
            JSONObject state = newsState(r);
            JSONArray found = new JSONArray();
            for (JSONObject n : list(r.store.list("news"))) {
                String id = n.getString("messageId");
                boolean read = contains(state.getJSONArray("read"), id);
                if ((n.getString("phone").isEmpty() || n.getString("phone").equals(r.phone()))
                        && !contains(state.getJSONArray("deleted"), id) && read == "1".equals(r.param("queryType"))) {
                    JSONObject item = new JSONObject(n.toString()).put("time", daysAgo(n.getInt("daysAgo")))
                            .put("isRead", read ? "1" : "0");
                    item.put("activePic", item.getString("activePic").isEmpty() ? ""
                            : "http://" + r.host + "/news/pic?messageId=" + id);
                    item.remove("daysAgo");
                    item.remove("phone");
                    found.put(item);
                }
            }
            return ok(new JSONObject().put("item", found));
        });
        Backend.register("/news/pic", r -> {
            JSONObject n = find(r.store.list("news"), "messageId", r.param("messageId"));
            return AccountApi.picture(n == null ? "news" : n.getString("activePic"), 480, 200);
        });
        Backend.api("updateNewMessage", r -> {
            JSONObject n = find(r.store.list("news"), "messageId", r.param("messageId"));
            if (n == null || !(n.getString("phone").isEmpty() || n.getString("phone").equals(r.phone()))) {
                return fail("01", "没有该消息");
            }
            JSONArray marks = newsState(r).getJSONArray("delete".equals(r.param("operType")) ? "deleted" : "read");
            if (!contains(marks, n.getString("messageId"))) {
                marks.put(n.getString("messageId"));
            }
            return ok("");
        });
        Backend.api("SaveapiapiMessage", r -> {
            if (r.param("content").trim().isEmpty()) {
                return fail("01", "建议内容不能为空");
            }
            JSONArray feedback = r.store.list("feedback");
            feedback.put(new JSONObject().put("id", String.valueOf(feedback.length() + 1))
                    .put("phone", r.phone().isEmpty() ? r.param("phone") : r.phone()).put("content", r.param("content"))
                    .put("category", r.param("category")).put("version", r.param("version")).put("time", now()).put("reply", ""));
            return ok("");
        });
        Backend.api("MYJianYilist", r -> {
            JSONArray found = new JSONArray();
            JSONArray feedback = r.store.list("feedback");
            for (int i = feedback.length() - 1; i >= 0; i--) {
                JSONObject f = feedback.getJSONObject(i);
                if (!r.phone().isEmpty() && f.getString("phone").equals(r.phone())) {
                    found.put(new JSONObject().put("id", f.getString("id")).put("content", f.getString("content"))
                            .put("reply", f.getString("reply"))
                            .put("time", f.has("time") ? f.getString("time") : daysAgo(f.getInt("daysAgo"))));
                }
            }
            return ok(items(found));
        });
        Backend.api("operationValue", r -> {
            r.store.list("operationValues").put(new JSONObject(r.params).put("phone", r.phone()).put("time", now()));
            return ok("");
        });
        Backend.api("Push", r -> {
            objectIn(r.store.data, "pushClients").put(r.phone().isEmpty() ? r.session : r.phone(),
                    new JSONObject().put("version", r.param("version")).put("time", now()));
            return ok("");
        });
        Backend.api("GetSharePhone", r -> {
            if (r.param("phones").trim().isEmpty()) {
                return fail("01", "请输入分享的号码");
            }
            r.store.list("shares").put(new JSONObject().put("from", r.phone()).put("to", r.param("phones")).put("time", now()));
            return ok("");
        });

        // ---- contacts backup ----
        Backend.api("SaveapiNewPhone", r -> {
            if (r.phone().isEmpty()) {
                return AccountApi.noSession();
            }
            JSONArray entries = contacts(r.param("addressXml"));
            objectIn(r.store.data, "contactBackups").put(r.phone(), entries);
            return envelope("00", String.valueOf(entries.length()), "");
        });
        Backend.api("recoverPhone", r -> {
            if (r.phone().isEmpty()) {
                return AccountApi.noSession();
            }
            JSONArray entries = objectIn(r.store.data, "contactBackups").optJSONArray(r.phone());
            if (entries == null || entries.length() == 0) {
                return fail("01", "您还没有备份通讯录");
            }
            return envelope("00", String.valueOf(entries.length()), new JSONObject().put("addressbooklist", entries));
        });
        Backend.api("clearPhone", r -> {
            if (r.phone().isEmpty()) {
                return AccountApi.noSession();
            }
            objectIn(r.store.data, "contactBackups").remove(r.phone());
            return ok("");
        });
        Backend.Handler phoneCount = r -> {
            if (r.phone().isEmpty()) {
                return AccountApi.noSession();
            }
            JSONArray entries = objectIn(r.store.data, "contactBackups").optJSONArray(r.phone());
            return ok(String.valueOf(entries == null ? 0 : entries.length()));
        };
        Backend.api("PhoneCount", phoneCount);
        Backend.api("SycPhoneCount", phoneCount);

        // ---- music ----
        Backend.api("queryRing", r -> {
            JSONArray found = new JSONArray();
            for (Object id : list(ringOrder(r.store, owner(r)).getJSONArray("rings"), Object.class)) {
                JSONObject ring = find(r.store.list("rings"), "id", String.valueOf(id));
                if (ring != null) {
                    found.put(ringItem(r, ring));
                }
            }
            return ok(items(slice(found, r.param("start"), r.param("count"))));
        });
        Backend.api("MusicListAllNew", r -> {
            JSONArray found = new JSONArray();
            for (JSONObject ring : list(r.store.list("rings"))) {
                if (ring.getString("categoryId").equals(r.param("categoryId"))) {
                    found.put(ringItem(r, ring));
                }
            }
            return ok(items(slice(found, r.param("start"), r.param("count"))));
        });
        Backend.api("searchMusic", r -> {
            String key = r.param("keyword").trim();
            JSONArray found = new JSONArray();
            for (JSONObject ring : list(r.store.list("rings"))) {
                if (!key.isEmpty() && (ring.getString("name").contains(key) || ring.getString("singer").contains(key))) {
                    found.put(ringItem(r, ring));
                }
            }
            return ok(items(slice(found, r.param("start"), r.param("count"))));
        });
        Backend.api("queryDafaultRing", r -> ok(ringOrder(r.store, owner(r)).optString("defaultRing")));
        Backend.Handler lyric = r -> {
            JSONObject ring = find(r.store.list("rings"), "id",
                    r.params.containsKey("resourceId") ? r.param("resourceId") : r.param("contentId"));
            if (ring == null || ring.getString("lyric").isEmpty()) {
                return fail("01", "暂无歌词");
            }
            return ok(ring.getString("lyric"));
        };
        Backend.api("queryLyricByResourceID", lyric);
        Backend.api("queryLyricByContentID", lyric);
        Backend.api("queryCRBTAudioFile", r -> {
            if (find(r.store.list("rings"), "id", r.param("ringId")) == null) {
                return fail("01", "没有该铃音");
            }
            return ok("http://" + r.host + "/imusic/audio?ringId=" + URLEncoder.encode(r.param("ringId"), "UTF-8"));
        });
        Backend.register("/imusic/audio", r -> {
            JSONObject ring = find(r.store.list("rings"), "id", r.param("ringId"));
            return wav(ring == null ? 440 : ring.getInt("toneHz"), 2);
        });
        Backend.api("findBySinger", r -> {
            if (!r.store.data.getJSONObject("singers").has(r.param("singer"))) {
                return fail("01", "没有该歌手的图片");
            }
            return ok("http://" + r.host + "/imusic/singer?singer=" + URLEncoder.encode(r.param("singer"), "UTF-8"));
        });
        Backend.register("/imusic/singer", r -> AccountApi.picture(
                r.store.data.getJSONObject("singers").optString(r.param("singer"), "imusic"), 160, 160));
        Backend.api("queryAllProductByMusicInfo", r -> {
            JSONObject ring = find(r.store.list("rings"), "id", r.param("musicId"));
            if (ring == null) {
                return fail("01", "没有该铃音产品");
            }
            return ok(items(new JSONArray().put(ringItem(r, ring))));
        });
        Backend.api("setDefaultRing", r -> {
            JSONObject order = ringOrder(r.store, owner(r));
            if (!contains(order.getJSONArray("rings"), r.param("ringId"))) {
                return fail("01", "请先订购该铃音");
            }
            order.put("defaultRing", r.param("ringId"));
            return envelope("0000", "成功", "");
        });
        Backend.api("order", r -> {
            String phone = owner(r);
            JSONObject ring = find(r.store.list("rings"), "id", r.param("ringId"));
            if (ring == null || r.store.account(phone) == null) {
                return fail("01", "没有该铃音");
            }
            if (!AccountApi.checkRandom(r.store, phone, r.param("randomKey"))) {
                return fail("02", "短信验证码错误，请重新输入");
            }
            JSONObject order = ringOrder(r.store, phone);
            if (contains(order.getJSONArray("rings"), ring.getString("id"))) {
                return fail("03", "您已订购该铃音");
            }
            order.getJSONArray("rings").put(ring.getString("id"));
            if ("1".equals(r.param("setDefault"))) {
                order.put("defaultRing", ring.getString("id"));
            }
            charge(r.store.account(phone), "彩铃:" + ring.getString("name"), ring.getLong("price"));
            return envelope("0000", "成功", "");
        });
        Backend.api("present", r -> {
            String phone = owner(r), to = r.param("toPhone").trim();
            JSONObject ring = find(r.store.list("rings"), "id", r.param("ringId"));
            if (ring == null || r.store.account(phone) == null) {
                return fail("01", "没有该铃音");
            }
            if (!AccountApi.checkRandom(r.store, phone, r.param("randomKey"))) {
                return fail("02", "短信验证码错误，请重新输入");
            }
            if (r.store.account(to) == null || to.equals(phone)) {
                return fail("03", "对方号码不能接受赠送");
            }
            JSONArray rings = ringOrder(r.store, to).getJSONArray("rings");
            if (contains(rings, ring.getString("id"))) {
                return fail("04", "对方已拥有该铃音");
            }
            rings.put(ring.getString("id"));
            charge(r.store.account(phone), "彩铃赠送:" + ring.getString("name"), ring.getLong("price"));
            return ok("");
        });

        // ---- reading ----
        Backend.api("getReadListMf", r -> {
            List<JSONObject> books = new ArrayList<>();
            for (JSONObject b : list(r.store.list("ireadBooks"))) {
                if (b.getString("kind").equals(r.param("kind"))) {
                    books.add(b);
                }
            }
            int page = Math.max(1, parseInt(r.param("page"), 1)), size = 10;
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Products>");
            for (int i = (page - 1) * size; i < books.size() && i < page * size; i++) {
                xml.append(bookProduct(r, books.get(i)));
            }
            return xml.append("</Products></Response>").toString();
        });
        Backend.api("getIdDefault", r -> {
            JSONObject b = find(r.store.list("ireadBooks"), "id", r.param("bookId"));
            if (b == null) {
                return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response></Response>";
            }
            String phone = owner(r);
            JSONObject channel = r.store.data.getJSONObject("ireadChannels").getJSONObject(b.getString("channelPid"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Book>");
            xml.append(el("ID", b.getString("id"))).append(el("Title", b.getString("title")))
                    .append(el("Cover", cover(r, b))).append(el("Author", b.getString("author")))
                    .append(el("Announcer", b.getString("announcer"))).append(el("ClassName", b.getString("className")))
                    .append(el("Status", b.getString("status"))).append(el("ListenNum", String.valueOf(b.getInt("listenNum"))))
                    .append(el("Brief", b.getString("brief"))).append(el("Free", mayListen(r.store, phone, b) ? "1" : "0"))
                    .append(el("ListenPrice", String.valueOf(b.getLong("price"))))
                    .append(el("FreeChapter", String.valueOf(b.getInt("freeChapter"))))
                    .append(el("OrderclassPid", b.getString("channelPid")))
                    .append(el("Classorderprice", String.valueOf(channel.getLong("price"))))
                    .append(el("Classisorder", contains(ireadOrder(r.store, phone).getJSONArray("channels"),
                            b.getString("channelPid")) ? "1" : "0"))
                    .append("</Book><Products>");
            for (JSONObject other : list(r.store.list("ireadBooks"))) {
                if (other.getString("kind").equals(b.getString("kind")) && !other.getString("id").equals(b.getString("id"))) {
                    xml.append(bookProduct(r, other));
                }
            }
            return xml.append("</Products></Response>").toString();
        });
        Backend.api("getIdVoiceList", r -> {
            JSONObject b = find(r.store.list("ireadBooks"), "id", r.param("bookId"));
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Products>");
            for (JSONObject c : b == null ? new ArrayList<JSONObject>() : list(b.getJSONArray("chapters"))) {
                xml.append("<Product>").append(el("ID", c.getString("id"))).append(el("Title", c.getString("name")))
                        .append(el("Announcer", b.getString("announcer"))).append("</Product>");
            }
            return xml.append("</Products></Response>").toString();
        });
        Backend.api("getIdVoice", r -> {
            for (JSONObject b : list(r.store.list("ireadBooks"))) {
                List<JSONObject> chapters = list(b.getJSONArray("chapters"));
                for (int i = 0; i < chapters.size(); i++) {
                    JSONObject c = chapters.get(i);
                    if (c.getString("id").equals(r.param("chapterId"))) {
                        boolean free = i < b.getInt("freeChapter") || mayListen(r.store, owner(r), b);
                        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Chapter>"
                                + el("audioname", c.getString("name")) + el("Cover", cover(r, b))
                                + el("linkurl", "http://" + r.host + "/iread/audio/" + c.getString("id") + ".wav")
                                + el("length", String.valueOf(c.getInt("seconds")))
                                + el("ONID", i > 0 ? chapters.get(i - 1).getString("id") : "0")
                                + el("LastID", i + 1 < chapters.size() ? chapters.get(i + 1).getString("id") : "0")
                                + el("Free", free ? "1" : "0") + el("productorderprice", String.valueOf(b.getLong("price")))
                                + "</Chapter></Response>";
                    }
                }
            }
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response></Response>";
        });
        for (String id : seedChapterIds()) {
            Backend.register("/iread/audio/" + id + ".wav", r -> {
                JSONObject book = bookOfChapter(r.store, id);
                JSONObject chapter = book == null ? null : find(book.getJSONArray("chapters"), "id", id);
                return wav(300 + 40 * (Math.abs(id.hashCode()) % 10), chapter == null ? 1 : chapter.getInt("seconds"));
            });
        }
        Backend.register("/iread/cover", r -> {
            JSONObject b = find(r.store.list("ireadBooks"), "id", r.param("bookId"));
            return AccountApi.picture(b == null ? "iread" : b.getString("cover"), 120, 160);
        });
        Backend.api("getBillBuy", r -> {
            JSONObject a = AccountApi.account(r);
            if (a == null) {
                return AccountApi.noSession();
            }
            JSONObject b = find(r.store.list("ireadBooks"), "id", r.param("bookId"));
            if (b == null) {
                return fail("01", "没有该作品");
            }
            if (b.getLong("price") == 0) {
                return fail("02", "本书完全免费，请放心畅听");
            }
            JSONArray books = ireadOrder(r.store, r.phone()).getJSONArray("books");
            for (JSONObject bought : list(books)) {
                if (bought.getString("id").equals(b.getString("id"))) {
                    return fail("03", "您已购买本书，可以畅听全书");
                }
            }
            books.put(new JSONObject().put("id", b.getString("id")).put("time", now()));
            charge(a, "爱阅读:" + b.getString("title"), b.getLong("price"));
            return envelope("00", "订购成功，您已可以畅听《" + b.getString("title") + "》全书", "");
        });
        Backend.api("getBuyIread", r -> {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><items>");
            for (JSONObject bought : list(ireadOrder(r.store, owner(r)).getJSONArray("books"))) {
                JSONObject b = find(r.store.list("ireadBooks"), "id", bought.getString("id"));
                if (b != null) {
                    xml.append("<item>").append(el("id", b.getString("id"))).append(el("name", b.getString("title")))
                            .append(el("addtime", bought.has("time") ? bought.getString("time") : daysAgo(bought.getInt("daysAgo"))))
                            .append(el("price", String.valueOf(b.getLong("price")))).append(el("cover", cover(r, b)))
                            .append(el("author", b.getString("author"))).append(el("announcer", b.getString("announcer")))
                            .append(el("brief", b.getString("brief"))).append("</item>");
                }
            }
            return xml.append("</items>").toString();
        });
        Backend.api("orderIread", r -> {
            JSONObject a = AccountApi.account(r);
            if (a == null) {
                return AccountApi.noSession();
            }
            String pid = r.param("productId").substring(r.param("productId").lastIndexOf('_') + 1);
            JSONObject channel = r.store.data.getJSONObject("ireadChannels").optJSONObject(pid);
            if (channel == null) {
                return fail("01", "没有该包月产品");
            }
            JSONArray channels = ireadOrder(r.store, r.phone()).getJSONArray("channels");
            boolean ordered = contains(channels, pid);
            if ("1".equals(r.param("orderFlag"))) {
                if (ordered) {
                    return fail("02", "您已订购" + channel.getString("name"));
                }
                channels.put(pid);
                charge(a, "爱阅读包月:" + channel.getString("name"), channel.getLong("price"));
                return envelope("00", "包月订购成功，您可以畅听" + channel.getString("name") + "的所有作品", "");
            }
            if (!ordered) {
                return fail("03", "您没有订购" + channel.getString("name"));
            }
            for (int i = 0; i < channels.length(); i++) {
                if (pid.equals(channels.getString(i))) {
                    channels.remove(i);
                    break;
                }
            }
            return envelope("00", "退订成功", "");
        });

        // ---- flow gifting ----
        Backend.api("checkLiuLiangType", r -> {
            String phone = r.param("phone").trim();
            if (r.store.account(phone) == null) {
                return fail("01", "该号码不是本网用户，不能参与流量转赠");
            }
            return ok(new JSONObject().put("isGive", gifts(r.store, phone).getInt("isOrder") == 1 && active(r.store, phone) ? "1" : "0")
                    .put("isBeGiven", active(r.store, phone) ? "1" : "0"));
        });
        Backend.api("getLLZZInfo", r -> {
            if (r.store.account(r.phone()) == null) {
                return AccountApi.noSession();
            }
            JSONObject rules = r.store.data.getJSONObject("flowGiftRules");
            JSONArray numbers = new JSONArray(), flows = new JSONArray(), times = new JSONArray();
            for (JSONObject g : givenThisMonth(r.store, r.phone())) {
                numbers.put(g.getString("to"));
                flows.put(g.getInt("flow"));
                times.put(g.getString("time"));
            }
            int count = numbers.length();
            return ok(new JSONObject().put("isOrder", gifts(r.store, r.phone()).getInt("isOrder"))
                    .put("totalFlow", givenFlowThisMonth(r.store, r.phone())).put("count", count)
                    .put("leftCount", rules.getInt("maxCount") - count).put("maxZZFlow", rules.getInt("maxZZFlow"))
                    .put("numbers", numbers.toString()).put("flows", flows.toString()).put("createTime", times.toString()));
        });
        Backend.api("nationFlowInfo", r -> {
            JSONObject a = r.store.account(r.phone());
            if (a == null) {
                return AccountApi.noSession();
            }
            double total = 0, left = 0;
            for (JSONObject item : nationalItems(a)) {
                total += item.getDouble("init");
                left += Math.max(0, item.getDouble("init") - AccountApi.used(a, item));
            }
            return ok(new JSONObject().put("total", (int) total).put("left", (int) left));
        });
        Backend.api("liuLiangZZDisc", r -> {
            if (r.store.account(r.phone()) == null) {
                return AccountApi.noSession();
            }
            JSONObject gifts = gifts(r.store, r.phone());
            if (gifts.getInt("isOrder") == 1) {
                return fail("01", "您已开通流量转赠功能");
            }
            gifts.put("isOrder", 1);
            return ok("");
        });
        Backend.api("liuLiangZZ", ServiceApi::giveFlow);
        Backend.api("getSendFlowRanking", r -> {
            if (r.store.account(r.phone()) == null) {
                return AccountApi.noSession();
            }
            int mine = givenFlowThisMonth(r.store, r.phone()), others = 0, below = 0;
            for (Iterator<String> keys = r.store.data.getJSONObject("accounts").keys(); keys.hasNext(); ) {
                String phone = keys.next();
                if (!phone.equals(r.phone())) {
                    others++;
                    below += givenFlowThisMonth(r.store, phone) < mine ? 1 : 0;
                }
            }
            return ok(new JSONObject().put("totalFlow", String.valueOf(mine))
                    .put("percent", (others == 0 ? 100 : below * 100 / others) + "%"));
        });
        Backend.api("llzzIsReceived", r -> {
            String phone = r.param("phone").trim();
            boolean can = r.store.account(phone) != null && active(r.store, phone);
            return envelope("00", can ? "可以接收转赠" : "该号码不能接收转赠", "").put("status", can ? "1" : "0");
        });
        Backend.api("llzzBound", r -> envelope("00", "成功", "").put("list", friends(r.store, r.param("phone").trim())));
        Backend.api("llzzBind", r -> {
            boolean more = friends(r.store, r.param("phone").trim()).length()
                    < r.store.data.getJSONObject("flowGiftRules").getInt("maxFriends");
            return envelope("00", "成功", "").put("status", more ? "1" : "0");
        });
        Backend.api("llzzbinding", r -> {
            if (r.store.account(r.phone()) == null) {
                return AccountApi.noSession();
            }
            String bind = r.param("bindPhone").replaceAll("\\D", "");
            JSONArray friends = friends(r.store, r.phone());
            String result = "00";
            if (bind.equals(r.phone())) {
                result = "不能绑定自己的号码";
            } else if (r.store.account(bind) == null) {
                result = "该号码不是本网用户，不能绑定";
            } else if (friend(friends, bind) >= 0) {
                result = "该号码已是您的亲密好友";
            } else if (friends.length() >= r.store.data.getJSONObject("flowGiftRules").getInt("maxFriends")) {
                result = "亲密好友已达上限";
            } else {
                friends.put(new JSONObject().put("bindPhone", bind).put("bindName", r.param("bindName")));
            }
            return envelope("00", "成功", "").put("result", result);
        });
        Backend.api("llzzunBound", r -> {
            if (r.store.account(r.phone()) == null) {
                return AccountApi.noSession();
            }
            JSONArray friends = friends(r.store, r.phone());
            int index = friend(friends, r.param("bindPhone").trim());
            if (index >= 0) {
                friends.remove(index);
            }
            return envelope("00", "成功", "").put("result", index >= 0 ? "00" : "该号码不是您的亲密好友");
        });
        Backend.api("addQrcodeRecord", r -> {
            if (r.store.account(r.phone()) == null) {
                return AccountApi.noSession();
            }
            int flow = parseInt(r.param("flow"), 0);
            if (flow <= 0) {
                return fail("01", "请填写转赠流量");
            }
            boolean giving = "3".equals(r.param("type")) || "7".equals(r.param("type"));
            if (giving && gifts(r.store, r.phone()).getInt("isOrder") != 1) {
                return fail("02", "您尚未开通流量转赠功能");
            }
            String code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            r.store.list("qrRecords").put(new JSONObject().put("qr_code", code).put("owner", r.phone()).put("flow", flow)
                    .put("type", r.param("type")).put("num", Math.max(1, parseInt(r.param("num"), 1)))
                    .put("min", r.param("min")).put("channel", r.param("channel")).put("takers", new JSONArray())
                    .put("time", now()));
            return ok(new JSONObject().put("qr_code", code));
        });
        Backend.api("ApigetRandom", r -> {
            String phone = r.param("phone").trim();
            if (r.store.account(phone) == null) {
                return fail("01", "该号码不是本网用户");
            }
            AccountApi.newRandom(r.store, phone);
            return ok("");
        });
        Backend.api("AddGPS", r -> {
            if (r.phone().isEmpty()) {
                return AccountApi.noSession();
            }
            objectIn(r.store.data, "gpsPositions").put(r.phone(), new JSONObject().put("latitude", parse(r.param("latitude")))
                    .put("longitude", parse(r.param("longitude"))).put("time", now()));
            return ok("");
        });
        Backend.api("DelGPS", r -> {
            objectIn(r.store.data, "gpsPositions").remove(r.phone());
            return ok("");
        });
        Backend.api("getNearGps", r -> {
            double lat = parse(r.param("latitude")), lon = parse(r.param("longitude")), radius = parse(r.param("radius"));
            JSONObject positions = objectIn(r.store.data, "gpsPositions");
            JSONArray near = new JSONArray();
            for (Iterator<String> keys = positions.keys(); keys.hasNext(); ) {
                String phone = keys.next();
                JSONObject p = positions.getJSONObject(phone);
                if (!phone.equals(r.phone()) && metres(lat, lon, p.getDouble("latitude"), p.getDouble("longitude")) <= radius) {
                    near.put(new JSONObject().put("phone", phone));
                }
            }
            return ok(items(near));
        });
    }

    /**
     * Moves flow (M) from the giver to the receiver: the giver's national allowance shrinks, the
     * receiver gets a national "好友转赠流量" item; within the month's count and flow quota.
     */
    private static Object giveFlow(Backend.Request r) throws Exception {
        Store store = r.store;
        if (store.account(r.phone()) == null) {
            return AccountApi.noSession();
        }
        String type = r.param("type");
        int flow = parseInt(r.param("flow"), 0);
        String giver = r.phone(), receiver = r.param("toPhone").trim();
        JSONObject qr = r.param("qrCode").isEmpty() ? null : find(store.list("qrRecords"), "qr_code", r.param("qrCode"));
        if ("3".equals(type) || "7".equals(type)) {
            if (qr == null) {
                return fail("09", "该二维码已失效");
            }
            giver = qr.getString("owner");
            receiver = r.phone();
            flow = qr.getInt("flow");
            if (receiver.equals(giver)) {
                return fail("12", "不能领取自己赠送的流量");
            }
            if (contains(qr.getJSONArray("takers"), receiver)) {
                return fail("10", "您已领取过该流量");
            }
            if (qr.getJSONArray("takers").length() >= qr.getInt("num")) {
                return fail("11", "流量已被领完");
            }
        }
        if (flow <= 0) {
            return fail("01", "请填写转赠流量");
        }
        if ("0".equals(r.param("verifyType")) && !AccountApi.checkRandom(store, giver, r.param("randomKey"))) {
            return fail("02", "短信验证码错误，请重新输入");
        }
        JSONObject from = store.account(giver);
        if (from == null || gifts(store, giver).getInt("isOrder") != 1) {
            return fail("03", "您尚未开通流量转赠功能");
        }
        if (store.account(receiver) == null || !active(store, receiver) || receiver.equals(giver)) {
            return fail("04", "对方号码不能接受转赠");
        }
        JSONObject rules = store.data.getJSONObject("flowGiftRules");
        if (givenThisMonth(store, giver).size() >= rules.getInt("maxCount")) {
            return fail("05", "本月转赠次数已用完");
        }
        if (givenFlowThisMonth(store, giver) + flow > rules.getInt("maxZZFlow")) {
            return fail("06", "本月累计转赠流量将超过" + rules.getInt("maxZZFlow") + "M");
        }
        List<JSONObject> items = nationalItems(from);
        double left = 0;
        for (JSONObject item : items) {
            left += Math.max(0, item.getDouble("init") - AccountApi.used(from, item));
        }
        if (left < flow) {
            return fail("07", "您的剩余国内流量不足" + flow + "M");
        }
        double rest = flow;
        for (JSONObject item : items) {
            double take = Math.min(rest, Math.max(0, item.getDouble("init") - AccountApi.used(from, item)));
            item.put("init", item.getDouble("init") - take);
            rest -= take;
        }
        JSONObject to = store.account(receiver);
        JSONArray toItems = to.getJSONObject("package").getJSONArray("items");
        JSONObject gift = find(toItems, "code", "LLZZ");
        if (gift == null) {
            gift = new JSONObject().put("code", "LLZZ").put("name", "好友转赠流量").put("type", "0").put("flowType", "1")
                    .put("flowDetailType", "3").put("init", 0).put("carryOverFlag", "0").put("carryValue", "0")
                    .put("useDesc", "好友转赠，全国范围内当月可用").put("status", "1");
            toItems.put(gift);
        }
        gift.put("init", gift.getDouble("init") + flow);
        String time = now();
        gifts(store, giver).getJSONArray("given").put(new JSONObject().put("to", receiver).put("flow", flow)
                .put("type", type).put("time", time));
        gifts(store, receiver).getJSONArray("received").put(new JSONObject().put("from", giver).put("flow", flow)
                .put("type", type).put("time", time));
        if (qr != null) {
            qr.getJSONArray("takers").put(receiver);
        }
        return envelope("00", "成功转赠" + flow + "M流量给" + receiver, "");
    }

    // ---- helpers ----

    private static JSONObject callTransfer(String unlimited, String unresponsion, String busying) throws Exception {
        return new JSONObject().put("unlimited", unlimited).put("unlimitedState", unlimited.isEmpty() ? "0" : "1")
                .put("unresponsion", unresponsion).put("unresponsionState", unresponsion.isEmpty() ? "0" : "1")
                .put("busying", busying).put("busyingState", busying.isEmpty() ? "0" : "1");
    }

    /** Whether op stops the line: broadband 1 resume / 2 stop, other lines 0 resume / 1 stop. */
    private static boolean stopping(JSONObject product, String op) throws Exception {
        return product.getString("type").startsWith("AD") ? "2".equals(op) : "1".equals(op);
    }

    private static JSONObject product(JSONObject a, String number) throws Exception {
        return find(a.getJSONArray("products"), "number", number.trim());
    }

    /** The number's mobile line is in use. */
    private static boolean active(Store store, String phone) throws Exception {
        JSONObject p = product(store.account(phone), phone);
        return p == null || "B0A".equals(p.getString("status"));
    }

    /** Package items of national general flow. */
    private static List<JSONObject> nationalItems(JSONObject a) throws Exception {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : list(a.getJSONObject("package").getJSONArray("items"))) {
            if ("0".equals(item.getString("type")) && "1".equals(item.getString("flowType"))
                    && "3".equals(item.getString("flowDetailType"))) {
                result.add(item);
            }
        }
        return result;
    }

    /** The number's gifting record: isOrder, given, received. */
    private static JSONObject gifts(Store store, String phone) throws Exception {
        JSONObject all = objectIn(store.data, "flowGifts");
        if (!all.has(phone)) {
            all.put(phone, new JSONObject().put("isOrder", 0));
        }
        JSONObject g = all.getJSONObject(phone);
        if (!g.has("given")) {
            g.put("given", new JSONArray());
        }
        if (!g.has("received")) {
            g.put("received", new JSONArray());
        }
        return g;
    }

    private static List<JSONObject> givenThisMonth(Store store, String phone) throws Exception {
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject g : list(gifts(store, phone).getJSONArray("given"))) {
            if (g.getString("time").startsWith(month)) {
                result.add(g);
            }
        }
        return result;
    }

    private static int givenFlowThisMonth(Store store, String phone) throws Exception {
        int sum = 0;
        for (JSONObject g : givenThisMonth(store, phone)) {
            sum += g.getInt("flow");
        }
        return sum;
    }

    private static JSONArray friends(Store store, String phone) throws Exception {
        JSONObject all = objectIn(store.data, "llzzFriends");
        if (!all.has(phone)) {
            all.put(phone, new JSONArray());
        }
        return all.getJSONArray(phone);
    }

    private static int friend(JSONArray friends, String phone) throws Exception {
        for (int i = 0; i < friends.length(); i++) {
            if (friends.getJSONObject(i).getString("bindPhone").equals(phone)) {
                return i;
            }
        }
        return -1;
    }

    /** The number the music and reading calls act for: the session's, or the one they name. */
    private static String owner(Backend.Request r) {
        return r.phone().isEmpty() ? r.param("phone") : r.phone();
    }

    private static JSONObject ringOrder(Store store, String phone) throws Exception {
        JSONObject all = objectIn(store.data, "ringOrders");
        if (!all.has(phone)) {
            all.put(phone, new JSONObject().put("rings", new JSONArray()).put("defaultRing", ""));
        }
        return all.getJSONObject(phone);
    }

    private static JSONObject ringItem(Backend.Request r, JSONObject ring) throws Exception {
        return new JSONObject().put("id", ring.getString("id")).put("name", ring.getString("name"))
                .put("singer", ring.getString("singer")).put("price", String.valueOf(ring.getLong("price")))
                .put("validTime", ring.getString("validTime"))
                .put("picture", "http://" + r.host + "/imusic/singer?singer=" + URLEncoder.encode(ring.getString("singer"), "UTF-8"));
    }

    private static JSONObject ireadOrder(Store store, String phone) throws Exception {
        JSONObject all = objectIn(store.data, "ireadOrders");
        if (!all.has(phone)) {
            all.put(phone, new JSONObject().put("books", new JSONArray()).put("channels", new JSONArray()));
        }
        return all.getJSONObject(phone);
    }

    /** The whole book may be heard: it is free, bought, or its channel is ordered. */
    private static boolean mayListen(Store store, String phone, JSONObject book) throws Exception {
        JSONObject order = ireadOrder(store, phone);
        for (JSONObject bought : list(order.getJSONArray("books"))) {
            if (bought.getString("id").equals(book.getString("id"))) {
                return true;
            }
        }
        return book.getLong("price") == 0 || contains(order.getJSONArray("channels"), book.getString("channelPid"));
    }

    private static JSONObject bookOfChapter(Store store, String chapterId) throws Exception {
        for (JSONObject b : list(store.list("ireadBooks"))) {
            if (find(b.getJSONArray("chapters"), "id", chapterId) != null) {
                return b;
            }
        }
        return null;
    }

    private static String bookProduct(Backend.Request r, JSONObject b) throws Exception {
        return "<Product>" + el("ID", b.getString("id")) + el("Title", b.getString("title")) + el("Cover", cover(r, b))
                + el("Author", b.getString("author")) + el("Announcer", b.getString("announcer"))
                + el("ClassName", b.getString("className")) + "</Product>";
    }

    private static String cover(Backend.Request r, JSONObject b) throws Exception {
        return "http://" + r.host + "/iread/cover?bookId=" + b.getString("id");
    }

    private static String el(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    /** A value-added charge on this month's bill (the account's "zz" records). */
    private static void charge(JSONObject a, String productName, long fen) throws Exception {
        if (fen <= 0) {
            return;
        }
        JSONObject records = a.getJSONObject("records");
        if (!records.has("zz")) {
            records.put("zz", new JSONArray());
        }
        records.getJSONArray("zz").put(new JSONObject().put("date", now()).put("productName", productName).put("fee", fen));
    }

    /** Free booking slots of the order's repair operator on the next three days. */
    private static JSONArray freeSlots(Store store, JSONObject order) throws Exception {
        String operId = order.getString("repairOperId");
        JSONObject oper = store.data.getJSONObject("repairOperators").getJSONObject(operId);
        JSONArray slots = new JSONArray();
        for (int day = 1; day <= 3; day++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, day);
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
            for (JSONObject period : list(store.list("bookingPeriods"))) {
                boolean taken = false;
                for (JSONObject o : list(store.list("installOrders"))) {
                    JSONObject b = o.optJSONObject("booking");
                    taken |= b != null && b.getString("repairOperID").equals(operId) && b.getString("bookingDay").equals(date)
                            && b.getString("periodCode").equals(period.getString("periodCode"));
                }
                if (!taken) {
                    slots.put(new JSONObject().put("bookingDay", date).put("bookingTime", period.getString("bookingTime"))
                            .put("periodCode", period.getString("periodCode")).put("mobilephone", oper.getString("mobilephone"))
                            .put("repairOperName", oper.getString("repairOperName")).put("repairOperID", operId)
                            .put("repairOperType", oper.getString("repairOperType")));
                }
            }
        }
        return slots;
    }

    private static boolean pending(JSONArray links) throws Exception {
        for (JSONObject link : list(links)) {
            if ("5".equals(link.getString("lindState"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject newsState(Backend.Request r) throws Exception {
        JSONObject all = objectIn(r.store.data, "newsState");
        if (!all.has(r.phone())) {
            all.put(r.phone(), new JSONObject().put("read", new JSONArray()).put("deleted", new JSONArray()));
        }
        return all.getJSONObject(r.phone());
    }

    /** addressXML (addr: fn, ln, phAttr: pt, ph) as one entry per phone number. */
    private static JSONArray contacts(String xml) throws Exception {
        JSONArray entries = new JSONArray();
        Matcher addr = Pattern.compile("<addr>(.*?)</addr>", Pattern.DOTALL).matcher(xml);
        while (addr.find()) {
            String fn = tag(addr.group(1), "fn"), ln = tag(addr.group(1), "ln");
            Matcher ph = Pattern.compile("<phAttr>(.*?)</phAttr>", Pattern.DOTALL).matcher(addr.group(1));
            while (ph.find()) {
                entries.put(new JSONObject().put("firstname", fn).put("lastname", ln)
                        .put("phonetype", tag(ph.group(1), "pt")).put("phone", tag(ph.group(1), "ph")));
            }
        }
        return entries;
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return !m.find() ? "" : m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /** A mono 8 kHz 8-bit WAV with a tone of that pitch. */
    private static byte[] wav(int hz, int seconds) throws Exception {
        int rate = 8000, n = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes("US-ASCII"));
        le(out, 36 + n, 4);
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, rate, 4);
        le(out, rate, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.write("data".getBytes("US-ASCII"));
        le(out, n, 4);
        for (int i = 0; i < n; i++) {
            out.write((int) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JSONObject objectIn(JSONObject parent, String key) throws Exception {
        if (!parent.has(key)) {
            parent.put(key, new JSONObject());
        }
        return parent.getJSONObject(key);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws Exception {
        for (JSONObject o : list(array)) {
            if (value.equals(o.optString(key))) {
                return o;
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.getString(i))) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> list(JSONArray array) throws Exception {
        return list(array, JSONObject.class);
    }

    private static <T> List<T> list(JSONArray array, Class<T> type) throws Exception {
        List<T> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(type.cast(array.get(i)));
        }
        return result;
    }

    /** The ids of the seed data's chapters (each has its audio file's path). */
    private static List<String> seedChapterIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (JSONObject b : list(new Store().list("ireadBooks"))) {
                for (JSONObject c : list(b.getJSONArray("chapters"))) {
                    ids.add(c.getString("id"));
                }
            }
        } catch (Exception e) {
            // no seed data: no audio paths
        }
        return ids;
    }

    /** Page (from 1) of size entries. */
    private static JSONArray page(JSONArray all, String page, String size) throws Exception {
        int p = Math.max(1, parseInt(page, 1)), s = Math.max(1, parseInt(size, all.length() + 1));
        return slice(all, String.valueOf((p - 1) * s), String.valueOf(s));
    }

    private static JSONArray slice(JSONArray all, String start, String count) throws Exception {
        int from = Math.max(0, parseInt(start, 0)), n = Math.max(0, parseInt(count, all.length()));
        JSONArray part = new JSONArray();
        for (int i = from; i < all.length() && i < from + n; i++) {
            part.put(all.get(i));
        }
        return part;
    }

    private static boolean within(String time, String from, String to) {
        return (from.isEmpty() || time.compareTo(from) >= 0) && (to.isEmpty() || time.compareTo(to.length() < 14
                ? to + "99999999999999".substring(to.length()) : to) <= 0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** yyyy-MM-dd 10:00:00 that many days back (forward when negative). */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + " 10:00:00";
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
