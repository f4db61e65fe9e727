/*
 * Reports whether the active network is Wi-Fi or mobile and checks that against a numeric
 * network-type setting. getNetworkState keeps the last result of queryNetworkState in static
 * fields shared by all callers and reuses it for up to 500 ms. isTypeAllowed and isStateAllowed
 * both end in isAllowed, which maps the setting to the required connection.
 */
package com.daltedex.presentation.zip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.presentation.service.PresentationManager;

public class NetworkUtil {

	private static NetworkState cachedState;
	private static long lastQueryTime;

	/**
	 * An unchanging snapshot; a connected network of any other type has both flags false.
	 */
	public static class NetworkState {
		public final boolean wifi;
		public final boolean mobile;

		public NetworkState(boolean wifi, boolean mobile) {
			this.wifi = wifi;
			this.mobile = mobile;
		}
	}

	public static NetworkState getNetworkState() {

		long now = System.currentTimeMillis();

		// Re-query the connectivity state at most every 500 ms
		if (cachedState == null || now - lastQueryTime > 500) {
			cachedState = queryNetworkState();
			lastQueryTime = now;
		}

		return cachedState;
	}

	private static NetworkState queryNetworkState() {
		boolean wifi = false;
		boolean mobile = false;

		ConnectivityManager manager = null;
		try{
			// If the context lookup throws, manager stays null and the result reports no Wi-Fi and
			// no mobile.
			manager = (ConnectivityManager) PresentationManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch(Exception e){

		}

		NetworkInfo info = null;
		if (manager != null) {
			try {
				info = manager.getActiveNetworkInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A missing or disconnected network leaves both flags false, so only setting 4 still
		// passes in isAllowed.
		if (info != null && info.isConnected()) {
			wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
			mobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
		}

		return new NetworkState(wifi, mobile);
	}

	public static boolean isTypeAllowed(int networkType) {
		return isStateAllowed(getNetworkState(), networkType);
	}

	/**
	 * state must not be null, since its fields are read directly.
	 */
	public static boolean isStateAllowed(NetworkState state, int networkType) {
		return isAllowed(state.wifi, state.mobile, networkType);
	}

	// networkType: 4 = always, 3 = wifi or mobile, 1 = wifi only, 2 = mobile only
	public static boolean isAllowed(boolean wifi, boolean mobile, int networkType) {
		// For example, with Wi-Fi only (wifi true, mobile false), setting 3 or 1 returns true,
		// setting 2 returns false, and any value outside 1 to 4 always returns false.
		return networkType == 4 ||
				networkType == 3 && (wifi || mobile) ||
				networkType == 1 && wifi ||
				networkType == 2 && mobile;
	}
}
