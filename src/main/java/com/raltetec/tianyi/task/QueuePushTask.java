/*
 * Reports a list of devices to the server and collects the messages it returns. run expects param
 * to be an ArrayList of Device and params[0] to hold the value sent as imei with every device. It
 * posts {"devices":[...]} to /Message/activity, copies errcode and errmsg into rspCode and
 * rspDesc, stores the parsed News list in resData, and calls the listener in every outcome.
 */
package com.raltetec.tianyi.task;

import com.raltetec.tianyi.bean.Device;
import com.raltetec.tianyi.bean.News;
import com.raltetec.tianyi.controller.Task;
import com.raltetec.tianyi.controller.TaskListener;
import com.raltetec.tianyi.net.HttpData;
import com.raltetec.tianyi.net.HttpDataService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueuePushTask extends Task {
	
	public QueuePushTask(TaskListener _listener) {
		super(_listener);               
	}

	@Override
	public void run() {
		try {
			// 每个设备: imei, uuid, major, minor
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			// If param is null or not a list, this throws; the generic catch then reports the
			// network failure message.
			ArrayList<Device> list = (ArrayList<Device>)param;
			for(int i=0;i<list.size();i++) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("uuid", list.get(i).uuid);
				jsonObj.put("major", list.get(i).major);
				jsonObj.put("minor", list.get(i).minor);
				jsonObj.put("imei", params[0]);
				array.put(jsonObj);
			}
			json.put("devices", array);
			String action = "/Message/activity";
			HttpData httpData = HttpDataService.postRequest(action, json.toString());
			// 处理网络数据
			if (httpData.getByteArray() != null) {
				JSONObject responseJson = new JSONObject(new String(httpData.getByteArray()));
				// 解析返回值
				rspCode = responseJson.optString("errcode");
				rspDesc = responseJson.optString("errmsg");
				resData = parse(responseJson);
			} else {
				fail1();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			fail0();
		} catch (Exception e) {
			e.printStackTrace();
			fail1();
		}finally{
			if(listener != null) {
				listener.onTaskResult(this);
			}
		}
		
	}
	
	// 解析 data.messages 中的消息列表；没有 data 时返回 null
	private ArrayList<News> parse(JSONObject json) throws JSONException {
		// Null when data is absent or not an object, giving a null result; data without a messages
		// array throws instead.
		JSONObject json_data = json.optJSONObject("data");
		if (null != json_data) {
			ArrayList<News> list = new ArrayList<News>();
			JSONArray jsonArray = json_data.getJSONArray("messages");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				News news = new News();
				news.id = jsonObject.getString("push_id");
				news.title = jsonObject.optString("title");
				news.description = jsonObject.getString("description");
				news.url = jsonObject.optString("url");
				news.type = jsonObject.getInt("type");
				list.add(news);
			}
			return list;
		}
		
		return null;
	}

}
