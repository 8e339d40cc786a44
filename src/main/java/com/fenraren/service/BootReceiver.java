/*
 * Listens for boot, shutdown, a refresh action and package install or removal broadcasts, and
 * keeps per-app network byte totals in FlowDao. Index 0 of dao.getMonth() is checked at boot, and
 * index 1 chooses between UpdateFlow and CalcFlow at shutdown. RefreshFlow sets that flag to "0"
 * and CalcFlow sets it back to "1". All three helpers scan installed packages that request
 * INTERNET and read per-uid TrafficStats counters, which count from device boot.
 */
package com.fenraren.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.fenraren.bean.FlowBean;
import com.fenraren.db.FlowDao;
import com.fenraren.util.FlowUtil;
import com.fenraren.util.TrackingHelper;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    /**
     * Both fields are replaced on every onReceive call, so the helpers always use the context and
     * DAO of the broadcast being handled.
     */
    private Context mContext;
    private FlowDao dao;
    @Override
    public void onReceive(Context context, final Intent intent) {
        mContext = context;
        dao=new FlowDao(mContext);
        if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())){//开机
    		 // When the stored value differs from FlowUtil.getTime(), stored rows are deleted and
    		 // the month record is reset with flag "1", so the next shutdown takes the UpdateFlow
    		 // path.
    		 if(!dao.getMonth()[0].equals(FlowUtil.getTime())){
                 dao.deleteFlow();
                 dao.updateMonth(FlowUtil.SetDate(),"1");
             }
    		 // The alarm is scheduled on every boot, whether or not the month record was reset.
    		 FlowUtil.setAlarm(mContext);
        }else if("android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())){//关机

            // A flag of "1" adds current counters to stored sums; any other value subtracts a
            // stored baseline in CalcFlow.
            if(dao.getMonth()[1].equals("1")){
                UpdateFlow();
            }else{
                CalcFlow();
            }

        }else if("com.yy.refresh".equals(intent.getAction())){//刷新
        	RefreshFlow();
        }else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){//卸载
            // Package broadcasts carry a "package:" URI whose scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();
            dao.updateState(packageName,"0");
        }else if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){//安装
            String packageName = intent.getData().getSchemeSpecificPart();
            dao.updateState(packageName,"1");
            if(packageName.equals("com.fenraren")){
                FlowUtil.setAlarm(mContext);
            }

        }
    }

    /**
     * Adds each app's bytes since boot to its stored sum, so totals survive the counter reset at
     * reboot.
     */
    private void UpdateFlow() {
        try {
            List<PackageInfo> packinfos = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS|PackageManager.GET_UNINSTALLED_PACKAGES);
            for(PackageInfo packageInfo :packinfos){
                String[] premissions = packageInfo.requestedPermissions;
                if(premissions != null && premissions.length > 0){
                    for(String premission : premissions){
                        // Only the first INTERNET entry matters; each break leaves just the
                        // permissions loop and moves to the next package.
                        if("android.permission.INTERNET".equals(premission)){
                            int uid = packageInfo.applicationInfo.uid;
                            long rx = TrafficStats.getUidRxBytes(uid);
                            long tx = TrafficStats.getUidTxBytes(uid);
                            // A package is skipped when either direction is zero or negative, even
                            // if the other direction has bytes.
                            if(rx <= 0 || tx <= 0){
                                System.out.println(packageInfo.packageName+"没有产生流量");
                                break;
                            }
                            System.out.println(packageInfo.packageName+"的流量信息:");
                            // For example, rx 3000, tx 1000 and a stored sum of 5000 give 9000,
                            // written as a string.
                            long flowsum=rx+tx+dao.getFlowSum(packageInfo.packageName);

                            dao.insertFlow(packageInfo.packageName,""+flowsum,"0","0","1");
                            break;
                        }
                    }
                }
            }
        }catch (Exception ex) {
        	TrackingHelper.trkExceptionInfo("UpdateFlow", ex);
        }
    }

    /**
     * Stores bytes since boot minus each app's stored baseline, then sets the flag to "1".
     */
    private void CalcFlow() {
        try {
            List<PackageInfo> packinfos = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS|PackageManager.GET_UNINSTALLED_PACKAGES);
            for(PackageInfo packageInfo :packinfos){
                String[] premissions = packageInfo.requestedPermissions;
                if(premissions != null && premissions.length > 0){
                    for(String premission : premissions){
                        if("android.permission.INTERNET".equals(premission)){
                            int uid = packageInfo.applicationInfo.uid;
                            long rx = TrafficStats.getUidRxBytes(uid);
                            long tx = TrafficStats.getUidTxBytes(uid);
                            if(rx <= 0 || tx <= 0){
                                System.out.println(packageInfo.packageName+"没有产生流量");
                                break;
                            }
                            System.out.println(packageInfo.packageName+"的流量信息:");


                                FlowBean  fb = dao.getFlowModel(packageInfo.packageName);
                                if(fb!=null){
                                    // With rx+tx of 9000 and getFlowmonth() of 4000 the stored
                                    // value is 5000; packages with no stored model are not
                                    // written.
                                    long flow = rx+tx-fb.getFlowmonth();
                                    dao.insertFlow(packageInfo.packageName,""+flow,"0","0","1");
                                }

                            break;
                        }
                    }
                }
            }
            // This runs only when the loop finishes without throwing, so the flag stays unchanged
            // on failure.
            dao.updateMonth(FlowUtil.SetDate(),"1");
        }catch (Exception ex) {
        	TrackingHelper.trkExceptionInfo("CalcFlow", ex);
        }

    }

    private void RefreshFlow() {
        try {
            List<PackageInfo> packinfos = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS|PackageManager.GET_UNINSTALLED_PACKAGES);
            for(PackageInfo packageInfo :packinfos){
                String[] premissions = packageInfo.requestedPermissions;
                if(premissions != null && premissions.length > 0){
                    for(String premission : premissions){
                        if("android.permission.INTERNET".equals(premission)){
                            int uid = packageInfo.applicationInfo.uid;
                            long rx = TrafficStats.getUidRxBytes(uid);
                            long tx = TrafficStats.getUidTxBytes(uid);
                            if(rx <= 0 || tx <= 0){
                                System.out.println(packageInfo.packageName+"没有产生流量");
                                break;
                            }
                            System.out.println(packageInfo.packageName+"的流量信息:");
                            // Here rx+tx goes in the fourth argument with "0" as the second,
                            // unlike the shutdown paths, which fill the second.
                            dao.insertFlow(packageInfo.packageName,"0","0",""+(rx+tx),"1");
                            break;
                        }
                    }
                }
            }

            // Flag "0" makes the next shutdown use CalcFlow, which subtracts a stored baseline.
            dao.updateMonth(FlowUtil.SetDate(),"0");

            dao.updateFlow();

        }catch (Exception ex) {
            TrackingHelper.trkExceptionInfo("RefreshFlow", ex);
        }

        // Outside the try, so the alarm is rescheduled even when the scan fails.
        FlowUtil.setAlarm(mContext);



    }
}
