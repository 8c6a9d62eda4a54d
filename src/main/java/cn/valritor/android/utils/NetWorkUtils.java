/*
 * Asks the ConnectivityManager for the active network and reports whether it is connected;
 * isNetworkAvailable is the same check under another name.
 */
package cn.valritor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connection.
 */
public class NetWorkUtils {

	/** true when a network is connected. */
	public static boolean detect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			// A missing connectivity service counts as offline.
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return detect(context);
	}
}
