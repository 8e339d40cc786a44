/*
 * Performs HTTP GET requests and returns the response body as a string, using settings read from
 * the application's string resources. The shorter getRequest overloads fill in defaults (an empty
 * Seeid header, no timeout, a new DefaultHttpClient) and all end in the four-argument version.
 * That version sends the request with User-Agent and Seeid headers and reads the body through
 * retrieveInputStream. Failures are logged and tracked, and the method then returns null instead
 * of throwing.
 */
package com.fenraren.net;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;
import com.fenraren.common.LogEx;
import com.fenraren.util.TrackingHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HTTP;

public class GdctApi
{

    private static final String TAG = "API";
    /**
     * Every static string is read through GdctApplication.getInstance() during class
     * initialisation. The application instance must therefore exist before any member of this
     * class is first used.
     */
    public static final String myset = GdctApplication.getInstance().getString(R.string.myset);
    public static final String SHOPURL = GdctApplication.getInstance().getString(R.string.shop_url);

    public static final String portversion = GdctApplication.getInstance().getString(R.string.portversion), portname = GdctApplication.getInstance().getString(R.string.portname), urlFileUploadhost = GdctApplication.getInstance().getString(R.string.urlFileUploadhost), urlhost = GdctApplication.getInstance().getString(R.string.porthost), portpwd = GdctApplication.getInstance().getString(R.string.portpwd),
            ImageCodeUrl = GdctApplication.getInstance().getString(R.string.ImageCodeUrl);

    private static final String USER_AGENT = GdctApplication.getInstance().getString(R.string.agent);
    /**
     * Passing this value as timeOut leaves the client's timeout parameters untouched.
     */
    public final static int NotTimeOut = -1;
    
    /**
     * A new client is built on each call, so no connections or cookies carry over between requests
     * made through this overload.
     */
    protected static String getRequest(String urlString, String seeid, int timeOut) throws Exception {
        return getRequest(urlString, seeid, new DefaultHttpClient(new BasicHttpParams()), timeOut);
    }

    protected static String getRequest(String urlString, String seeid) throws Exception {
        return getRequest(urlString, seeid, -1);
    }

    public static String getRequest(String urlString) throws Exception {
        return getRequest(urlString, "");
    }

    public static String getRequest(String urlString, int timeOut) throws Exception {
        return getRequest(urlString, "", timeOut);
    }

    protected static String getRequest(String urlString, String seeid, DefaultHttpClient httpclient,int timeOut) throws Exception {

        String retStr = null;
        HttpGet getMethod = new HttpGet(urlString);
        // 添加参数
        if(-1!=timeOut){
        	getMethod.getParams().setParameter("http.connection.timeout", timeOut/2);
        	getMethod.getParams().setParameter("http.socket.timeout", timeOut);
        }
        LogEx.cd(TAG, "do the getRequest,url=" + urlString);
        // 执行请求
        try {
            getMethod.setHeader("User-Agent", USER_AGENT);
            getMethod.setHeader("Seeid", seeid);
            // The status code is only logged, so the body of a non-2xx response is still returned
            // like a successful one.
            HttpResponse r = httpclient.execute(getMethod);
            int statusCode = r.getStatusLine().getStatusCode();
            LogEx.cd(TAG, "statuscode = " + statusCode);
            HttpEntity rentity = r.getEntity();
            retStr = retrieveInputStream(rentity);
        } catch (Exception e) {
            // Any exception, including a timeout, is caught here, so callers see null rather than
            // an error.
            TrackingHelper.trkExceptionInfo("getRequest", e);
            LogEx.cd(TAG, e.toString());
        } finally {
            // The abort in finally runs after the body has been read or after a failure, so the
            // connection is released either way.
            getMethod.abort();
        }
        return retStr;
    }

    /**
     * Decodes the whole body as UTF-8, whatever charset the response declares. On an I/O error
     * while reading, null is returned.
     */
    protected static String retrieveInputStream(HttpEntity httpEntity) {
        Long templength = httpEntity.getContentLength();
        int length = ((int) httpEntity.getContentLength());
        // An unknown length (-1) or anything above 10000 gives a 10000-char buffer. A declared 250
        // gives 250. The buffer only sizes each read; the loop still reads the whole body.
        if (length < 0 || length > 10000) {
            length = 10000;
        }
        StringBuffer stringBuffer = new StringBuffer(length);
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(httpEntity.getContent(), HTTP.UTF_8);
            char buffer[] = new char[length];
            int count;
            // A declared length of 0 gives a zero-size buffer, so read returns 0 at once and an
            // empty string is returned.
            while ((count = inputStreamReader.read(buffer, 0, length)) > 0) {
                stringBuffer.append(buffer, 0, count);
            }

        } catch (UnsupportedEncodingException e) {
            TrackingHelper.trkExceptionInfo("retrieveInputStream", e);
            LogEx.e(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            // Unlike the IOException case below, these two exceptions fall through to return
            // whatever text was appended before the failure.
            TrackingHelper.trkExceptionInfo("retrieveInputStream", e);
            LogEx.e(TAG, e.getMessage());
        } catch (IOException e) {
            TrackingHelper.trkExceptionInfo("retrieveInputStream", e);
            LogEx.e(TAG, e.getMessage());
            return null;
        }
        return stringBuffer.toString();
    }

}
