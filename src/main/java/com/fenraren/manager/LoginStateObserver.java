/*
 * Keeps a static list of IUpdateObserver instances and broadcasts login-state changes to them. The
 * list is created on the first non-null add, and each notify method iterates it in registration
 * order and does nothing before that. notifyAllObserver calls requestData and then updateView on
 * each observer, catching and reporting each failure on its own so that one failing observer does
 * not stop the rest.
 */
package com.fenraren.manager;

import com.fenraren.listener.IUpdateObserver;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

public final class LoginStateObserver {

	private static List<IUpdateObserver> observers;

	private LoginStateObserver() {
	}
	
	public static void addObserver(IUpdateObserver iUpdateObserver) {
		if (observers == null && iUpdateObserver != null)
			observers = new ArrayList<IUpdateObserver>();
		observers.add(iUpdateObserver);
	}
	
	public static void removeObserver(IUpdateObserver iUpdateObserver) {
		if (observers != null && iUpdateObserver != null)
			observers.remove(iUpdateObserver);
	}
	
	public static void notifyAllObserverUpdateView() {
		if (observers != null) {
			// No exception handling here, unlike notifyAllObserver: an exception from one observer
			// propagates and skips the remaining observers.
			for (IUpdateObserver iUpdateObserver : observers) {
				iUpdateObserver.updateView();
			}
		}
	}
	
	public static void notifyAllObserverRequsetData() {
		if (observers != null) {
			for (IUpdateObserver iUpdateObserver : observers) {
				iUpdateObserver.requestData();
			}
		}
	}
	
	/**
	 * 通知所有观察者请求数据并更新界面
	 */
	public static void notifyAllObserver() {
		if (observers != null) {
			for (IUpdateObserver iUpdateObserver : observers) {
				try {
					iUpdateObserver.requestData();
				} catch (Exception e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("notifyAllObserver", e);
				}
				try {
					iUpdateObserver.updateView();
				} catch (Exception e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("notifyAllObserver", e);
				}
			}
		}
	}
	
}
