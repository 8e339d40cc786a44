/*
 * Keeps the app's broadband login state in a lazily created singleton over three SharedPreferences
 * stores and the login-account database. Bound-account lookups key on the current phone user
 * number stored in user_info. Broadcasts tell other components about speed-up changes and binding
 * logins. Speed-up product details parsed from an Intent are cached in the static mapProduct, so
 * updateImproveProduct can fill in fields the server left empty. initImproveProductData must
 * therefore run first. stopAllImproveProduct ends speed-up on products that are sped up without
 * auto QoS, by broadcast and by background API calls.
 */
package com.fenraren.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fenraren.app.GdctApplication;
import com.fenraren.bean.LoginAccount;
import com.fenraren.db.DBhelperManager_loginaccount;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.net.broadbandarea.ImproveHeartBeatService;
import com.fenraren.net.broadbandarea.ImproveInfoResponse;
import com.fenraren.net.broadbandarea.ImproveProduct;
import com.fenraren.util.CommonUtil;
import com.fenraren.util.TrackingHelper;

import java.util.HashMap;
import java.util.List;

/***
 * 
 * 宽带管理类，包括登录，app互广播
 * 
 */
public class BroadbandManager {
	/**
	 * 优速状态改变
	 */
	public static final String ACTION_IMPROVE_STATE_CHANGE = "improve.product.state.change";
	/**
	 * 优速操作后的监听广播，用来重新获取数据
	 */
	public static final String ACTION_IMPROVE_SUCCESS = "improve.success";
	/**
	 * 宽带绑定登录广播
	 */
	public static final String ACTION_HOME_BINDING_LOGIN = "broadband.binding.login";
	private static BroadbandManager manager;

	/**
	 * Assigned by getInstance after the constructor runs, so it is only set on an instance
	 * obtained through getInstance.
	 */
	private DBhelperManager_loginaccount dbm_login;

	private Context mContext;
	/**
	 * The broadband_info store holds the user name, IP, open date and only-broadband flag;
	 * appPrefe holds the login type, and user_info holds the phone user number and area code.
	 */
	private SharedPreferences prefe;
	private SharedPreferences appPrefe;

	private static final String _sharedprefe_broadband = "broadband_info";
	private static final int _sharedprefe_broadband_model = Context.MODE_PRIVATE;

	private SharedPreferences user_info;

	private BroadbandManager(Context context) {
		mContext = context;
		prefe = mContext.getSharedPreferences(_sharedprefe_broadband,
				_sharedprefe_broadband_model);
		appPrefe = PreferenceManager.getDefaultSharedPreferences(mContext);
		user_info = mContext.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as an empty string rather than null.
	 */
	private String getString(String Value) {
		return prefe.getString(Value, "");
	}

	/**
	 * Returns whether commit succeeded, so the save is synchronous.
	 */
	private boolean SaveString(String key, String value) {
		return prefe.edit().putString(key, value).commit();
	}

	/**
	 * The application context is used, so the singleton never holds an Activity.
	 */
	public static BroadbandManager getInstance() {
		if (manager == null) {
			manager = new BroadbandManager(GdctApplication.getInstance());
			manager.dbm_login = DBhelperManager_loginaccount.getInstance();
		}
		return manager;
	}

	/**
	 * 
	 * 
	 * @return String 获取当前登录用户名
	 * @throws
	 */
	public String getcurrentLoginPhoneUserName() {
		return user_info.getString("userNumber", "");
	}

	/**
	 * 获取绑定宽带用户账号
	 * 
	 * @return LoginAccount
	 * @throws
	 */
	public LoginAccount getBindingBroadbandAccount() {
		// The database lookup is keyed by the phone user number; an empty number is passed on
		// unchanged.
		final String currentLoginPhoneUserName = getcurrentLoginPhoneUserName();
		return dbm_login.getCurrenBroadbandAccount(currentLoginPhoneUserName);
	}

	/***
	 * 
	 * 
	 * @return boolean是否有绑定宽带登录过
	 * @throws
	 */
	public boolean isBindingAccountLoginInfoNotEmpty() {
		return getBindingBroadbandAccount() != null;
	}

	/***
	 * 
	 * 
	 * @return String 获取已绑定宽带的sesionKey
	 * @throws
	 */
	public String getBindingBroadBandSessionKey() {
		// The lookup runs twice, once for the check and once for the value; null means no bound
		// account.
		return isBindingAccountLoginInfoNotEmpty() ? getBindingBroadbandAccount()
				.getSessionKey() : null;
	}

	/***
	 * 
	 * 
	 * @return String 获取已绑定宽带的imsi
	 * @throws
	 */
	public String getBindingBroadBandImsi() {
		return isBindingAccountLoginInfoNotEmpty() ? getBindingBroadbandAccount()
				.getImsi() : null;
	}

	/**
	 * 更新绑定情况
	 */
	public void updateIsBinding(List<LoginAccount> accounts) {
		if (accounts != null) {
			final String phoneName = getcurrentLoginPhoneUserName();
			for (LoginAccount account : accounts) {
				// An account found locally is marked bound and takes its area code and password
				// from the local record; accounts not found are left as they came.
				LoginAccount localAcc = dbm_login.getBindingBroadbandAccount(
						account.getName(), phoneName);
				if (localAcc != null) {
					account.setIsBinding(true);
					account.setAreaCode(localAcc.getAreaCode());
					account.setPassWord(localAcc.getPassWord());
				}
			}
		}
	}

	/**
	 * 只使用宽带模式
	 * 
	 * @return
	 */
	public boolean isOnlyBroadbandLogin() {
		return prefe.getBoolean("broadbandmode_onlybroadband", false);
	}

	public void setOnlyBroadbandLogin(boolean isOnlyBroadband) {
		prefe.edit().putBoolean("broadbandmode_onlybroadband", isOnlyBroadband)
				.commit();
	}

	/**
	 * 宽带登录
	 * 
	 * @return boolean true 是宽带登陆 false 不是宽带
	 * @throws
	 */
	public boolean isbroadbandLogin() {
		// Only the login type "AD" in the default preferences counts as a broadband login.
		return "AD".equals(appPrefe.getString("logintype", ""));
	}

	/**
	 * 登录宽带名称
	 * 
	 * @return String 登录宽带名称
	 * @throws
	 */
	public String getLoginBroadBandName() {
		// A broadband login uses the stored UserName; otherwise the bound account's name is used,
		// or an empty string when no account is bound.
		return isbroadbandLogin() ? getCurrentUserName()
				: (manager.isBindingAccountLoginInfoNotEmpty() ? manager
						.getBindingBroadbandAccount().getName() : "");
	}

	/**
	 * 
	 * 
	 * @return String 获取当前用户名
	 * @throws
	 */
	public String getCurrentUserName() {
		return getString("UserName");
	}

	/**
	 * 获取当前用户名去掉163or gd
	 * 
	 * @return
	 */
	public String getCurrentUserNameNo163() {
		return CommonUtil.remove163gd(getCurrentUserName());
	}

	/**
	 * 获取当前用户名带163or gd
	 * 
	 * @return
	 */
	public String getCurrentUserNameWidth163() {
		return CommonUtil.add163gd(getCurrentUserName());
	}

	public boolean saveCurrentUserName(String UserName) {
		return SaveString("UserName", UserName);
	}

	public String getPassWord() {
		// Reads the default preferences on each call instead of the broadband_info store.
		return 	PreferenceManager.getDefaultSharedPreferences(mContext).getString("password_op", "");
	}

	public String getIp() {
		return getString("ip");
	}

	public boolean saveIp(String ip) {
		return SaveString("ip", ip);
	}

	/**
	 * 获取当前登录的手机号码所在区域
	 * 
	 * @return String 勘测返回广东省掉
	 * @throws
	 */
	public String getAreaCode() {
		return user_info.getString("areaCode", "");
	}

	public void saveOpendate(String opendate) {
		SaveString("opendate", opendate);
	}

	public String getOpendate() {
		return getString("opendate");
	}

	public void sendImproveSucess() {
		sendBroadcast(ACTION_IMPROVE_SUCCESS);
	}

	/**
	 * 优速组件使用状态改变
	 */
	public void sendImproveProdChange() {
		sendBroadcast(ACTION_IMPROVE_STATE_CHANGE);
	}

	/**
	 * 绑定宽带自动登录
	 */
	public void sendBroadBandAutoLogin() {
		sendBroadcast(ACTION_HOME_BINDING_LOGIN);
	}

	public void sendBroadcast(String action) {
		mContext.sendBroadcast(new Intent(action));
	}

	/**
	 * 初始化优速产品里面提供的数据，需要在使用优速之前初始化，否则针对服务器某些返回有空的的情况下不会显示上，
	 * 
	 * 
	 *            void
	 * @throws
	 */
	public void initImproveProductData(Intent intent) {
		if (intent != null) {
			if (mapProduct == null) {
				mapProduct = new HashMap<String, ImproveProduct>();
			}
			String data = intent.getStringExtra("improveProduct");
			if (!TextUtils.isEmpty(data)) {
				// Records are separated by "~" and fields by "|", which is escaped because split
				// takes a regex; the field order is name, valid date, id, usable time, price.
				final String prodStr[] = data.split("~");
				if (prodStr != null) {
					for (String s : prodStr) {
						final String fields[] = s.split("\\|");
						// Records with fewer than five fields are skipped, and extra fields are
						// ignored. Example: "A|d|P1|t|9" is stored under key P1.
						if (fields != null && fields.length >= 5) {
							final String id = fields[2];
							final ImproveProduct ip = new ImproveProduct();
							ip.setProId(id);
							ip.setProdNameOperate(fields[0]);
							ip.setValidDate(fields[1]);
							ip.setProdCanUseTimeOperate(fields[3]);
							ip.setProdPriceOperate(fields[4]);
							// A later record with the same id overwrites an earlier one, and the
							// map is never cleared, so entries pile up across calls.
							mapProduct.put(id, ip);
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * 辅助作用，用于本地产品数据保存，主要为了服务器返回部分产品详细信息不全。
	 */
	public static HashMap<String, ImproveProduct> mapProduct;// key为proId

	/**
	 * 更新数据,服务器没有给出的情况
	 * 
	 * @param currentProducts
	 *            void
	 * @throws
	 */
	public void updateImproveProduct(List<ImproveProduct> currentProducts) {
		// Does nothing until initImproveProductData has put at least one entry in the map.
		if (currentProducts != null && mapProduct != null
				&& mapProduct.size() > 0) {

			for (ImproveProduct currentPro : currentProducts) {
				try {
					final ImproveProduct localPro = mapProduct.get(currentPro
							.getProId());
					// Products are matched by id, and each non-empty local field overwrites the
					// server's value while empty local fields keep it.
					if (localPro != null) {
						final String setProdNameOperate = localPro
								.getProdNameOperate();
						if (!TextUtils.isEmpty(setProdNameOperate)) {
							currentPro.setProdNameOperate(setProdNameOperate);
						}

						final String vailDate = localPro.getValidDate();
						if (!TextUtils.isEmpty(vailDate)) {
							currentPro.setValidDate(vailDate);
						}

						final String prodCanUseTimeOperate = localPro
								.getProdCanUseTimeOperate();
						if (!TextUtils.isEmpty(prodCanUseTimeOperate)) {
							currentPro
									.setProdCanUseTimeOperate(prodCanUseTimeOperate);
						}

						final String prodPriceOperate = localPro
								.getProdPriceOperate();
						if (!TextUtils.isEmpty(prodPriceOperate)) {
							currentPro.setProdPriceOperate(prodPriceOperate);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					TrackingHelper.trkExceptionInfo("updateImproveProduct", e);
				}
			}
		}

	}

	/**
	 * 停止全部优速正在使用的产品
	 * 
	 * 
	 *            void
	 * @throws
	 */
	public void stopAllImproveProduct(final Context context) {
		if (context != null) {
			try {
				// 如果有使用优速，且是到期自动转非优速的，则停止所有心跳
				final ImproveInfoResponse response = GdctApplication
						.getInstance().getImproveInfoResponse();
				boolean isExitImproveProduct = false;
				if (response != null && response.getImproveProducts() != null) {
					for (ImproveProduct product : response
							.getImproveProducts()) {
						// Only a product that is sped up ("Y") and has no auto QoS ("N")
						// qualifies; one match is enough to send the stop-heartbeat broadcast.
						if ("Y".equals(product.getIsSpeedup())
								&& "N".equals(product.getAutoQosFlag())) {
							isExitImproveProduct = true;
							break;
						}
					}
					if (isExitImproveProduct) {
						// 发送关闭广播
						context.sendBroadcast(new Intent(
								ImproveHeartBeatService.CMD_STOP_ALL_HEART_BEAT));
					}
				}
				final SaveGdctApi api = new SaveGdctApi(context);
				// The user name is read on the calling thread before the worker thread starts.
				final String UserName = getLoginBroadBandName();

				if (response != null && response.getImproveProducts() != null) {
					// The API calls run on a new thread, and each qualifying product gets a usePro
					// call with code "002".
					new Thread(new Runnable() {

						@Override
						public void run() {
							// 关闭全部正在优速产品的优速功能
							for (ImproveProduct product : response
									.getImproveProducts()) {
								if ("Y".equals(product.getIsSpeedup())
										&& "N".equals(product.getAutoQosFlag())) {
									api.usePro(UserName,
											BroadbandManager.this.getIp(),
											product.getProdCode(), "002", "");
								}
							}
						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
