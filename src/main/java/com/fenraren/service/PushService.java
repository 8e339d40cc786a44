/*
 * Runs one push request each time it is started with the "com.fenraren.pushservice.push" action,
 * then stops itself. onStart reads the app's versionName and passes it to PushAsyn. PushAsyn calls
 * SaveGdctApi.Push off the main thread and stops the service in onPostExecute, whatever the
 * result. Starts with any other action do nothing.
 */
package com.fenraren.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.fenraren.bean.JsonBean;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

public class PushService extends Service {
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        Log.d("SERVICELOG", "---------onCreate-----------");


    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d("SERVICELOG", "---------onStart-----------");
        try {
            String actionName = intent.getAction();
            // The null check comes first because equals on a null action would throw.
            if (actionName != null && actionName.equals("com.fenraren.pushservice.push")) {

                try {
                    String version = "0";
                    // Flags 0 request only the basic package info for this app's own package,
                    // which includes versionName.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(this.getApplication().getPackageName(), 0);
                    version = pInfo.versionName;
                    // The task runs only when the version lookup succeeds; a NameNotFoundException
                    // skips the request and leaves the service running.
                    new PushAsyn().execute(version);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    TrackingHelper.trkExceptionInfo("onStart", e);
                }

            }
        } catch (Exception ex) {
        	TrackingHelper.trkExceptionInfo("onStart", ex);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * The service is stopped through an Intent naming this class, as an external caller would do.
     */
    private void stopService() {
        stopService(new Intent(this, PushService.class));
    }

    class PushAsyn extends AsyncTask<String, String, JsonBean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JsonBean doInBackground(String... params) {
            // params[0] is the versionName passed to execute in onStart.
            return new SaveGdctApi(mContext).Push(params[0]);
        }

        @Override
        protected void onPostExecute(JsonBean model) {
            // The service stops after each request, including when Push returns null.
            PushService.this.stopService();
        }
    }
}
