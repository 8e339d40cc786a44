package us.melretix.bearing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送开关，保存在 SharedPreferences "bearing_push" 的 "enabled" 里，未设置时为开。
 * reset 清掉保存的状态，回到默认的开。
 */
public class PushManager {

	private static final String SP_NAME = "bearing_push";
	private final SharedPreferences sp;

	public PushManager(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public boolean isEnabled() {
		return sp.getBoolean("enabled", true);
	}

	public void reset() {
		sp.edit().remove("enabled").commit();
	}
}
