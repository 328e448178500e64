/*
 * Tests WifiConnWizard, the screen that turns wifi on, scans for speaker boxes and joins one,
 * against a shadow WifiManager seeded by start. Dialogs are read from the latest one Robolectric
 * recorded, and results posted from the wizard's background work reach the test only when waitFor
 * or idle runs the main looper. In these tests a one-box scan is joined directly, several boxes
 * bring a picker, none gives a not-found message, and a reset intent asks even with one box.
 */
package com.ui.wifisetting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.settingpage.SettingActivityExt;
import com.app.teanacloud.Neutral.R;
import com.ui.popup.menu.MenuItem;
import com.ui.view.ProgersssDialog;
import com.util.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class WifiConnWizardTest {
	private WifiManager wm;
	private ShadowWifiManager sw;
	private ActivityController<WifiConnWizard> c;
	private WifiConnWizard a;

	@Before
	public void setUp() {
		wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		sw = shadowOf(wm);
	}

	@After
	public void tearDown() {
		if (c != null) c.pause().stop().destroy();
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
	}

	/**
	 * Wifi state and the scan list are set before setup, because the wizard chooses its first
	 * dialog during creation.
	 */
	private void start(boolean wifiOn, Intent i, String... ssids) {
		wm.setWifiEnabled(wifiOn);
		List<ScanResult> l = new ArrayList<>();
		for (String s : ssids) {
			ScanResult r = new ScanResult();
			r.SSID = s;
			l.add(r);
		}
		sw.setScanResults(l);
		c = Robolectric.buildActivity(WifiConnWizard.class, i).setup();
		a = c.get();
	}

	private void on(String ssid, int id) {
		sw.setConnectionInfo(new WifiInfo.Builder().setSsid(ssid.getBytes()).setNetworkId(id).build());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Unlike await, it keeps polling until the deadline and asserts once at the end, allowing
	 * longer waits such as 20 s.
	 */
	private static void waitFor(BooleanSupplier b, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!b.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(b.getAsBoolean());
	}

	private static Dialog last() {
		return ShadowDialog.getLatestDialog();
	}

	private String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private void assertDialog(int msg) {
		assertTrue(last().isShowing());
		assertEquals(a.getString(msg), text(last(), R.id.txt01));
	}

	private void click(int id) {
		last().findViewById(id).performClick();
		idle();
	}

	/**
	 * The wizard's messages appear as TextViews added straight to the content frame, so this
	 * searches its children for the given text.
	 */
	private boolean msg(int res) {
		ViewGroup v = a.findViewById(android.R.id.content);
		for (int i = 0; i < v.getChildCount(); i++)
			if (v.getChildAt(i) instanceof TextView
					&& a.getString(res).equals(((TextView) v.getChildAt(i)).getText().toString())) return true;
		return false;
	}

	/**
	 * Counts only a ProgersssDialog that is still showing, not one already dismissed.
	 */
	private boolean progressShown() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgersssDialog && d.isShowing()) return true;
		return false;
	}

	/**
	 * Checks the picker header and that its MenuItem titles equal titles, in order.
	 */
	private ListAdapter menu(String... titles) {
		assertTrue(last().isShowing());
		assertEquals(a.getString(R.string.wifi_choose), text(last(), R.id.header_title));
		ListAdapter ad = ((ListView) last().findViewById(R.id.items)).getAdapter();
		assertEquals(titles.length, ad.getCount());
		for (int i = 0; i < titles.length; i++) assertEquals(titles[i], ((MenuItem) ad.getItem(i)).getTitle());
		return ad;
	}

	/**
	 * The configuration of the network most recently enabled through the shadow.
	 */
	private WifiConfiguration added() {
		return sw.getWifiConfiguration(sw.getLastEnabledNetwork().first);
	}

	private void scanBroadcast() {
		// Sent with the wifi-state permission; idle then delivers it to the wizard's receiver.
		a.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), "android.permission.ACCESS_WIFI_STATE");
		idle();
	}

	/**
	 * peek leaves the intent queued, so this can be polled repeatedly.
	 */
	private boolean settingsOpened() {
		Intent i = shadowOf(a).peekNextStartedActivity();
		return i != null && i.getComponent().getClassName().equals(SettingActivityExt.class.getName());
	}

	@Test
	public void wifiOff_tipEnablesWifiThenScanBringsPicker() {
		start(false, null, "Omayrow_1", "TeanaCloud_2");
		assertDialog(R.string.open_wifi_tip);
		// Confirming the tip turns wifi on and shows progress until scan results arrive.
		click(R.id.btn_positive);
		assertTrue(wm.isWifiEnabled());
		assertTrue(progressShown());
		scanBroadcast();
		assertFalse(progressShown());
		menu("Omayrow_1", "TeanaCloud_2");
	}

	@Test
	public void wifiRefused_failedMessageAndNoPickerWhileOff() {
		start(false, null, "Omayrow_1", "TeanaCloud_2");
		// With wifi refusing to change, confirming gives open_wifi_failed, and a later scan
		// broadcast opens no new dialog.
		sw.setWifiModifiable(false);
		click(R.id.btn_positive);
		assertFalse(wm.isWifiEnabled());
		assertTrue(msg(R.string.open_wifi_failed));
		Dialog before = last();
		scanBroadcast();
		assertSame(before, last());
	}

	@Test
	public void oneSpeaker_joinsWithDefaultPasswordThenOpensSettings() throws Exception {
		start(true, null, "HomeNet", "my-omayrow-7");
		// A single box in range is joined at once with no dialog, so its config already exists
		// right after setup.
		WifiConfiguration cfg = added();
		waitFor(this::progressShown, 2000);
		on("my-omayrow-7", cfg.networkId);
		waitFor(this::settingsOpened, 20000);
		assertEquals("my-omayrow-7", util.getConnWifiSSID(a));
		assertEquals("\"my-omayrow-7\"", cfg.SSID);
		// The join uses a fixed WPA-PSK password, stored quoted like the SSID.
		assertEquals("\"88888888\"", cfg.preSharedKey);
		assertTrue(cfg.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals(a.getString(R.string.goto_net), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void severalSpeakers_askThenPickSecond() throws Exception {
		start(true, null, "Omayrow_1", "HomeNet", "TEANACLOUD_2");
		assertDialog(R.string.open_wifi_content);
		click(R.id.btn_positive);
		ListAdapter ad = menu("Omayrow_1", "TEANACLOUD_2");
		View btn = a.findViewById(R.id.w_btn2);
		assertEquals(View.INVISIBLE, btn.getVisibility());
		ListView lv = last().findViewById(R.id.items);
		ScanResult left = new ScanResult();
		left.SSID = "TEANACLOUD_2";
		sw.setScanResults(List.of(left)); // the scan changes while the picker is open
		// Position 1 must still join the second listed box after the scan changed.
		lv.performItemClick(ad.getView(1, null, lv), 1, 1);
		// ends the connect thread, so it cannot reach later tests
		sw.setAccessWifiStatePermission(false);
		Thread.sleep(300);
		idle();
		// The connect button becomes visible once a box is chosen.
		assertEquals(View.VISIBLE, btn.getVisibility());
		assertEquals("TEANACLOUD_2", util.getConnWifiSSID(a));
		assertEquals("\"TEANACLOUD_2\"", added().SSID);
	}

	@Test
	public void joinedBoxWithoutNetworkId_failsAndAsksAgain() throws Exception {
		start(true, null, "my-omayrow-7");
		// A connection with network id −1 makes the join fail, after which the wizard asks
		// whether_connect again instead of opening settings.
		on("my-omayrow-7", -1);
		waitFor(() -> last().findViewById(R.id.txt01) != null && last().isShowing()
				&& a.getString(R.string.whether_connect).equals(text(last(), R.id.txt01)), 15000);
		assertFalse(settingsOpened());
	}

	@Test
	public void resetWithOneSpeaker_asksInsteadOfJoining() {
		// is_reset makes the wizard ask even with one box, and nothing is enabled until the user
		// picks it.
		start(true, new Intent().putExtra("is_reset", true), "Omayrow_1");
		assertDialog(R.string.open_wifi_content);
		assertNull(sw.getLastEnabledNetwork());
		click(R.id.btn_positive);
		menu("Omayrow_1");
	}

	@Test
	public void noSpeaker_notFoundAndNoMenu() {
		start(true, null, "HomeNet");
		Dialog ask = last();
		click(R.id.btn_positive);
		assertTrue(msg(R.string.wifi_not_found));
		assertSame(ask, last());
	}

	@Test
	public void connectButton_byWifiState() throws Exception {
		start(false, null);
		click(R.id.btn_negative);
		View btn = a.findViewById(R.id.w_btn2);
		btn.performClick();
		assertDialog(R.string.open_wifi_tip);
		click(R.id.btn_negative);
		// Lets pending delayed posts run out before the wifi state changes.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		wm.setWifiEnabled(true);
		// With wifi on but joined to a non-box network the button asks to scan; joined to a box it
		// shows progress and then opens settings.
		on("HomeNet", 3);
		btn.performClick();
		assertDialog(R.string.open_wifi_content);
		click(R.id.btn_negative);
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		on("Omayrow_1", 4);
		btn.performClick();
		waitFor(this::progressShown, 2000);
		assertFalse(settingsOpened());
		waitFor(this::settingsOpened, 8000);
		assertTrue(a.isFinishing());
	}

	@Test
	public void settingsIcon_opensSettingsAndFinishes() {
		start(true, null);
		// The icon opens SettingActivityExt directly and finishes the wizard.
		a.findViewById(R.id.omayrow_icon).performClick();
		assertTrue(settingsOpened());
		assertTrue(a.isFinishing());
	}
}
