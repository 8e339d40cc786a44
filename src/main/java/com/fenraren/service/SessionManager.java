package com.fenraren.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenraren.bean.JsonBean;
import com.fenraren.common.LogEx;
import com.fenraren.net.SaveGdctApi;
import com.fenraren.util.TrackingHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登录用户的会话数据：每个 requestX 在后台依次向服务器查询一项（号码状态、套餐、流量、余额、话费、
 * 通话、短信、积分），SaveGdctApi 把结果存入 user_info；每查完一项广播 HTTP_ON_SERVICE_002，
 * 查询返回的内容放在 "YUEI" 中，页面据此刷新。
 */
public class SessionManager {

	public static final String HTTP_ON_SERVICE_002 = "HTTP_ON_SERVICE_002";
	private static final String TAG = "SessionManager";

	private final Context context;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();

	public SessionManager(Context context) {
		this.context = context.getApplicationContext();
	}

	private interface Request {
		String run(SaveGdctApi api);
	}

	private void request(final String name, final Request request) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String answer = request.run(new SaveGdctApi(context));
					LogEx.d(TAG, name + " done");
					context.sendBroadcast(new Intent(HTTP_ON_SERVICE_002).putExtra("YUEI", answer));
				} catch (Exception e) {
					TrackingHelper.trkExceptionInfo(name, e);
				}
			}
		});
	}

	private static String text(boolean ok) {
		return ok ? "00" : "";
	}

	private static String text(JsonBean bean) {
		return bean == null ? "" : bean.getResponse();
	}

	private String packageUse() {
		SharedPreferences user = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String month = new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
		return new SaveGdctApi(context).getmypackageuseinfo(month, user.getString("userNumber", ""));
	}

	/** 号码状态（user.status） */
	public void requestUserInfo() {
		request("requestUserInfo", new Request() {
			public String run(SaveGdctApi api) {
				api.QueryPersonInfo();
				return "";
			}
		});
	}

	/** 套餐内各项的总量与剩余 */
	public void requestPackageInfo() {
		request("requestPackageInfo", new Request() {
			public String run(SaveGdctApi api) {
				return text(api.SaveapiWDTC());
			}
		});
	}

	/** 本月流量（LLCX_*） */
	public void requestFlowInfo() {
		request("requestFlowInfo", new Request() {
			public String run(SaveGdctApi api) {
				return text(api.SaveapiapiLLCXs());
			}
		});
	}

	/** 余额（info_cxye_new） */
	public void requestBalanceInfo() {
		request("requestBalanceInfo", new Request() {
			public String run(SaveGdctApi api) {
				return text(api.YecxNews());
			}
		});
	}

	/** 本月话费（SSHFCX_*） */
	public void requestCostInfo() {
		request("requestCostInfo", new Request() {
			public String run(SaveGdctApi api) {
				return text(api.SaveapiSSHFCXs());
			}
		});
	}

	/** 本月通话的总量与已用 */
	public void requestVoiceInfo() {
		request("requestVoiceInfo", new Request() {
			public String run(SaveGdctApi api) {
				return packageUse();
			}
		});
	}

	/** 本月短信的总量与已用 */
	public void requestSmsInfo() {
		request("requestSmsInfo", new Request() {
			public String run(SaveGdctApi api) {
				return packageUse();
			}
		});
	}

	/** 积分（JFCX_*） */
	public void requestPointsInfo() {
		request("requestPointsInfo", new Request() {
			public String run(SaveGdctApi api) {
				return text(api.SaveapiJfcx());
			}
		});
	}
}
