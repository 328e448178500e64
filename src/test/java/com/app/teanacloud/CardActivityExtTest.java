/*
 * Drives CardActivityExt under Robolectric with a faked wifi scan, checking its card clicks, the
 * network picker dialog and the background poller thread it starts. Each test builds the activity
 * through start, which seeds the shadow WifiManager's scan list before setup so the activity sees
 * it on creation. The helpers await and toast are also imported statically by other test classes.
 * The @After hook finds the poller before destroying the activity, then interrupts and joins it,
 * so a poller that keeps running fails the test.
 */
package com.app.teanacloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.app.teanacloud.Neutral.R;
import com.ui.wifisetting.WifiConnWizard;
import com.util.util;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class CardActivityExtTest {
	ActivityController<CardActivityExt> c;
	/**
	 * Built when each test instance is created; "wifi" is the value of Context.WIFI_SERVICE, so
	 * this is the shadow of the application's wifi service.
	 */
	ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService("wifi"));

	/**
	 * Checks the condition every 50 ms for up to 3 s and runs the main looper's queued tasks
	 * between checks, so results posted from background threads get delivered; the assertion fails
	 * once the deadline passes with the condition still false.
	 */
	public static void await(BooleanSupplier ok) throws Exception {
		for (long end = System.currentTimeMillis() + 3000; !ok.getAsBoolean(); Thread.sleep(50)) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * A thread counts as the activity's when its class name starts with the outer class name plus
	 * "$", i.e. a nested or anonymous class of it; the first match in the map's iteration order is
	 * returned, or null if there is none.
	 */
	static Thread poller(Class<?> a) {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(a.getName() + "$")) return t;
		return null;
	}

	/**
	 * Interrupts the thread and waits up to 2 s for it; the test fails if it is still alive, which
	 * is how these tests prove the poller exits.
	 */
	static void ended(Thread t) throws Exception {
		t.interrupt();
		t.join(2000);
		assertFalse(t.isAlive());
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each SSID becomes a bare ScanResult with only SSID set; c is kept so end can tear down the
	 * same activity.
	 */
	CardActivityExt start(String... ssids) {
		List<ScanResult> l = new ArrayList<>();
		for (String s : ssids) {
			ScanResult r = new ScanResult();
			r.SSID = s;
			l.add(r);
		}
		wifi.setScanResults(l);
		return (c = Robolectric.buildActivity(CardActivityExt.class).setup()).get();
	}

	@After
	public void end() throws Exception {
		// Looked up before destroy, because a thread that has already ended no longer appears in
		// Thread.getAllStackTraces.
		Thread t = poller(CardActivityExt.class);
		// destroyEndsPolling has already destroyed the activity, so the lifecycle is only wound
		// down here when needed.
		if (!c.get().isDestroyed()) c.pause().stop().destroy();
		if (t != null) ended(t);
		// Clears nineoldandroids animations left running so they cannot spill into the next test.
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
	}

	@Test
	public void cards() throws Exception {
		// Registers a component with an ACTION_VIEW filter so the package manager can resolve the
		// player the first card launches.
		ComponentName qq = new ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.activity.AppStarterActivity");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(qq);
		pm.addIntentFilterForActivity(qq, new IntentFilter(Intent.ACTION_VIEW));
		CardActivityExt a = start();
		// With an empty scan the activity reports wifi_not_found as a toast; waiting for it also
		// lets the startup work finish before the clicks.
		await(() -> a.getString(R.string.wifi_not_found).equals(toast()));
		assertEquals("Copyright TeanaCloud\nVersion : 1.0",
				((TextView) a.findViewById(R.id.bottom_text)).getText().toString());
		a.findViewById(R.id.card_qq).performClick();
		assertEquals("com.tencent.qqmusic.forthird.activity.PLAYER", shadowOf(a).getNextStartedActivity().getAction());
		// The second card's app is not registered, so its click shows the download dialog, whose
		// positive button starts a market: intent.
		a.findViewById(R.id.card_kugo).performClick();
		assertEquals(a.getString(R.string.app_download_content), text(R.id.txt01));
		click(R.id.btn_positive);
		assertEquals("market://details?id=com.kugou.android", shadowOf(a).getNextStartedActivity().getDataString());
		// checkActivities(true) makes startActivity fail for intents nothing resolves, so the same
		// market intent now ends in the no_store_app toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		a.findViewById(R.id.card_kugo).performClick();
		click(R.id.btn_positive);
		assertEquals(a.getString(R.string.no_store_app), toast());
		// Confirming the reset tip clears the net-config flag, starts WifiConnWizard with is_reset
		// set to true and finishes this screen.
		a.findViewById(R.id.card_setting).performClick();
		assertEquals(a.getString(R.string.reset_tip), text(R.id.txt01));
		click(R.id.btn_positive);
		assertFalse(util.getNetConfig(a));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WifiConnWizard.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("is_reset", false));
		assertTrue(a.isFinishing());
	}

	static String text(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static void click(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	@Test
	public void pickerSavesAndConnects() throws Exception {
		// Two of the three SSIDs are box names, so the picker must list exactly two entries and
		// leave "Home" out.
		CardActivityExt a = start("Home", "TeanaCloud-1", "omayrow-2");
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(a.getString(R.string.wifi_choose), text(R.id.header_title));
		ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.items);
		assertEquals(2, l.getCount());
		ScanResult left = new ScanResult();
		left.SSID = "omayrow-2";
		wifi.setScanResults(List.of(left)); // the scan changes while the picker is open
		// Clicking position 1 after the scan shrank checks that the picker joins the second SSID
		// it showed, not whatever now sits at index 1 of the new scan.
		l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
		assertEquals("omayrow-2", util.getConnWifiSSID(a));
		// The configured SSID is stored wrapped in quotes, as WifiConfiguration expects.
		assertEquals("\"omayrow-2\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID);
	}

	@Test
	public void savedBoxInRangeIsJoinedThenPollingStops() throws Exception {
		// A saved box SSID that appears in the scan makes the activity join it and announce
		// find_wifi_box.
		util.saveConnWifiSSID("TeanaCloud-1", RuntimeEnvironment.getApplication());
		start("TeanaCloud-1");
		await(() -> RuntimeEnvironment.getApplication().getString(R.string.find_wifi_box).equals(toast()));
		assertEquals("\"TeanaCloud-1\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID);
		// Reporting the box as the current connection is what lets the poller finish; ended then
		// fails if it keeps running.
		WifiInfo w = ShadowWifiInfo.newInstance();
		shadowOf(w).setSSID("TeanaCloud-1");
		wifi.setConnectionInfo(w);
		ended(poller(CardActivityExt.class));
	}

	@Test
	public void destroyEndsPolling() throws Exception {
		util.saveConnWifiSSID("TeanaCloud-1", RuntimeEnvironment.getApplication());
		start();
		// Taken while the activity is alive, since end would only find it if it were still
		// running.
		Thread t = poller(CardActivityExt.class);
		c.pause().stop();
		t.interrupt(); // wake it: it now spins while stopped, long enough for the JIT to compile the loop
		Thread.sleep(1000);
		// Destroying after a second of the stopped spin must still end the thread within ended's 2
		// s join.
		c.destroy();
		ended(t);
	}
}
