package com.zenvilix.engine.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fenraren.R;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskType;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.engine.util.Validator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class NetworkApi {
    /** The engine's server, from the setting engine_service_url (ends with "/"). */
    private static String serviceUrl(Context context) {
        return context.getString(R.string.engine_service_url);
    }

    public static String fetchIp(Context context) {
        String _ip = "";
        List< BasicNameValuePair> nvps= new ArrayList<BasicNameValuePair>();
        try {
            _ip = postForm(serviceUrl(context) + "getIp.action", nvps,5 * 1000, 5 * 60 * 1000);
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
        if(!Validator.isValid(_ip))_ip = "";
        return _ip;
    }

    public static String fetchPlugInfo(Context context) {
        String _packName = "";
        String _appName = "";
        String _version = "";
        String _imei = DeviceInfo.getDeviceId(context);
        String _imsi = DeviceInfo.getImsi(context);

        try {
            _packName = context.getPackageName();
            PackageManager manager = context.getPackageManager();
            if(manager != null) {
                ApplicationInfo applicationInfo = manager.getApplicationInfo(_packName, 0);
                if(applicationInfo != null) {
                    _appName = manager.getApplicationLabel(applicationInfo).toString();
                }
                PackageInfo pakcageInfo = manager.getPackageInfo(_packName, 0);
                if(pakcageInfo != null) {
                    _version = pakcageInfo.versionName;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        int tryCount = 3;
        String responseText = "";
        while(tryCount-- > 0 && responseText.length() < 3) {
            responseText = requestPlugInfo(context, _packName, _appName, _version, _imei, _imsi);
            if(responseText.length() > 3)break;
            if(tryCount > 0) {
                TaskGlobal.sleepQuietly(500);
            }
        }
        return responseText;
    }

    public static String fetchTaskList(Context context,int taskType, String taskPar) {
        String responseText = "";

        String _taskurl = serviceUrl(context) + "getTaskList.action";
        if(TaskGlobal.uid.equals("0")) {
            TaskGlobal.savePluginInfo(context, fetchPlugInfo(context));
        }
        try {
            List<BasicNameValuePair> nvps = new ArrayList();
            nvps.add(new BasicNameValuePair("P1", TaskGlobal.uid));
            nvps.add(new BasicNameValuePair("P2", taskType+""));
            nvps.add(new BasicNameValuePair("P3", taskPar));
            responseText = postForm(_taskurl,nvps,10*1000,10*1000);
            if(responseText.length() < 3)
                responseText = "";
            return responseText;
        }
        catch(Exception e){
            e.printStackTrace();
            responseText = "";
        }

        return responseText;

    }

    public static String uploadResult(Context context, String json, TaskType typeName, int typeId) {
        String ret = "";
        String _uploadUrl = serviceUrl(context) + "upload.action";
        if(json != null && json.length() > 0) {
            String _encryptData = DataCipher.encrypt(json, DataCipher.keys[1]);
            List nvps = new ArrayList();
            nvps.add(new BasicNameValuePair("jsonResult", _encryptData));
            nvps.add(new BasicNameValuePair("jsonLength", _encryptData.length() + ""));
            nvps.add(new BasicNameValuePair("EncryIndex", 1 + ""));
            if(typeName != null && typeName == TaskType.eSignal) {
                nvps.add(new BasicNameValuePair("flag", 1 + ""));
            }
            ret = postForm(_uploadUrl, nvps, 10*1000,10*1000);
        }
        return ret;
    }

    public static String fetchTaskPar(Context context, String ttid, String cityCode, String imei) {
        String responseTxt = "";
        String _taskParUrl = serviceUrl(context) + "TaskPar.action";
        try {
            List nvps = new ArrayList();
            nvps.add(new BasicNameValuePair("ttid", ttid));
            nvps.add(new BasicNameValuePair("city", cityCode));
            nvps.add(new BasicNameValuePair("imei", imei));
            responseTxt = postForm(_taskParUrl,nvps,10*1000,10*1000);
            if(responseTxt == null) {
                responseTxt = "";
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            responseTxt = "";
        }
        return responseTxt;
    }

    private static String requestPlugInfo(Context context, String packName, String appName, String version,
                                          String imeiStr, String imsiStr) {
        String _plugInfo = serviceUrl(context) + "getPlugInfo.action";
        String resposneText = "";
        try {
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            nvps.add(new BasicNameValuePair("packname", URLEncoder.encode(packName)));
            nvps.add(new BasicNameValuePair("appname", URLEncoder.encode(appName)));
            nvps.add(new BasicNameValuePair("version", URLEncoder.encode(version)));
            nvps.add(new BasicNameValuePair("imei", imeiStr));
            nvps.add(new BasicNameValuePair("imsi", imsiStr));
            resposneText = postForm(_plugInfo,nvps,15*1000,15*1000);

        }
        catch(Exception e) {
        }
        return resposneText;
    }

    private static String postForm(String path, List formList, int connOutTime, int readOutTime) {
        return postFormWithCharset(path, formList, connOutTime, readOutTime, "utf8");
    }

    private static String postFormWithCharset(String path, List formList, int connOutTime, int readOutTime, String link) {
        HttpPost httpPost = new HttpPost(path);

        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(formList, "UTF-8");
            httpPost.setEntity(formEntity);
            BasicHttpParams httpParams = new BasicHttpParams(); //PARAMS
            HttpConnectionParams.setConnectionTimeout(httpParams,connOutTime);
            HttpConnectionParams.setSoTimeout(httpParams,readOutTime);
            HttpConnectionParams.setSocketBufferSize(httpParams,2048);
            HttpClientParams.setRedirecting(httpParams,false);
            HttpProtocolParams.setUserAgent(httpParams, String.format("Mozilla/5.0 (Linux; U; Android %1s; app.carrier.example; %2s) DEVICE:%3s %4s", Build.VERSION.RELEASE, "3.20", DeviceInfo.getBrand(), DeviceInfo.getModel()));
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpClient.execute(httpPost); //HTTP POST
            String ret = "";
            if(httpResponse != null) {
                InputStream iStream = httpResponse.getEntity().getContent();
                InputStreamReader iReader = new InputStreamReader(iStream, link);
                BufferedReader bf = new BufferedReader(iReader, 8 * 1024);
                ret = "";
                while(true) {
                    String temp=bf.readLine();
                    if(temp == null) break;
                    ret += temp.trim();
                }
            }
            return ret;
        }catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String fetchSignalPar(Context context) {
        String responseText = "";
        String _urlParas = serviceUrl(context) + "getSignalPar.action";
        try {
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            nvps.add(new BasicNameValuePair("model", DeviceInfo.getModel()));
            nvps.add(new BasicNameValuePair("rom", DeviceInfo.getRom()));
            responseText = postForm(_urlParas, nvps, 10*1000,10*1000);
            return responseText;
        }
        catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String fetchSilentConfig(Context context) {
        String responseText = "";
        String _urlSilent= serviceUrl(context) + "SlientConfig.action";
        try {
            List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
            responseText = postForm(_urlSilent, nvps, 15 * 1000,15 * 1000);
        }
        catch(Exception e) {
            e.printStackTrace();
            responseText = "";
        }
        return responseText;
    }
}
