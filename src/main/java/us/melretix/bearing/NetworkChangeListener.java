package us.melretix.bearing;

import android.net.NetworkInfo;

/**
 * 网络变化的回调，由 ConnectivityReceiver 调用。
 */
public interface NetworkChangeListener {

	void onNetworkChanged(NetworkInfo info);
}
