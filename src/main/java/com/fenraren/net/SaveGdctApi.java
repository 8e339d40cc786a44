package com.fenraren.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenraren.bean.JsonBean;

import java.net.URLEncoder;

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
            return getRequest(url.toString(), session());
        } catch (Exception e) {
            return null;
        }
    }

    /** send, wrapped in the envelope bean. */
    protected JsonBean sendBean(String method, String... nameValues) {
        return new JsonBean(send(method, nameValues));
    }

    // ---- part 1: session, account, passwords, customer, balance, flow, bills, usage, points, home ----

    // ---- part 2: charging, offers, business, packages, points mall, broadband, app store ----

    // ---- part 3: services, messages, contacts, music and reading, flow gifting, city data ----
}
