/*
 * Wraps the device Bluetooth adapter for low-energy use. One shared instance fetches the adapter
 * once through the system Bluetooth service, which happens only on API 18 and above. It then
 * reports whether Bluetooth is on, tries to switch it on, and starts or stops LE scans. Each
 * public call first checks for a missing adapter, so on older systems the calls do nothing or
 * return false. The timed scan posts its stop onto a handler created with the instance.
 */
package com.raltetec.tianyi;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

public class BluetoothUtil {

	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static BluetoothUtil bluetoothUtil;
	private BluetoothAdapter mBluetoothAdapter;
	private Context context;
	//开启蓝牙的请求码
	public static final int REQUEST_ENABLE_BT = 1;
	private Handler mHandler;	//用于延时停止扫描
	
	private BluetoothUtil(Context context){
		this.context = context;
		mHandler = new Handler();
		//BluetoothManager从API 18开始才有
		if (Build.VERSION.SDK_INT >= 18) {
			// On API levels below 18 the adapter stays null, which isSupportBLE and isEnable treat
			// as unsupported and off.
			final BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
	        mBluetoothAdapter =manager.getAdapter();
		}
	}
	
	public static BluetoothUtil getInstance(Context context){
		if (bluetoothUtil == null) {
			bluetoothUtil = new BluetoothUtil(context);
		}
		return bluetoothUtil;
	}
	
	/**
	 * 判断系统是否支持BLE功能
	 * @return
	 */
	private boolean isSupportBLE(){
		PackageManager pm = context.getPackageManager();
		if(pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && mBluetoothAdapter != null){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断蓝牙
	 * @return 蓝牙是否打开
	 */
	public boolean isEnable(){
		return mBluetoothAdapter != null ? mBluetoothAdapter.isEnabled() : false;
	}
	
	/**
	 * 打开蓝牙
	 * @return
	 */
	public boolean openBluetooth(){
		boolean flag = false;
		//判断是否支持打开蓝牙功能
		if(isSupportBLE()){
			flag = true;
			//判断蓝牙是否打开
			if(!mBluetoothAdapter.isEnabled()){
				// If enable() returns false and the context is an Activity, this asks the user
				// through the system enable screen, whose answer returns to that Activity with
				// REQUEST_ENABLE_BT. The method still returns true, which means only that BLE is
				// supported.
				boolean open = mBluetoothAdapter.enable();
				//判断打开蓝牙是否成功
				if((context instanceof Activity) && !open){
					Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		            ((Activity)context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
				}
			}
		}
		return flag;
	}
	
	protected void startLeScan(LeScanCallback mLeScanCallback){
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}
	
	/**
	 * 设置扫描时间扫描，在指定的扫描时间后停止扫描。
	 * @param scanTime 扫描时间
	 * @param mLeScanCallback
	 */
	public void startLeScan(long scanTime,final LeScanCallback mLeScanCallback){
		if (mBluetoothAdapter != null) {
			// The stop is scheduled before the scan starts and uses the same callback. For
			// example, a scanTime of 10000 ends the scan about ten seconds later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
				}
			}, scanTime);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}
	
	public void stopLeScan(LeScanCallback mLeScanCallback){
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

}
