/*
 * Drives the screen that turns the built-in file-sharing server on and off and shows the address
 * it can be reached at. On each resume the fragment reads ScanManager.networkReady and
 * FileShareServer.isRunning, sets connected and redraws through updateViews, and only in the
 * connected case starts fetchIpAddress. That lookup stores a found address in ipAddress and
 * reports either outcome to ipHandler as MSG_IP_FOUND or MSG_IP_MISSING, so views change on the
 * handler's thread. Button taps go to HttpToggleClickListener, and onDestroy sets a flag that
 * makes later lookups return at once.
 */
package com.telletor.filemaster;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.telletor.common.NetworkUtils;
import com.telletor.common.ScanManager;
import com.telletor.iFileApp.R;
import com.telletor.server.FileShareServer;

import java.util.Timer;
import java.util.TimerTask;

public class HttpTransferFragment extends CommonFragment {

	private Button toggleButton;
	private TextView stateText;
	TextView ipText;
	TextView unconnectedText;
	TextView infoText;
	private ImageView wifiIcon;
	
	/**
	 * Set from onResume and read by updateViews for the labels, colours and icons.
	 */
	boolean connected = true;

	/**
	 * Once true, fetchIpAddress returns at once, so a lookup scheduled on the Timer after
	 * onDestroy neither posts a message nor schedules another task.
	 */
	private boolean destroyed = false;
	
	private AdView adView = null;	
	
	/**
	 * Holds the last address found; fetchIpAddress never clears it, so a failed lookup leaves the
	 * previous value in place.
	 */
	String ipAddress = "0.0.0.0";
	
	/**
	 * What codes ipHandler receives: MSG_IP_FOUND is sent after ipAddress has been stored, and
	 * MSG_IP_MISSING when the lookup returned null or "".
	 */
	protected final int MSG_IP_FOUND = 0;
	protected final int MSG_IP_MISSING = 1;
	
	protected Handler ipHandler = new HttpTransferHandler(this);

	/**
	 * The label, button text, colour, background and Wi-Fi icon follow the connected field. The
	 * visibility of the three help texts follows the isConnected argument: the "unconnected" text
	 * shows and the other two hide, or the reverse. Every shown caller passes connected.
	 */
	void updateViews(boolean isConnected) {
		
		stateText.setText(connected ? getString(R.string.http_connect) : getString(R.string.http_unconnect));
		toggleButton.setText(connected ? getString(R.string.close) : getString(R.string.open));
		toggleButton.setTextColor(connected ? getResources().getColor(R.color.http_helptxt_color) : Color.WHITE);
		toggleButton.setBackgroundResource(connected ? R.drawable.btn_http_close_selector : R.drawable.btn_http_open_selector);
		wifiIcon.setBackgroundResource(connected ? R.drawable.wifi_connect : R.drawable.wifi_unconnect);

		if (!isConnected) {
			unconnectedText.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.INVISIBLE);
			ipText.setVisibility(View.INVISIBLE);
		} else {
			unconnectedText.setVisibility(View.INVISIBLE);
			infoText.setVisibility(View.VISIBLE);
			ipText.setVisibility(View.VISIBLE);
		}
	}
		
	protected final void fetchIpAddress() {
		
		if (destroyed)
        	return;
        
        String localIp = NetworkUtils.getLocalIpAddress();
        if (localIp == null || localIp.length() == 0) {
        	ipHandler.sendEmptyMessage(MSG_IP_MISSING);
        	// retry until an address is available
        	Timer timer = new Timer();
        	TimerTask task = new HttpRefreshTask(this);
        	// Each miss creates a new Timer that fires one task after 500 ms.
        	timer.schedule(task, 500);        	
        }
        else {
        	ipAddress = localIp;
        	// The UI update is posted through ipHandler rather than done here, because a TimerTask
        	// runs on the Timer's own background thread.
        	ipHandler.sendEmptyMessage(MSG_IP_FOUND);
        }
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_httptransfer, container, false);
				
		adView = (AdView)rootView.findViewById(R.id.ad_view);
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}		
		
		stateText = (TextView)rootView.findViewById(R.id.wifi_state_txt);
		unconnectedText = (TextView)rootView.findViewById(R.id.wifi_unconnect_txt);
		infoText = (TextView)rootView.findViewById(R.id.wifi_info_txt);
		ipText = (TextView)rootView.findViewById(R.id.wifi_ip_txt);
		wifiIcon = (ImageView)rootView.findViewById(R.id.wifi_img);		

		toggleButton = (Button)rootView.findViewById(R.id.btn_openorclose);
		// Starts with the unconnected icon; onResume's updateViews sets the real icon.
		wifiIcon.setBackgroundResource(R.drawable.wifi_unconnect);
		
		toggleButton.setOnClickListener(new HttpToggleClickListener(this));
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
				
		// Must run before super.onDestroy so the ad is released while the fragment is still alive.
		if (adView != null)
			adView.destroy();

		destroyed = true;
		
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
		
		this.getActivity().supportInvalidateOptionsMenu();
		// Shows connected only when ScanManager.networkReady is set and the server is running;
		// otherwise no address lookup starts.
		if (ScanManager.networkReady && FileShareServer.isRunning()) {
			connected = true;
			updateViews(connected);
			fetchIpAddress();
		}
		else {
			connected = false;
			updateViews(connected);
		}
	}	
}
