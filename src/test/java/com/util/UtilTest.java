/*
 * Checks util's preference getters and setters and WifiUtil's filter that picks box SSIDs out of
 * the current scan.
 */
package com.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		ValueAnimator.clearAllAnimations();
	}

	@Test
	public void prefsReadBackWhatWasWritten() {
		// A fresh app reads false and an empty SSID before anything is written.
		assertFalse(util.getNetConfig(ctx));
		assertEquals("", util.getConnWifiSSID(ctx));
		util.setNetConfig(ctx, true);
		util.saveConnWifiSSID("TeanaCloud_1", ctx);
		// Writing one value does not disturb the other, and the flag can be cleared again.
		assertTrue(util.getNetConfig(ctx));
		assertEquals("TeanaCloud_1", util.getConnWifiSSID(ctx));
		util.setNetConfig(ctx, false);
		assertFalse(util.getNetConfig(ctx));
	}

	@Test
	public void containSSIDsMatchIgnoringCaseOncePerSSIDInScanOrder() {
		List<ScanResult> scan = new ArrayList<ScanResult>();
		// The repeated entry appears once in the result, the short partial name does not match,
		// and a lower-case box name still matches; order follows the scan.
		for (String ssid : new String[] {"Home", "xOMAYROW", "teanacloud_1", "xOMAYROW", "Teana"}) {
			ScanResult r = new ScanResult();
			r.SSID = ssid;
			r.level = -50;
			scan.add(r);
		}
		shadowOf((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
		assertEquals(Arrays.asList("xOMAYROW", "teanacloud_1"),
				new WifiUtil().getContainSSIDsList(ConstVar.SPEAKER_SUFIX_NAMES));
	}
}
