/*
 * Builds the broadband service endpoint URLs by appending path names to a host read from string
 * resources, and reads a client identifier and a configuration key the same way. Every value is
 * fixed when the class is first loaded, through GdctApplication.getInstance(), so that instance
 * must exist before any field here is touched.
 */
package com.fenraren.net.broadbandarea;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;

public class ImproveURL {

    private final static String Main_url = GdctApplication.getInstance().getString(R.string.broadband_host);

    // 程序唯一标识
    public final static String CLIENTID = GdctApplication.getInstance().getString(R.string.broadband_CLIENTID);
    // 配置参数信息
    public final static String CONFIGKEY = GdctApplication.getInstance().getString(R.string.broadband_CONFIGKEY);

    /**
     * No separator is inserted, so the host resource must already end with whatever these paths
     * need.
     */
    public static final String QUERY_ALL_INFO = Main_url+"query";
    public static final String QUERY_ORDER_ABLE_PRODUCTS =	Main_url+"toOrder";
    public static final String MANAGE_PRODUCT_PRODUCTS =	Main_url+"manageProd";
    public static final String USE_PRODUCTS =	Main_url+"useQos";
    public static final String USE_HISTORY =	Main_url+"usedList";
    public static final String ORDER_HISTORY =	Main_url+"queryOrderInfo";
    public static final String USE_HEART_BEAT =	Main_url+"heartbeat";

}
