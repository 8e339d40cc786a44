/*
 * Holds a fixed local HTTP API base and the bootstrap page URL built from it.
 */
package com.fenraren.net.broadbandarea;

public class ZhongShuTongUrlUtil {
	
    public static final String LOCAL_API_URL_BASE = "http://203.0.113.37:8090";
    public static final String URL_GET_INIT = LOCAL_API_URL_BASE+"/tybd/bootstrap.html";

}
