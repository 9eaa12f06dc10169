package com.telletor.filemaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.telletor.common.NetworkUtils;
import com.telletor.common.ScanManager;

import java.util.Locale;

public class WifiWorkReceiver extends BroadcastReceiver {

	private String lastLocalIp = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both connectivity and Wi-Fi state broadcasts are handled the same way, and either may
		// arrive for one change.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
				|| WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
						.getAction())) {
			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI
					&& info.isConnected()) {
				String localIp = NetworkUtils.getLocalIpAddress();
				// Refreshes when the network was not ready or the address prefix changed. While lastLocalIp
				// is empty every address matches it, so only the networkReady flag decides.
				if (!ScanManager.networkReady || !localIp.startsWith(lastLocalIp)) {
					ScanManager.networkReady = true;

					ScanManager.wifiShare.startDiscovery();

					lastLocalIp = localIp;
					ScanManager.hotspotSsid = "";
					NetworkUtils.refreshHotspotSsid();
				}
			} else {
				// An empty local address means disconnected. It clears networkReady so the next
				// connection refreshes.
				if (NetworkUtils.getLocalIpAddress().length() == 0) {
					ScanManager.networkReady = false;
					Log.e("WIFI", "Disconnected");
				} else {
					String localIp = NetworkUtils.getLocalIpAddress();
					if (!ScanManager.networkReady || !localIp.startsWith(lastLocalIp)) {
						ScanManager.networkReady = true;
						ScanManager.wifiShare.startDiscovery();
						lastLocalIp = localIp;

						NetworkUtils.refreshHotspotSsid();
					}
					Log.e("WIFI", "Connected");
				}
			}
		}
		// After a change from the recorded screen language, HomeActivity is brought to the front
		// with the stack above it cleared.
		if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
			if(ScanManager.languageRecordCount>0){
				if (!ScanManager.screenLanguage.equals(Locale.getDefault().getLanguage())) {
					Intent intent1 = new Intent();
					intent1.setClass(context, HomeActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent1);
				}
				}
		}
	}
}
