/*
 * Part of the backend stand-in (see Backend): the iBeacon push server that com.raltetec.tianyi's
 * QueuePushTask posts to (setting ibeacon_push_host, /ManagerTool). POST /ManagerTool/Message/activity
 * takes {"devices":[{uuid,major,minor,imei}]} and answers {"errcode":"0","data":{"messages":[...]}}
 * with the messages of data/push-beacons.json ("beaconMessages") placed at those beacons; each
 * delivery is kept in "beaconPushes". /ManagerTool/Message/page?push_id= shows a message's page.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

class PushApi {

    static final String PUSH = "/ManagerTool/Message/";

    static void install() {
        Backend.register(PUSH + "activity", PushApi::activity);
        Backend.register(PUSH + "page", PushApi::page);
    }

    static Object activity(Backend.Request r) throws Exception {
        JSONArray devices = new JSONObject(new String(r.body, StandardCharsets.UTF_8)).getJSONArray("devices");
        JSONArray stored = r.store.list("beaconMessages");
        JSONArray messages = new JSONArray();
        for (int d = 0; d < devices.length(); d++) {
            JSONObject device = devices.getJSONObject(d);
            for (int i = 0; i < stored.length(); i++) {
                JSONObject m = stored.getJSONObject(i);
                if (m.getString("uuid").equalsIgnoreCase(device.optString("uuid"))
                        && m.getString("major").equals(device.optString("major"))
                        && m.getString("minor").equals(device.optString("minor"))) {
                    messages.put(new JSONObject().put("push_id", m.getString("push_id")).put("title", m.getString("title"))
                            .put("description", m.getString("description"))
                            .put("url", "http://" + r.host + PUSH + "page?push_id=" + m.getString("push_id"))
                            .put("type", m.getInt("type")));
                    r.store.list("beaconPushes").put(new JSONObject().put("push_id", m.getString("push_id"))
                            .put("imei", device.optString("imei")));
                }
            }
        }
        return new JSONObject().put("errcode", "0").put("errmsg", "").put("data", new JSONObject().put("messages", messages));
    }

    static Object page(Backend.Request r) throws Exception {
        JSONArray stored = r.store.list("beaconMessages");
        for (int i = 0; i < stored.length(); i++) {
            JSONObject m = stored.getJSONObject(i);
            if (m.getString("push_id").equals(r.param("push_id"))) {
                return ("<html><head><meta charset=\"utf-8\"></head><body><h3>" + m.getString("title") + "</h3><p>"
                        + m.getString("description") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        return "<html><body>活动不存在</body></html>".getBytes(StandardCharsets.UTF_8);
    }
}
