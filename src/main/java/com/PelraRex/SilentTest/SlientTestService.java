/*
 * Schedules and runs the silent test. onCreate loads the tasks and sets a daily wakeup alarm for
 * each one at its hour plus a device-based delay; each alarm restarts this service with the
 * StartTest action and the task id. It also starts hourly low-power location updates and builds
 * the job runner. onStartCommand lets a task through only if no recent run time is cached for it.
 * tryStartTest starts the job only with network, no running job and a matching province; otherwise
 * it sets pendingStart, and a connectivity-change command or a new location fix retries it.
 */
package com.PelraRex.SilentTest;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvilix.Task.traffic.TaskType;
import com.zenvilix.cache.ExpiringCache;
import com.zenvilix.engine.task.JobTest;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.location.LocationInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class  SlientTestService extends Service
{
	
	private AlarmManager alarmManager;
	/**
	 * Holds every alarm set in onCreate so that onDestroy can cancel them.
	 */
	private List pendingIntents = new ArrayList();
  @Override
  public IBinder onBind(Intent arg0)
  {
    return null;
  }
  
  @Override
  public void onCreate()
  {
    logMessage(getClass().getName(), "onCreate");
    super.onCreate();
    alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

    //获取定时任务启动延迟时间
    logMessage(getClass().getName(), "Config Service!");
    // This alarm type counts time since boot, sleep included, and wakes the device, so start times
    // are added to SystemClock.elapsedRealtime().
    int m_actionFlag = AlarmManager.ELAPSED_REALTIME_WAKEUP;
    
    List tasks = SilentTask.loadTasks(getApplicationContext());
    // With no tasks the service asks to stop; the loop below then sets no alarms, but location
    // updates and the job runner are still set up.
    if (tasks.size() == 0){
    	logMessage(getClass().getName(), "任务为空，stopSelf");
    	stopSelf();
    }
    long randomDelay = 0;
    for(int i = 0; i < tasks.size(); i++){
    	SilentTask task = (SilentTask)tasks.get(i);
    	int taskid = task.taskId;
        int hour = task.hour;
        
        // A duration of zero gives no random delay.
        randomDelay = pickRandomDelay(task.duration);
        
        long  startDelay  =  0;
        // Example: at 10:30 with hour 14 and randomDelay 300,000 (5 minutes), the delay is
        // 300,000 + 12,600,000 = 12,900,000 ms. At 15:30 the difference is negative, and adding
        // 86,400,000 moves the first run to the next day.
        Calendar now = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, hour);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        // Within the task's own hour, the delay counts from now instead of from the start of the
        // hour: with randomDelay 300,000 it is 600,000 ms.
        if(now.get(Calendar.HOUR_OF_DAY) == hour){
        	startDelay = randomDelay + randomDelay;
        }else{
        	startDelay = (randomDelay +  startTime.getTimeInMillis() - now.getTimeInMillis());
        }
        if (now.get(Calendar.HOUR_OF_DAY) > hour){
        	startDelay += 86400000;
        }
        Intent intent = new Intent(getApplicationContext(), SlientTestService.class);
    	intent.putExtra("Silent_Action", "SlientTestService.StartTest");
    	intent.putExtra("Silent_TaskID", taskid);
    	
		// The task id is the request code, so there is one PendingIntent per task;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one, and a later onCreate re-arms
		// the same alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), taskid , intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // After the first run the alarm repeats every 86,400,000 ms, which is one day.
        alarmManager.setRepeating(m_actionFlag, SystemClock.elapsedRealtime() + startDelay, 86400000, pendingIntent);
        pendingIntents.add(pendingIntent);
        
        logMessage(getClass().getName(), "Set Task:" + startDelay);
    }
    
    locationClient = new LocationClient(this.getApplicationContext());
    // The receiver holds this service and writes each fix into locationRecorder.
    locationClient.registerLocationListener(new LocationReceiver(this));
    
    LocationClientOption option = new LocationClientOption();
	
    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式为低功耗
    
    option.setCoorType("bd09ll");//设置返回的定位结果坐标系
    
    option.setScanSpan(3600*1000);//设置发起连续定位请求的间隔
    
    option.setIsNeedAddress(true);//设置需要地址信息
    
    option.setOpenGps(false);//设置不使用gps
    
    option.setIsNeedAddress(true);
    
    locationClient.setLocOption(option);
    
    locationClient.start();
    
    // tryStartTest reads this runner. onCreate finishes before any onStartCommand call, so the
    // runner exists by the time a start is tried.
    testRunner = new JobTest(getApplicationContext(),  handler, TaskType.eSilentTest, "", "", -99);
    
  }
  
  @Override
  public void onDestroy()
  {
    // Cancels exactly the alarms recorded in onCreate; each one is matched by its task id request
    // code.
    for(int i = 0; i < this.pendingIntents.size(); i++){
    	PendingIntent pi = (PendingIntent)this.pendingIntents.get(i);
    	alarmManager.cancel(pi);
    }
    this.pendingIntents.clear();
    if(locationClient != null && locationClient.isStarted())
    {
        locationClient.stop();
    }
    super.onDestroy();
  }
  
  /**
   * Task id of the alarm being served, or -1 for none. It stays set while a start is pending, so a
   * later retry stores the run time under this id.
   */
  private int currentTaskId = -1;
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
	logMessage(getClass().getName(), "onStartCommand");
    if ((intent != null) && (intent.hasExtra("Silent_Action"))){
    	// Every command asks for a fresh fix, and the arrival of that fix can itself retry a
    	// pending start through LocationReceiver.
    	locationClient.requestLocation();
    	String action = intent.getStringExtra("Silent_Action");
    	logMessage(getClass().getName(), "Action:" + action);
    	
    	if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")){
    		if (pendingStart){
    			tryStartTest();
    		}
    	}else if (action.equals("SlientTestService.StartTest")){    		
    		currentTaskId = intent.getIntExtra("Silent_TaskID", -1);
    		boolean canRun = false;
    		int taskId = currentTaskId;
    		String cacheKey = String.valueOf(taskId);
    		String lastTime = ExpiringCache.read(getApplicationContext(), "SilentTest", cacheKey);
    		logMessage(getClass().getName(), String.format("任务运行缓存：%1s，%2s", taskId, lastTime));
    		// The cached run time is written with a 23-hour lifetime. If an entry is still
    		// present, the task runs only when more than a day has passed: a gap of 90,000,000 ms
    		// exceeds 86,400,000.
    		if (lastTime.length() == 0){
    			canRun = true;
    		}else{
    			
    			long last = Long.parseLong(lastTime);
    			long now = new Date().getTime();
    			if ((now - last) > 86400000)
    				canRun = true;
    		}
    		if (canRun){
    			tryStartTest();
    		}
    	}
    }
    return super.onStartCommand(intent, flags, startId);
  }
  
  /**
   * The seeded random value can be negative. When the last 10 characters of the device id parse as
   * a number, they replace it with a non-negative remainder, so a device keeps the same delay for
   * a given duration. The remainder counts minutes and is returned in milliseconds.
   */
  private long pickRandomDelay(int durationMins)
  {
    long randomDelay = 0;
    String deviceId = DeviceInfo.getDeviceId(getApplicationContext());
    // Zero is returned before either modulo, because both would divide by zero.
    if (durationMins == 0) return 0;
    randomDelay = (new Random(SystemClock.uptimeMillis()).nextLong() % durationMins) * 60000L;
    try{
	    // Example: an id ending in 0000001234 with a 60-minute duration gives 1234 % 60 = 34
	    // minutes, which is 2,040,000 ms. An id shorter than 10 characters, or one whose tail is
	    // not a number, is handled by the catch and keeps the seeded value.
	    long i = Long.parseLong(deviceId.substring(deviceId.length()-10, deviceId.length()));
	    
	    randomDelay = (i % durationMins) * 60000L;
	    logMessage(this.getClass().getName(), String.format("i = %1s, max = %2s, r = %3s", i, durationMins, randomDelay));
    }catch (Exception e){
    	e.printStackTrace();
    }

    return randomDelay ;
  }
  
  /**
   * Set whenever a start is refused, and cleared only when a test actually starts.
   */
  protected boolean pendingStart = false;
  private LocationClient locationClient = null;
  public LocationInfo locationRecorder = new LocationInfo();
  protected JobTest testRunner;
  protected final void tryStartTest()
  {    
    boolean networkAvailable = DeviceInfo.isNetworkAvailable(this);
    boolean running = this.testRunner.isRunning();
    // The location check passes only when the last recorded province equals one fixed value.
    boolean locationAvailable = (this.locationRecorder != null) && locationRecorder.province.equals("广东省");
    logMessage(getClass().getName(), "canStartTest");
    logMessage(getClass().getName(), "isNetworkAvaiable = " + networkAvailable);
    logMessage(getClass().getName(), "isRunning = " + running);
    logMessage(getClass().getName(), "isLocationAvaiable = " + locationAvailable);

    if (networkAvailable && !running && locationAvailable)
    {
      pendingStart = false;
      int taskId = this.currentTaskId;
      String cacheKey = String.valueOf(taskId);
      long timeNow = new Date().getTime();
      // The 23-hour lifetime (82,800,000 ms) is shorter than the one-day alarm period, so the
      // entry written now has lapsed by the next day's alarm.
      ExpiringCache.write(getApplicationContext(), "SilentTest", cacheKey, String.valueOf(timeNow), 82800000);
      currentTaskId = -1;
      logMessage(getClass().getName(), "Start Test!");
      DeviceInfo.setSilentFlag(getApplicationContext(), false);
      this.testRunner.startJob();
    }
    else{
    	pendingStart = true;
    }
  }
  
  /**
   * Created when the service object is constructed, before onCreate, so it already exists when the
   * job runner is built.
   */
  private Handler handler = new ServiceHandler(this);
  
  /**
   * Any exception from logging is caught, so a call here never throws to its caller.
   */
  public static void logMessage(String tag, String message){
	    try {
		  Log.i(tag, message);
	    } catch (Exception e) {
              e.printStackTrace();
	    }
  }
}
