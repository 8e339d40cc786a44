package com.fenraren.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenraren.Act_Wap;
import com.fenraren.activity.unionlogin.MainLoginActivity;
import com.fenraren.bean.OperateMenuInfo;
import com.fenraren.bean.TransferInfo;
import com.fenraren.db.DBhelperManager_operatemenu;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * 菜单跳转：按本地菜单表（operatemenu）中的记录打开对应页面。
 * <p>
 * 菜单类型 Type：
 * <ul>
 * <li>"1" 网页：Url 加上 Params 用 Act_Wap 打开；</li>
 * <li>"2" 外部应用：ComponentName 为 "包名;Activity类名"（只有包名时用其启动页）；</li>
 * <li>其它（"3" 本地页面）：ComponentName 为 Activity 的完整类名，Params（JSON 对象）的每一项作为 extra 传入。</li>
 * </ul>
 * IsLogin 为 "1" 的菜单在未登录时先打开登录页（_tag "-1"，extra "TransferInfo"），登录成功后由 LoginNewAsyn 继续跳转。
 * 业务办理的一级菜单（分类 "2"，ParentId "-1"）回到首页的业务办理标签并选中该菜单。
 */
public class MainTransfer {

	private static final String TAG = "MainTransfer";
	/** 业务办理一级菜单的父 id，与 BusinessFragment.rootId 相同 */
	private static final String BUSINESS_ROOT_ID = "-1";
	/** 充缴记录的本地菜单只写了这一个名字，按付费类型分到两个页面 */
	private static final String CHARGE_LOG = "com.fenraren.Act_Charge_Log";

	private Context mContext;
	private DBhelperManager_operatemenu dbm;

	private MainTransfer() {
	}

	/** 每次调用都新建一个，用本次的 Context，跳转从调用方发起。 */
	public static MainTransfer getInstance(Context context) {
		MainTransfer transfer = new MainTransfer();
		transfer.mContext = context;
		transfer.dbm = DBhelperManager_operatemenu.getInstance(context);
		return transfer;
	}

	/**
	 * 按菜单记录跳转。
	 * 
	 * @return 是否发起了跳转（包括先去登录）
	 */
	public boolean toMainTransfer(TransferInfo info) {
		if (info == null || mContext == null) {
			return false;
		}
		LogEx.d(TAG, "toMainTransfer:" + info);
		try {
			if (info.IsLogin() && !CommonUtil.isLogin(mContext)) {
				Intent intent = new Intent(mContext, MainLoginActivity.class);
				intent.putExtra(MainLoginActivity._WINDOW_TYPE, MainLoginActivity.WINDOW_TYPE_PHONE);
				intent.putExtra("_tag", "-1");
				intent.putExtra("TransferInfo", info);
				return start(intent);
			}

			String type = info.getType();
			String componentName = info.getComponentName();
			if ("2".equals(type)) {
				return toExternalApp(componentName);
			}
			if ("1".equals(type) || (TextUtils.isEmpty(componentName) && !TextUtils.isEmpty(info.getUrl()))) {
				return toSimpleWeb(putParamsToUrl(info), info.getName());
			}
			if (TextUtils.isEmpty(componentName)) {
				return false;
			}

			// 业务办理的一级菜单
			OperateMenuInfo menu = info instanceof OperateMenuInfo ? (OperateMenuInfo) info
					: dbm.getAllInfoByComponentName(componentName);
			if (menu != null && "2".equals(menu.getMenuCategory())
					&& BUSINESS_ROOT_ID.equals(menu.getParentId())) {
				Intent intent = new Intent().setClassName(mContext, "com.fenraren.app.Act_base");
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("parentComponentName", componentName);
				return start(intent);
			}

			if (CHARGE_LOG.equals(componentName)) {
				componentName = CommonUtil.isAfterPaidUser(mContext) ? "com.fenraren.Act_Charge_Log2"
						: "com.fenraren.Act_Charge_Log1";
			}
			Intent intent = new Intent();
			intent.setClassName(mContext, componentName);
			if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
				LogEx.e(TAG, "no activity:" + componentName);
				if (!TextUtils.isEmpty(info.getUrl())) {
					return toSimpleWeb(putParamsToUrl(info), info.getName());
				}
				Toast.makeText(mContext, "该功能暂未开放", Toast.LENGTH_SHORT).show();
				return false;
			}
			if (!TextUtils.isEmpty(info.getName())) {
				intent.putExtra("gdzt_headtitle", info.getName());
			}
			if (!TextUtils.isEmpty(info.getUrl())) {
				intent.putExtra("url", info.getUrl());
			}
			putParamsToIntent(info.getParams(), intent);
			return start(intent);
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("toMainTransfer", e);
			return false;
		}
	}

	/** 按菜单编号跳转 */
	public boolean toMainTransferByMenuId(String menuId) {
		if (TextUtils.isEmpty(menuId)) {
			return false;
		}
		return toMainTransfer(dbm.selectFirstByMenuId(menuId));
	}

	/** 按名称在全部菜单中查找并跳转，找不到时返回 false */
	public boolean toAllMenuByName(String name) {
		return toMainTransfer(dbm.getAllInfoByName(name));
	}

	/** 按名称在隐藏菜单（分类 6）中查找并跳转，找不到时返回 false */
	public boolean toHideMenuByName(String name) {
		return toMainTransfer(dbm.getHideByName(name));
	}

	/** 按组件名在隐藏菜单（分类 6）中查找并跳转，找不到时返回 false */
	public boolean toHideMenuByComponentName(String componentName) {
		return toMainTransfer(dbm.getHideInfoByComponentName(componentName));
	}

	/** 用 Act_Wap 打开网页 */
	public boolean toSimpleWeb(String url, String title) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Intent intent = new Intent(mContext, Act_Wap.class);
		intent.putExtra("id", "-1");
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return start(intent);
	}

	/** 单点登录：带上当前用户的登录参数打开网页 */
	public boolean toSinglePointLogin189(String url, String title) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return toSimpleWeb(appendParam(url, loginParams(mContext)), title);
	}

	/**
	 * 拼出菜单的网页地址：Url 后加上 Params（JSON 对象的各项，或已拼好的 "a=b&c=d"）；需要登录的菜单再加上登录参数。
	 * 
	 * @return 没有 Url 时返回 null
	 */
	public static String putParamsToUrl(TransferInfo info) {
		if (info == null || TextUtils.isEmpty(info.getUrl())) {
			return null;
		}
		String url = info.getUrl();
		String params = info.getParams();
		if (!TextUtils.isEmpty(params)) {
			String query = params.trim();
			try {
				if (query.startsWith("{")) {
					JSONObject json = new JSONObject(query);
					StringBuilder sb = new StringBuilder();
					Iterator<String> keys = json.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (sb.length() > 0) {
							sb.append('&');
						}
						sb.append(key).append('=').append(URLEncoder.encode(json.optString(key), "UTF-8"));
					}
					query = sb.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				TrackingHelper.trkExceptionInfo("putParamsToUrl", e);
			}
			url = appendParam(url, query);
		}
		if (info.IsLogin()) {
			url = appendParam(url, loginParams(com.fenraren.app.GdctApplication.getInstance()));
		}
		return url;
	}

	private static String appendParam(String url, String query) {
		if (TextUtils.isEmpty(query)) {
			return url;
		}
		if (query.startsWith("?") || query.startsWith("&")) {
			query = query.substring(1);
		}
		if (!url.contains("?")) {
			return url + "?" + query;
		}
		return url.endsWith("?") || url.endsWith("&") ? url + query : url + "&" + query;
	}

	/** 网页使用的登录参数 */
	private static String loginParams(Context context) {
		SharedPreferences user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences version = context.getSharedPreferences("version", Context.MODE_PRIVATE);
		try {
			return "category=android&v=1.0&channel=3&format=1&imsi="
					+ URLEncoder.encode(version.getString("min", ""), "UTF-8")
					+ "&sessionkey=" + URLEncoder.encode(user.getString("sessid", ""), "UTF-8")
					+ "&usermobile=" + URLEncoder.encode(user.getString("userNumber", ""), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Params 为 JSON 对象时，各项作为字符串 extra */
	private static void putParamsToIntent(String params, Intent intent) {
		if (TextUtils.isEmpty(params) || !params.trim().startsWith("{")) {
			return;
		}
		try {
			JSONObject json = new JSONObject(params);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				intent.putExtra(key, json.optString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("putParamsToIntent", e);
		}
	}

	private boolean toExternalApp(String componentName) {
		if (TextUtils.isEmpty(componentName)) {
			return false;
		}
		String[] parts = componentName.split(";");
		Intent intent;
		if (parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
			intent = new Intent();
			intent.setClassName(parts[0], parts[1]);
		} else {
			intent = mContext.getPackageManager().getLaunchIntentForPackage(parts[0]);
		}
		if (intent == null || mContext.getPackageManager().resolveActivity(intent, 0) == null) {
			Toast.makeText(mContext, "请先安装该应用", Toast.LENGTH_SHORT).show();
			return false;
		}
		return start(intent);
	}

	private boolean start(Intent intent) {
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
		return true;
	}
}
