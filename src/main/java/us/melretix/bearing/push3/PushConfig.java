package us.melretix.bearing.push3;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 推送配置：每个应用以它的 appId 作为订阅主题，保存在 SharedPreferences "bearing_push_config"
 * 里（主题 -> 包名）。
 */
public class PushConfig {

	private static final String SP_NAME = "bearing_push_config";
	private final SharedPreferences sp;

	public PushConfig(Context context) {
		sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public String[] getTopics() {
		return sp.getAll().keySet().toArray(new String[0]);
	}

	public void register(String appId, String pkg) {
		sp.edit().putString(appId, pkg).commit();
	}

	/** 去掉一个应用的全部主题 */
	public void unregister(String pkg) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			if (entry.getValue().equals(pkg)) {
				editor.remove(entry.getKey());
			}
		}
		editor.commit();
	}

	/** 主题对应的包名，没有注册时为 null */
	public String findPackage(String topic) {
		return sp.getString(topic, null);
	}
}
