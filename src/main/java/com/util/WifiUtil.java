package com.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.teanacloud.DMCApplication;

import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

	private WifiManager mWifiManager;

	public WifiUtil() {
		mWifiManager = (WifiManager) DMCApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/** A copy of the latest scan, which callers may filter and sort; never null. */
	public List<ScanResult> getWifiList() {
		List<ScanResult> results = mWifiManager.getScanResults();
		return results == null ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(results);
	}

	public WifiInfo getConnWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/** The scanned SSIDs that contain any of names, ignoring case, each once, in scan order. */
	public List<String> getContainSSIDsList(String[] names) {
		List<String> ssids = new ArrayList<String>();
		for (ScanResult result : getWifiList()) {
			if (result.SSID == null || ssids.contains(result.SSID)) {
				continue;
			}
			for (String name : names) {
				if (result.SSID.toLowerCase().contains(name.toLowerCase())) {
					ssids.add(result.SSID);
					break;
				}
			}
		}
		return ssids;
	}

	/** Adds a WPA network for ssid and password and switches to it. */
	public void Connect(String ssid, String password) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		int netId = mWifiManager.addNetwork(config);
		mWifiManager.enableNetwork(netId, true);
	}

	public int GetNetworkId() {
		return getConnWifiInfo().getNetworkId();
	}

	public boolean isWifiEnable() {
		return mWifiManager.isWifiEnabled();
	}

	public boolean openWifi() {
		return mWifiManager.setWifiEnabled(true);
	}

	public boolean closeWifi() {
		return mWifiManager.setWifiEnabled(false);
	}

	public int getWifiState() {
		return mWifiManager.getWifiState();
	}
}
