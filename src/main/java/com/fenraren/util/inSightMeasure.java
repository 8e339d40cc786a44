package com.fenraren.util;

import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ListIterator;
import java.util.Vector;

/**
 * inSight数据收集相关功能
 *
 */
public class inSightMeasure {
	/**
	 * 追踪目标服务器
	 */
	public String trackServer;
	/**
	 * inSight的VID
	 */
	public String vid;
    /**
     * This list holds the pending hit URLs. Each send rebuilds it from the offline file and then
     * adds the new hit.
     */
    Vector<String> requestList = new Vector<String>();
    /**
     * This flag is set after a failed send. While it is set, hits go to the file instead of the
     * network.
     */
    Boolean offlineStatus = false;
    int offlineCounter = 0;

	/**
	 * 当前而为APP的Application子类，为了方便缓存离线文件
	 */
	public Application currApp;
	/**
	 * currApp must be set before send, because the offline read uses it outside any catch.
	 */
	public String offlineFilename;

	public void send(String eVar1,String eVar2,String eVar3,String eVar4,String eVar5) {

		try
		{
			// Each argument is encoded on its own, so an exception leaves only that argument
			// unencoded.
			eVar1 = encodeArg(eVar1);
			eVar2 = encodeArg(eVar2);
			eVar3 = encodeArg(eVar3);
			eVar4 = encodeArg(eVar4);
			eVar5 = encodeArg(eVar5);
		}
		catch(Exception e)
		{
			
			TrackingHelper.trkExceptionInfo("send", e);
		}

		

		String inSightURL = "http://" + trackServer
				+ "/zag.gif?Log=1&v_jd=1" + "&vid=" + vid + "&eVar1=" + eVar1
				+ "&eVar2=" + eVar2 + "&eVar3=" + eVar3 + "&eVar4=" + eVar4 + "&eVar5=" +eVar5;

		// The offline file is deleted once it has been read. After this point, pending hits exist
		// only in this list until they are sent or written back.
		requestList.clear();
		offlineRequestListRead(currApp); // 拿出离线数据
		requestList.add(inSightURL); // 加入URLlist

		try {

			if (!offlineStatus) { // 如果处于非离线状态，现在就发送
				// Entries are sent in order and removed once sent. A failure on any entry stops the
				// loop, and the catch writes the entries not yet sent to the file.
				ListIterator<String> iter = requestList.listIterator();
				while (iter.hasNext()) {
					String request = iter.next();
					Log.v("URL", request);
					URL inSight = new URL(request);
					// 建立链接
					URLConnection inSightConnect = inSight.openConnection();
					inSightConnect.setConnectTimeout(3000);
					// 接收输入流
					DataInputStream dis = new DataInputStream(
							(inSightConnect.getInputStream()));
					// 读取发送过程遇到的问题
					try {
						dis.readLine();
					} finally {
						dis.close();
					}
					iter.remove();
				}
			} else {
				// The write replaces the file with the old and new hits together. On the fifth
				// offline send the flag is cleared, so the sixth send tries the network again.
				offlineRequestListWrite(currApp);
				offlineCounter++;
				if (offlineCounter >= 5) {
					offlineStatus = false;
					offlineCounter = 0;
				}
			}
		} catch (Exception e) { // 如果发送数据失败。把数据保存到离线列表中。
			TrackingHelper.trkExceptionInfo("send", e);
			offlineRequestListWrite(currApp);
			offlineStatus = true;
			System.out.println(e.toString()+e.getMessage());
		}
	
	}

	private static String encodeArg(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("send", e);
			return value;
		}
	}
	/**
	 * 将APP缓存的离线数据写出到本地文件，在下次启动的时候引用应用
	 * 
	 * @param currApp
	 */
	public void offlineRequestListWrite(Application currApp) {

		// call this function to write the offline request to disk for retrieval
		// later

		offlineFilename = currApp.getCacheDir().getPath();

		if (offlineFilename != null) {

			File offlineFile = null;

			try {
				// FileWriter truncates the file, so after each write it holds exactly the current
				// list, one URL per line.
				offlineFile = new File(offlineFilename, "testfile");
				System.out.println(offlineFile.getAbsolutePath());
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("offlineRequestListWrite", e);
			}

			if (offlineFile != null) {

				try {
					BufferedWriter offlineOut = new BufferedWriter(
							new FileWriter(offlineFile));

					for (int requestNum = 0; requestNum < this.requestList
							.size(); requestNum++) {
						String request = requestList.get(requestNum);
						offlineOut.write(request, 0, request.length());
						offlineOut.newLine();
					}

					offlineOut.close();
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("offlineRequestListWrite", e);
					System.out.println(e.getMessage());
				}
			}
		}
	}

	
	/**
	 * 读取本地离线文件中的请求加入列表，读取后删除该文件
	 * 
	 * @param currApp
	 */
	protected void offlineRequestListRead(Application currApp) {
		// call this function to read the offline request from disk at start of
		// the next session

		offlineFilename = currApp.getCacheDir().getPath();

		if (offlineFilename != null) {
			File offlineFile = null;
			try {
				offlineFile = new File(offlineFilename, "testfile");
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("offlineRequestListRead", e);
			}

			if (offlineFile != null && offlineFile.exists()) {
				try {
					BufferedReader offlineIn = new BufferedReader(
							new FileReader(offlineFile));

					String request;
					while ((request = offlineIn.readLine()) != null) {

						synchronized (requestList) {
							requestList.add(request);

						}

					}

					offlineIn.close();

					// Deleted after reading so the same entries are not loaded again by the next
					// send.
					offlineFile.delete();

				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("offlineRequestListRead", e);
				}
			}
		}
	}
	
	/**
	 * 在读取了离线数据以后，删除本地离线文件
	 * 
	 * @param currApp
	 */
	protected void offlineRequestListDelete(Application currApp) {
		// call this function to delete the offline request list

		offlineFilename = currApp.getCacheDir().getPath();
		if (offlineFilename != null) {
			File offlineFile = null;

			try {
				offlineFile = new File(offlineFilename, "testfile");
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("offlineRequestListDelete", e);
			}

			if (offlineFile != null && offlineFile.exists()) {
				try {
					offlineFile.delete();
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo("offlineRequestListDelete", e);
				}
			}
		}
	}
	/**
	 * 获取当前的IMSI号码
	 * 
	 * @return
	 */
	protected String getDefaultVisitorID() {
		Application currApp = new Application();

		String visitorID = null;

		try {
			// Returns null if getImsi throws.
			visitorID=CommonUtil.getImsi();
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("getDefaultVisitorID", e);
		}
		// CAN OVERRIDE THIS FUNCTION TO SET USE CUSTOM VISITOR IDS
		return visitorID;
	}

}
