package us.melretix.bearing.push3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import us.melretix.bearing.NetworkChangeListener;

/**
 * 网络变化广播：把变化的网络（广播没带时取当前网络）交给监听者。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private final NetworkChangeListener listener;

	public ConnectivityReceiver(NetworkChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		if (info == null) {
			info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		}
		if (info != null) {
			listener.onNetworkChanged(info);
		}
	}
}
