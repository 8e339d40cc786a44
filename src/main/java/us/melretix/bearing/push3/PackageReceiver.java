package us.melretix.bearing.push3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import us.melretix.bearing.PushService;

/**
 * 应用订阅（bearing.sub，带 appId 和包名）、退订（bearing.unsub，带包名）和卸载时更新推送配置，
 * 然后按新配置重新订阅。不再注册的主题在收到它的消息时退订（见 PushService.onMessageReceived）。
 */
public class PackageReceiver extends BroadcastReceiver {

	private final PushService service;

	public PackageReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PushConfig config = new PushConfig(service);
		if ("bearing.sub".equals(action)) {
			config.register(intent.getStringExtra("bearing.extra.appid"), intent.getStringExtra("bearing.extra.package"));
		} else if ("bearing.unsub".equals(action)) {
			config.unregister(intent.getStringExtra("bearing.extra.package"));
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			config.unregister(intent.getData().getSchemeSpecificPart());
		}
		if (PushService.currentNetwork != null) {
			service.connect();
		}
	}
}
