/*
 * Thread subclass carrying two public flags, pause and run, for other code to set and read.
 */
package com.fenraren.activity.qualityapplications;

public class ControlThread extends Thread{

	//线程是否暂停
	public boolean _isSleep = false;
	//线程是否运行
	public boolean _isRun = true;
	
}
