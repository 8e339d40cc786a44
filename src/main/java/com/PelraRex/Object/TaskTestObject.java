/*
 * Drives a network test job and relays its progress to a TaskMsgCallBack. The constructor builds
 * the shared CellSignalInfo reporter and a JobTest bound to m_hHandler, then registers itself as
 * TaskGlobal.ipProvider. Init registers a StateListener for telephony updates and starts a timer
 * that samples received bytes while the job runs. JobTest and the timer post messages to
 * m_hHandler, which updates m_curTestState, resets TaskGlobal fields and forwards signal, task,
 * job, progress and speed results to the callback. Start runs a job only from the ready or
 * complete state, Stop asks the job to stop, and Close unregisters the listener and cancels the
 * timer.
 */
package com.PelraRex.Object;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.OblaFen.OblaFen;
import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.TaskType;
import com.zenvilix.Task.web.WebTaskResult;
import com.zenvilix.Task.traffic.IpProvider;
import com.zenvilix.Task.traffic.TaskGlobal;
import com.zenvilix.Task.traffic.TaskState;
import com.zenvilix.engine.net.NetworkApi;
import com.zenvilix.device.DeviceInfo;
import com.zenvilix.engine.task.JobTest;
import com.zenvilix.speed.SampleTrimmer;
import com.zenvilix.report.CellSignalInfo;

import java.util.Timer;
import java.util.TimerTask;

public class TaskTestObject implements IpProvider{

	private String TAG = "TaskTestObject";
	
	//callback interface
	TaskMsgCallBack m_cbMsg = null;
	//contexts
	public Context m_contextActivity;
	public Context m_contextApp = null;
	
	//jobTest instance  
	JobTest m_jobTest = null;
	//test module type
	private com.zenvilix.Task.traffic.TaskType m_moduleType = null;
	//floor number
	private int m_nFloor = -99;
	
	private Timer m_timerNetwork;
	
	private StateListener m_listenCellInfo;
	private TelephonyManager m_telMag = null;
	
	private TaskMsgCallBack.MsgSignalInfo m_signalInfo;
	private TaskMsgCallBack.MsgTaskRetult m_taskRet;
	private TaskMsgCallBack.MsgJobResult m_jobRet;
	
	
	/**
	 * Gates Start, which runs a new job only while this is eReady or eComplete; it is written only
	 * through updateTestState.
	 */
	TaskState m_curTestState = TaskState.eReady;  
	
	/**
	 * The timer task (computeSpeed) and the handler (addSpeedSample, and reset on job change)
	 * share this one sampler.
	 */
	SampleTrimmer m_curSpeeInfo = new SampleTrimmer(false);
	/**
	 * Built with the no-argument Handler constructor, so it handles messages on the looper of the
	 * thread that creates this object.
	 */
	Handler m_hHandler = new Handler() {
	    @Override 
	    public void handleMessage(Message msg) {
	    	double dSpeed = 0;
	    	switch (msg.what) {
	        case JobTest.MSG_JOB_FINISH:
	        	TaskGlobal.checkContent=null;
				TaskGlobal.TestDoing = false;
	        	updateTestState(TaskState.eComplete);
	        	// Job totals are sent before the job's copied task list is removed.
	        	onSendJobRet();
	        	//clear jobTest task list
	        	m_jobTest.removeCopiedTasks();
	        	break;
	        case JobTest.MSG_NETCHECKER_DNS:
	        	// The position is passed to updateSignal by the cell listener, so zeroing it
	        	// affects every later signal report.
	        	TaskGlobal.netChecker.latitude = 0;
	        	TaskGlobal.netChecker.longitude = 0;
	        	onSendSignal(TaskGlobal.reporter);
	        	break;
	        case JobTest.MSG_JOB_CHANGE:
	        	// Resets the sampler at every job change before eTesting is reported.
	        	m_curSpeeInfo.reset();
	        	updateTestState(TaskState.eTesting);
	        	break;
	    	case JobTest.MSG_JOB_EXCEPTION:
				TaskGlobal.checkContent = null;
				// The exception text arrives as the message object and must be a String, or the
				// cast throws.
				TaskGlobal.exceptionInfo=(String) msg.obj;
	    		break;
	        case JobTest.MSG_TASK_PROGRESS:
    			if(m_cbMsg!=null) m_cbMsg.onReceveMsg(TaskMsgCallBack.MsgType.eTestProgress, msg.arg1);
	        	break;
	        case JobTest.MSG_TASK_STATE:
	        	// Signal values are re-sent on every task state message; a task result follows
	        	// only when the message carries the task.
	        	onSendSignal(TaskGlobal.reporter);
	        	//now the task is end.
				if(msg.obj!=null){
					AbsTask curTask = (AbsTask)msg.obj;
					onSendTaskRet(curTask);
				}
	        	break;
	        case JobTest.MSG_PING_RESULT:
	            getOutIP(false);
	        	break;
	        // Matches the what value 6 that the speed timer in Init posts with a Double speed; the
	        // value returned by addSpeedSample is delivered to the callback on a new thread.
	        case 6:
	        	if(msg.obj!=null){
					dSpeed = (Double)msg.obj;
					final double dCurSpeed = m_curSpeeInfo.addSpeedSample(dSpeed);
					if(m_cbMsg!=null){
						new Thread(new Runnable() {
							@Override
							public void run() {
								m_cbMsg.onReceveMsg(TaskMsgCallBack.MsgType.eCurSpeed, dCurSpeed);
							}
						}).start();
					} 
	        	}
	        	break;
			default:
	    		break;
	        } 
	    } 
	}; 

	//for get current network speed
	private TimerTask m_recSpeed;
	public TaskTestObject(Context cContext,TaskMsgCallBack cbForMsg){
		
		 
		// Replaces the global reporter, so each new instance discards the signal data gathered by
		// the previous one.
		TaskGlobal.reporter = new CellSignalInfo(cContext);
		m_contextActivity = cContext;
		m_cbMsg = cbForMsg;
		// Falls back to the given context if getApplicationContext throws.
		try{
			m_contextApp = cContext.getApplicationContext();	
		}catch(Exception ex){
			m_contextApp = cContext;
		}
		m_signalInfo = new TaskMsgCallBack.MsgSignalInfo();
		m_taskRet = new TaskMsgCallBack.MsgTaskRetult();
		m_jobRet = new TaskMsgCallBack.MsgJobResult();
		m_moduleType = com.zenvilix.Task.traffic.TaskType.eCQT;
		m_jobTest = new JobTest(m_contextActivity,
				m_hHandler, m_moduleType,"", "", m_nFloor);
		m_telMag =  (TelephonyManager)m_contextApp.getSystemService(Context.TELEPHONY_SERVICE);
		
			// Registers this object as the IP provider before the global fetch runs.
			TaskGlobal.ipProvider = this;	
			TaskGlobal.getOutIp();
	}
	public static TaskTestObject newInstance(Context cContext,TaskMsgCallBack cbForMsg){
		return new TaskTestObject(cContext, cbForMsg);
	}
	
	/**
	 * One MsgSignalInfo is reused for every send, so a callback that keeps it sees its values
	 * overwritten by later signals.
	 */
	final  void onSendSignal(CellSignalInfo reporter ){
		if(m_cbMsg!=null && reporter!=null){
			m_signalInfo.m_strNetwork =     
				DeviceInfo.getNetworkName(m_contextActivity);
			m_signalInfo.m_dRsrp = reporter.rsrp;
			m_signalInfo.m_dRsrq = reporter.rsrq;
			m_signalInfo.m_dSinr = reporter.sinr;
			m_signalInfo.m_dRx3G = reporter.rx3G;
			m_signalInfo.m_dEcio3G = reporter.ecio3G;
			m_signalInfo.m_dSnr = reporter.snr;
			
			m_signalInfo.m_dRx2G = reporter.rx2G;
			m_signalInfo.m_dEcio2G = reporter.ecio2G;
			m_signalInfo.m_dRxGsm = reporter.rxGsm;
			m_cbMsg.onReceveMsg(TaskMsgCallBack.MsgType.eSignal, m_signalInfo);
		}
	}
	
	final void onSendTaskRet(AbsTask curTask){
		if(m_cbMsg!=null && curTask!=null){
			// m_taskRet is likewise one shared object, reinitialised here before each task is
			// copied into it.
			m_taskRet.Init();
			m_taskRet.m_strTaskName = curTask.getTaskName();
			m_taskRet.m_taskType = curTask.taskType;
			AbsTaskResult aTaskRet = curTask.getResult();
			m_taskRet.m_nTestCount = aTaskRet.totalCount;
			m_taskRet.m_nSucCount = aTaskRet.successCount;
			m_taskRet.m_lSumSize = aTaskRet.getTotalDuration();
			m_jobRet.addSize(aTaskRet.getTotalDuration());
			// VIDEO and the four download types record average and max speed and add the average
			// to the job's download speed. WEBSITE reports its single web speed as both average
			// and max. Any other task type sends only name, counts and size.
			switch(curTask.taskType){
			case VIDEO:
				m_taskRet.m_dSpeedAvg = aTaskRet.getAvgSpeed();
				m_taskRet.m_dSpeedMax = aTaskRet.getMaxSpeed();
				m_jobRet.addDownSpeed(aTaskRet.getAvgSpeed());
				break;	
			case WEBSITE:
				// The cast assumes a WEBSITE task returns a WebTaskResult; any other result type
				// throws ClassCastException.
				WebTaskResult wrT = (WebTaskResult)aTaskRet;
				m_taskRet.m_nLinkDelay = (int)wrT.getLinkDelay();
				m_taskRet.m_nOpenDelay = (int)wrT.getOpenDelay();
				m_jobRet.addLinkDelay((int)wrT.getLinkDelay());
				m_jobRet.addOpenDelay((int)wrT.getOpenDelay());
				m_jobRet.addWebSpeed(wrT.getWebSpeed());
				m_taskRet.m_dSpeedAvg = wrT.getWebSpeed();
				m_taskRet.m_dSpeedMax = wrT.getWebSpeed();
				break;	
				
			case FTP_D:
			case HTTP_D:
			case FTP_D_T:
			case HTTP_D_T:
				m_taskRet.m_dSpeedAvg = aTaskRet.getAvgSpeed();
				m_taskRet.m_dSpeedMax = aTaskRet.getMaxSpeed();
				m_jobRet.addDownSpeed(aTaskRet.getAvgSpeed());
				break;	
			
			}
			m_cbMsg.onReceveMsg(TaskMsgCallBack.MsgType.eTaskRet, m_taskRet);
			
		
		}
	}
 final	void updateTestState(TaskState nCUR){
		if(nCUR!=null){
			// The state is stored on the calling thread before the callback thread starts, so an
			// immediate second Start already sees eStarting.
			m_curTestState = nCUR;
			if(m_cbMsg!=null){
				final TaskState stateToSend = nCUR;
				new Thread(new Runnable() {
	
					@Override
					public void run() {
						// Sends the state that was set when this thread was created.
						m_cbMsg.onReceveMsg(TaskMsgCallBack.MsgType.eTestState,stateToSend.name());
					}
				}).start();	
				
			}
		}
	}	 
	
	
 final void onSendJobRet(){
	 
		if(m_cbMsg!=null && m_jobRet!=null){
		 
			m_cbMsg.onReceveMsg(TaskMsgCallBack.MsgType.eJobRet, m_jobRet);
			 
		}
	}
	public void Init(){ 
		if(!OblaFen.IsInit()){
			OblaFen.Init(m_contextActivity);
		}
			
		try{   
			m_curSpeeInfo.reset();
			// The null checks make Init repeatable: the listener and timer are created only once
			// until Close clears them.
			if(m_listenCellInfo==null)
			{
				m_listenCellInfo = new StateListener(this);
		
				TaskGlobal.reporter.sdkVersion = Build.VERSION.SDK_INT;
				// LISTEN_CELL_INFO is requested only from API 17 upward; below that only signal
				// and location updates arrive.
				if(Build.VERSION.SDK_INT <17){
					m_telMag.listen(m_listenCellInfo, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
							| PhoneStateListener.LISTEN_CELL_LOCATION);					
				}else{
					m_telMag.listen(m_listenCellInfo, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
							| PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_CELL_INFO);
				}
			}
			//start speed inter
			if(m_timerNetwork ==null){
				m_timerNetwork = new Timer();
				m_recSpeed = new TimerTask(){
					
					public void run() {
						long times;
						double dSpeed = 0;
						if(m_jobTest.isRunning()){
							
							// This is the app's received byte count; computeSpeed turns it into a
							// speed, and only positive speeds are posted.
							times = TaskGlobal.getAppRxBytes(m_contextApp);
							dSpeed = m_curSpeeInfo.computeSpeed(times);
							if(dSpeed >0)
								m_hHandler.sendMessage(Message.obtain(m_hHandler, 6, dSpeed));
						}
					}
					
				};
				// The first sample runs after 500 ms and then every 33 ms until the timer is
				// cancelled; bytes are read only while the job runs.
				m_timerNetwork.schedule(m_recSpeed, 500, 33);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
			}
	
	public boolean Start(){
		boolean bRet=false;
		
		
		if(!OblaFen.IsInit()){
			OblaFen.Init(m_contextActivity);
		}
		
		// Example: after Start sets eStarting, a second Start returns false until MSG_JOB_FINISH
		// sets eComplete.
		if((m_curTestState == TaskState.eReady) || (m_curTestState == TaskState.eComplete)){
			updateTestState(TaskState.eStarting);
			m_jobRet.Init();
			m_jobTest.startJob();
			bRet = true;
		}
		
		return bRet;
	}
	
	public void Stop(){

		if(m_jobTest!=null)
			m_jobTest.stopJob();
	}
	
	protected void Close(){
		
		if(m_telMag!=null && m_listenCellInfo!=null)
		{
			// LISTEN_NONE stops all callbacks; nulling the fields lets a later Init register and
			// schedule again.
			m_telMag.listen(m_listenCellInfo,PhoneStateListener.LISTEN_NONE);
			m_listenCellInfo = null;
		}
		
		if(m_timerNetwork!=null){
			m_timerNetwork.cancel();
			m_timerNetwork.purge();
			m_timerNetwork = null;
		}
		if(TaskGlobal.taskFlag ==1){
			OblaFen.exit();
		}
	}

	@Override
	public String getOutIP(boolean bNow) {
		
		getOutIPThread strT = new getOutIPThread();

		strT.start();
		// With bNow the caller blocks, polling once a second until the fetch ends. Without it, the
		// method returns whatever the thread has stored so far, possibly still the initial value.
		if(bNow){
			while(!strT.IsFinished()){
				TaskGlobal.sleepQuietly(1000);
			}
		}
		
		return strT.strOutIP;
	}
	@Override
	public CellSignalInfo updateBtsInfo(Context cContext, CellSignalInfo reporter) {

		// Hands back the given reporter unchanged, and getAnteInfoForTask below supplies no data.
		return reporter;
	}
	@Override
	public String getAnteInfoForTask(Context cContext, CellSignalInfo reporter) {
		return null;
	}

	class getOutIPThread extends Thread{
		/**
		 * Both fields are volatile so the thread polling in getOutIP sees the end flag and address
		 * written by this thread.
		 */
		private volatile boolean m_bEnd = false;
		public volatile String strOutIP = "";
		public void run(){
			strOutIP = NetworkApi.fetchIp(m_contextApp);
			m_bEnd = true;
		}
		public boolean IsFinished(){
			return m_bEnd;
		}
	}
}
