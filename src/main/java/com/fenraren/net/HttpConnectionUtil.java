/*
 * Performs HTTP GET or POST requests with the Apache HttpClient and hands the response body to a
 * callback. syncConnect runs on the current thread: getRequest builds either a POST with a
 * form-encoded body or a GET with the parameters appended to the query string, and the body is
 * read line by line into the result. asyncConnect runs syncConnect on a new thread and posts the
 * result through a Handler, so the callback runs back on the thread that called asyncConnect. The
 * result is null when the status is not 200 or a ClientProtocolException or IOException is caught.
 */
package com.fenraren.net;

import android.os.Handler;
import android.util.Log;

import com.fenraren.util.TrackingHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnectionUtil {
    
    /**
     * Receives the response text, or null when no 200 response body was read.
     */
    public interface  HttpConnectionCallback{
        void execute(String result);
    }
    
    public enum HttpMethod{
        GET, POST;
    }
    
    /**
     * 异步获取http连接
     * @param url
     * @param method 
     * @param callback
     */
    public void asyncConnect(final String url, final HttpMethod method, final HttpConnectionCallback callback){
        // Passes null params, so a POST sends an empty form body and a GET only gets a "?"
        // appended when it has none.
        asyncConnect(url, null, method, callback);
    }
    
    
    /**
     * Blocks on network I/O, and the callback has already run by the time this returns.
     */
    public void syncConnect(final String url, final HttpMethod method, final HttpConnectionCallback callback){
    	syncConnect(url, null, method, callback);
    }
    /**
     * 异步获取http连接
     * @param url
     * @param params
     * @param method
     * @param callback
     */
    public void asyncConnect(final String url, final Map<String, String> params, final HttpMethod method, final HttpConnectionCallback callback){
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The callback later runs on that same thread.
        final Handler handler = new Handler();
        // The inner syncConnect callback runs on the worker thread, so the result is re-posted
        // before the caller's callback sees it.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                syncConnect(url, params, method, new HttpConnectionCallback() {
                    @Override
                    public void execute(final String result) {
                        // Moves delivery onto the thread that created the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.execute(result);
                            }
                        });
                    }
                });
            }
        };
        // Starts a new, unpooled thread on every call and does not wait for it.
        new Thread(run).start();
    }
    
    /**
     * Creates a new client on every call and shuts it down in the finally block.
     */
    public void syncConnect(String url, Map<String, String> params, HttpMethod method, HttpConnectionCallback callback){
        BufferedReader reader = null;
        String result = null;
        HttpClient client = new DefaultHttpClient();
        try{
            HttpUriRequest request = getRequest(url, params, method);
            HttpResponse response = client.execute(request);
            // For any other status the body is not read and result stays null.
            if(response.getStatusLine().getStatusCode() == 200){
                reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));
                StringBuilder sb = new StringBuilder();
                // readLine drops line terminators and lines are joined with no separator, so a
                // body "a\nb" becomes "ab".
                String line = reader.readLine();
                while(line != null){
                    sb.append(line);
                    line = reader.readLine();
                }
                result = sb.toString();
            }
        }catch(ClientProtocolException e){
            TrackingHelper.trkExceptionInfo("syncConnect",e);
			Log.e("HttpConnectionUtil", e.getMessage(), e);
        }catch(IOException e){   
			TrackingHelper.trkExceptionInfo("syncConnect",e);
            Log.e("HttpConnectionUtil", e.getMessage(), e);
        }finally{
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    TrackingHelper.trkExceptionInfo("syncConnect",e);
                }
            }
            client.getConnectionManager().shutdown();
        }

        // Called after the finally block, even after a caught exception (with null); a
        // RuntimeException from getRequest propagates instead, and the callback is skipped.
        callback.execute(result);
    }
    
    
    private HttpUriRequest getRequest(String url, Map<String, String> params, HttpMethod method){
        HttpUriRequest request = null;
        if(method.equals(HttpMethod.POST)){
            List<NameValuePair> listParams = new ArrayList<NameValuePair>();
            if(params != null){
                for(String key : params.keySet()){
                    listParams.add(new BasicNameValuePair(key, params.get(key)));
                }
            }
            
            try {
               UrlEncodedFormEntity entity = new UrlEncodedFormEntity(listParams);
               HttpPost post = new HttpPost(url);
               post.setEntity(entity);
               request = post;
            } catch ( UnsupportedEncodingException e) {
				TrackingHelper.trkExceptionInfo("getRequest",e);
                // Rethrown unchecked, so the checked-exception catch blocks in syncConnect do not
                // handle it.
                throw new RuntimeException(e.getMessage(), e);
            }
            
        }else{
            // For example, "/p" with params {a:"1"} becomes "/p?&a=1", while "/p?x=2" becomes
            // "/p?x=2&a=1".
            if(url.indexOf("?") < 0)
                url += "?";
            if(params != null){
                for(String key : params.keySet()){
                    // Only the value is URL-encoded; the key is appended exactly as given.
                    url += ("&" + key + "=" + URLEncoder.encode(params.get(key)));
                }
            }
            request = new HttpGet(url);
        }
        
        return request;
    }

}
