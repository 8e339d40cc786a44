/*
 * Fetches menu changes since the stored query time in the background, then on the handler thread
 * deletes and inserts rows in the local menu database. When anything changed, it runs the success
 * callback and saves the server's systemDate as the next query time. After every response it marks
 * the manager as updated from the network. It also re-reads the ibeacon switch from a hidden menu
 * entry and calls the application's ibeacon() when the switch flips. qryTime is written in
 * doInBackground and read in onPostExecute.
 */
package com.fenraren.thread;

import android.content.Context;
import android.text.TextUtils;

import com.fenraren.app.GdctApplication;
import com.fenraren.bean.JsonBean;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.bean.TransferInfo;
import com.fenraren.common.LogEx;
import com.fenraren.common.MainTransfer;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.manager.MenuManager;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.PreferencesUtil;
import com.fenraren.util.TrackingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取菜单信息
 */
public class MenuThread extends BaseThreadTask<String, String, JsonBean> {
	public static final String TAG = "Menu";
	private Context mContext;
	private MenuManager menuManager;
	private DBhelperManager_operatemenu dbm;
	private String qryTime;
	private Runnable onMenuUpdateSuccess ;
	
	public MenuThread(Context mContex, Runnable onMenuUpdateSuccess) {
		this.mContext = mContex;
		this.menuManager = MenuManager.getInstance(mContext);
		this.dbm = DBhelperManager_operatemenu.getInstance(mContext);
		this.onMenuUpdateSuccess = onMenuUpdateSuccess ;
	}

	@Override
	protected JsonBean doInBackground(String... params) {
		// Kept in a field because onPostExecute passes it to isNewRequestTime.
		qryTime = menuManager.getQryTime();
		return new SaveGdctApi(mContext).Menu(qryTime);
	}

	@Override
	protected void onPostExecute(JsonBean model) {
		
		try {
			// Any other error code, or a null model, skips straight to the update flag and ibeacon
			// steps.
			if (model != null && "00".equals(model.getErrorcode())) {
				
				JSONObject response = new JSONObject(model.getResponse());
				boolean isEmptyDelete = true;
				boolean isEmptyAdd = true;
				String systemDate = response.optString("systemDate", "");
				JSONArray isEmptyDelteJSONArray = response.optJSONArray("isDeleted");
				
				List<String> isDeleteMenuId = new ArrayList<String>();
				// Entries that are not objects, or that have an empty isDelMenuId, are skipped.
				if (null != isEmptyDelteJSONArray) {
					// 删除本地菜单
					for (int i = 0; i < isEmptyDelteJSONArray.length(); i++) {
						JSONObject temp = isEmptyDelteJSONArray.optJSONObject(i);
						if (null != temp) {
							String idDeleteMenuId = temp.optString("isDelMenuId");
							if(!TextUtils.isEmpty(idDeleteMenuId)){
								isDeleteMenuId.add(idDeleteMenuId);
							}
						}
					}
				}
				isEmptyDelete = isDeleteMenuId.size() <= 0 ? true : false; 
				// Runs even for an empty list, before the insert half is parsed.
				dbm.deleteMenuByMenuId(isDeleteMenuId);
				
				List<OperateMenuInfo> operateMenuList = new ArrayList<OperateMenuInfo>();
				// A missing count throws and skips the rest of this block, the callback and
				// saveQryTime, but deletions already applied stay.
				int count = response.getInt("count");
				if (count > 0) {
					// count only gates the loop, which walks items.length(); a missing field in
					// any item aborts the whole batch, so nothing is inserted.
					JSONArray items = response.getJSONArray("item");
					for (int s = 0; s < items.length(); s++) {
						JSONObject item = items.getJSONObject(s);
						int id = item.getInt("id");
						String name = item.getString("menu_name");
						String componentName = item.getString("componentName");
						String type = item.getString("type");
						String url = item.getString("url");
						String params = item.getString("componentParams");
						String isLogin = item.getString("isLogin");

						String menuId = item.getString("menu_id");
						String parentId = item.getString("parentId");
						String logoUrl = item.getString("logoUrl");
						String menuDesc = item.getString("menuDesc");
						String isNew = item.getString("isNew");
						String isHot = item.getString("isHot");
						String weight = item.getString("weight");
						String menuCategory = item.getString("menuCategory");
						String isFunctionMenu = item.getString("isFunctionMenu");
						String redRemind = "";
						try {

							
							// A local row with redRemind "2" keeps "2": local "2" with server "1"
							// stays "2". Otherwise the server value is used, and a missing field
							// leaves "".
							if (!TextUtils.isEmpty(item.getString("redRemind"))) {
								OperateMenuInfo firstById = dbm.selectFirstByMenuId(menuId);
								if(null!=firstById&&"2".equals(firstById.getRedRemind())){
	                                			redRemind = "2";
	                            		}else{
	                               			 	redRemind = item.getString("redRemind");
	                            		}
								
							}
						} catch (Exception e) {
						}
						boolean isUserAdd = false;
						boolean canDelete = true;
						// Categories "1" and "3" cannot be deleted; isUserAdd is always false for
						// server menus.
						if("1".equals(menuCategory) || "3".equals(menuCategory)){
							canDelete = false;
						}else{
							canDelete = true;
						}
						
						// Items with an empty menuCategory are dropped.
						if(!TextUtils.isEmpty(menuCategory)){
							OperateMenuInfo menuInfo = new OperateMenuInfo(id,
									name, componentName, type, url, params,
									isLogin, menuId, parentId, logoUrl,
									menuDesc, isNew, isHot, weight,
									menuCategory,isFunctionMenu, canDelete, isUserAdd,
									redRemind);
						
							operateMenuList.add(menuInfo);
						}
					}
					if (operateMenuList.size() > 0) {
						isEmptyAdd = false;
						// On a new request time, rows after the default id are cleared before the
						// insert.
						if(menuManager.isNewRequestTime(qryTime)){
							dbm.deleteAfterDetaultId();
						}
						dbm.insert(operateMenuList);
					}
				}else{
					isEmptyAdd = true;
				}
				// No deletions and count 0 leave the query time unchanged, so the next request
				// sends the same qryTime.
				if(!(isEmptyAdd && isEmptyDelete)){
					if (onMenuUpdateSuccess!=null) {
						// Caught on its own so that saveQryTime still runs when the callback
						// throws.
						try {
							onMenuUpdateSuccess.run();
						} catch (Exception e) {
							LogEx.d(TAG, e.toString());
							TrackingHelper.trkExceptionInfo(TAG, e);
						}
					}
					menuManager.saveQryTime(systemDate);
				}
			}
		} catch (Exception e) {
			TrackingHelper.trkExceptionInfo("onPostExecute", e);
			LogEx.d(TAG, e.toString());
		}

		if (null != menuManager) {
			try {
				menuManager.setIsUpdateFromNet(true);
			} catch (Exception e) {
				TrackingHelper.trkExceptionInfo("onPostExecute", e);
				LogEx.d(TAG, e.toString());
			}

		}
		
		// Read before checkIBeacon, which overwrites this preference.
		boolean old_switch=PreferencesUtil.getBoolean("ibeacon", "switch");
		boolean new_switch = checkIBeacon();
		LogEx.d(TAG,"ibeacon old_switch:" + old_switch +";new_switch:"+ new_switch);
		if(old_switch!=new_switch)
		{
			LogEx.d(TAG,"ibeacon changed");
			GdctApplication app = GdctApplication.getInstance();
			app.ibeacon();
		}
	}
	
	// 判断此服务后台返回的数据，如果符合要求，将开关标识存入配置文件
	private boolean checkIBeacon() {
		// Only a hidden entry whose params JSON has "switch" equal to "on" stores true. A missing
		// entry, empty params, another value or any exception stores false.
		try {
			MainTransfer.getInstance(mContext);
			TransferInfo ti = dbm.getHideInfoByComponentName("228");
			if (null != ti) {
				String params = ti.getParams();
				if (!TextUtils.isEmpty(params)) {
					JSONObject OBJ = new JSONObject(params.toString());
						String flagMsg = OBJ.getString("switch");
						if (flagMsg.equals("on")) {
							LogEx.d(TAG,"ibeacon " + flagMsg);
							PreferencesUtil.putBoolean("ibeacon", "switch", true);
							return true;
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PreferencesUtil.putBoolean("ibeacon", "switch", false);
		return false;
	}

}
