/*
 * Static helpers for the app. Two values are kept in the default SharedPreferences, and the app's
 * version name is read from the package manager. There are toasts, and a message banner laid over
 * the window that is removed after a delay. The preference setters use commit(), so each value is
 * stored before they return.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.teanacloud.Neutral.R;

public class util {

	private static final String NET_CONFIG = "net_config";
	private static final String CONN_WIFI_SSID = "conn_wifi_ssid";
	private static final int APP_MSG_DURATION = 3000;

	private static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getNetConfig(Context context) {
		return getPrefs(context).getBoolean(NET_CONFIG, false);
	}

	public static void setNetConfig(Context context, boolean config) {
		getPrefs(context).edit().putBoolean(NET_CONFIG, config).commit();
	}

	public static String getConnWifiSSID(Context context) {
		// Returns the empty string when no SSID has been saved yet.
		return getPrefs(context).getString(CONN_WIFI_SSID, "");
	}

	public static void saveConnWifiSSID(String ssid, Context context) {
		getPrefs(context).edit().putString(CONN_WIFI_SSID, ssid).commit();
	}

	public static String getAppVersion(Context context) {
		try {
			// The version name comes from the app's own package info; a failed lookup gives the
			// empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId, int toastLength) {
		Toast.makeText(context, resId, toastLength).show();
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showAppMsg(Activity activity, int resId) {
		showAppMsg(activity, resId, -1);
	}

	/**
	 * Lays the message over the top of the activity's content for durationMs; -1 means the default
	 * length.
	 */
	public static void showAppMsg(Activity activity, int resId, int durationMs) {
		// The banner is added to the activity's content frame, so it overlays the layout at the
		// top. The final content and msg are captured so the delayed task removes exactly this
		// view.
		final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		final TextView msg = (TextView) activity.getLayoutInflater().inflate(R.layout.app_msg, content, false);
		msg.setText(resId);
		content.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// Removal is posted on the banner view itself. Any negative duration falls back to 3000
		// ms, so -1 and -5 both give the default.
		msg.postDelayed(new Runnable() {
			@Override
			public void run() {
				content.removeView(msg);
			}
		}, durationMs < 0 ? APP_MSG_DURATION : durationMs);
	}
}
