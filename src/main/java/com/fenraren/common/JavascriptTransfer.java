package com.fenraren.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenraren.R;
import com.fenraren.bean.TransferInfo;
import com.fenraren.util.TrackingHelper;

import org.json.JSONObject;

/**
 * 网页调用原生页面的桥（在 WebView 中注册为 "gdct"）。网页传入的跳转信息与消息的 skipUrl 相同：
 * {"componentName","type","isLogin","componentParams","url"}。网页在自己的线程调用，跳转放到主线程执行。
 * 网页自定的跳转只为本应用网站（web_host）上的页面执行，按菜单编号的跳转只走本地菜单表。
 */
public class JavascriptTransfer {

	private Context mContext;
	private WebView mWebView;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private JavascriptTransfer() {
	}

	/** 每个 WebView 一个桥，跳转前看的是这个 WebView 的页面 */
	public static JavascriptTransfer getInstance(Context context, WebView webView) {
		JavascriptTransfer transfer = new JavascriptTransfer();
		transfer.mContext = context;
		transfer.mWebView = webView;
		return transfer;
	}

	/** 当前页面是否来自本应用网站，在主线程调用 */
	private boolean fromWebHost() {
		String url = mWebView.getUrl();
		return url != null && url.startsWith(mContext.getString(R.string.web_host) + "/");
	}

	/** 按 skipUrl 格式的 JSON 跳转，只为本应用网站上的页面 */
	@JavascriptInterface
	public void toMainTransfer(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			final TransferInfo transferInfo = new TransferInfo();
			transferInfo.setComponentName(jsonObject.optString("componentName"));
			transferInfo.setType(jsonObject.optString("type"));
			transferInfo.setIsLogin(jsonObject.optString("isLogin"));
			transferInfo.setParams(jsonObject.optString("componentParams"));
			transferInfo.setUrl(jsonObject.optString("url"));
			transferInfo.setName(jsonObject.optString("name"));
			final Context context = mContext;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (fromWebHost()) {
						MainTransfer.getInstance(context).toMainTransfer(transferInfo);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			TrackingHelper.trkExceptionInfo("toMainTransfer", e);
		}
	}

	/** 按菜单编号跳转 */
	@JavascriptInterface
	public void toMainTransferByMenuId(final String menuId) {
		final Context context = mContext;
		handler.post(new Runnable() {
			@Override
			public void run() {
				MainTransfer.getInstance(context).toMainTransferByMenuId(menuId);
			}
		});
	}
}
