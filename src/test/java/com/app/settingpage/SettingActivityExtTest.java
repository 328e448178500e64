/*
 * Robolectric tests that drive SettingActivityExt through its WebView setting page, the Wi-Fi
 * binding grid, the box picker and the menu options. Scan results and connection info are faked
 * through ShadowWifiManager. start() seeds the scan before building the activity, so the grid is
 * built from those networks. The helpers read the last loaded URL, count banners in the content
 * frame and advance the main looper's clock, and tearDown destroys the activity and clears
 * lingering animations between tests.
 */
package com.app.settingpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.*;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.app.teanacloud.CardActivityExt;
import com.app.teanacloud.DMCApplication;
import com.app.teanacloud.Neutral.R;
import com.ui.dialog.OptionDialog;
import com.ui.view.ProgersssDialog;
import com.util.util;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityExtTest {
    private static final String HOME = "http://192.168.169.254/TeanaCloud.asp";
    private ActivityController<SettingActivityExt> c;
    private final ShadowWifiManager wifi = shadowOf((WifiManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.WIFI_SERVICE));

    @After
    public void tearDown() {
        c.pause().stop().destroy();
        // Clears running animations so that one test's animations do not carry over into the next.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    /**
     * A minimal scan entry: the tests set the SSID and signal level, and the BSSID only fills the
     * field.
     */
    private static ScanResult net(String ssid, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "b";
        r.level = level;
        return r;
    }

    private SettingActivityExt start(ScanResult... nets) {
        wifi.setScanResults(Arrays.asList(nets));
        // setup() takes the activity through create, start, resume and visible, so the page has
        // begun loading once this returns.
        c = Robolectric.buildActivity(SettingActivityExt.class).setup();
        return c.get();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview_setting);
    }

    /**
     * Counts banners by their text, because util.showAppMsg adds each one as a TextView child of
     * the content frame; a count of 2 would mean a duplicate.
     */
    private static int msgs(Activity a, int res) {
        ViewGroup v = a.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < v.getChildCount(); i++)
            if (v.getChildAt(i) instanceof TextView
                    && ((TextView) v.getChildAt(i)).getText().toString().equals(a.getString(res))) n++;
        return n;
    }

    /**
     * Advances the paused main looper's clock by ms and runs the tasks that fall due, which drives
     * postDelayed timers such as the banner removal and reloads.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void settingPageLoadsWithProgressErrorAuthAndAlert() {
        SettingActivityExt a = start();
        WebView w = web(a);
        assertEquals(HOME, shadowOf(w).getLastLoadedUrl());
        WebViewClient vc = shadowOf(w).getWebViewClient();
        // A true result means the client handles the navigation itself rather than leaving it to
        // the WebView.
        assertTrue(vc.shouldOverrideUrlLoading(w, "http://192.168.169.254/x.asp"));
        // Two errors for the same page leave a single load_error banner, and 1.5 seconds later the
        // setting page has been loaded again.
        vc.onReceivedError(w, -2, "down", HOME);
        vc.onReceivedError(w, -2, "down", HOME);
        assertEquals(1, msgs(a, R.string.load_error));
        idle(1500);
        assertEquals(HOME, shadowOf(w).getLastLoadedUrl());

        // Progress below 100 shows the ProgersssDialog once the posted work runs. Reaching 100
        // toasts load_ok and closes the dialog after 1500 ms, so it is still open at 1400 ms and
        // closed 100 ms later.
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 40);
        idle(0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProgersssDialog && d.isShowing());
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        assertEquals(a.getString(R.string.load_ok), ShadowToast.getTextOfLatestToast());
        idle(1400);
        assertTrue(d.isShowing());
        idle(100);
        assertFalse(d.isShowing());
        // With no password submitted, a finished load adds no setting_finish_hint banner.
        assertEquals(0, msgs(a, R.string.setting_finish_hint));

        // One-element arrays let the anonymous handler and the lambda report back what they were
        // called with.
        String[] auth = new String[1];
        vc.onReceivedHttpAuthRequest(w, new HttpAuthHandler() {
            @Override
            public void proceed(String user, String pass) {
                auth[0] = user + "/" + pass;
            }
        }, "192.168.169.254", "box");
        // The page's HTTP auth challenge is answered with fixed credentials and never passed to
        // the user.
        assertEquals("admin/admin", auth[0]);
        boolean[] done = {false};
        // A JavaScript alert is shown as a toast of its message and then confirmed, so the page
        // script goes on.
        JsResult alert = new JsResult(r -> done[0] = true);
        assertTrue(shadowOf(w).getWebChromeClient().onJsAlert(w, HOME, "saved", alert));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertTrue(done[0] && alert.getResult());
    }

    @Test
    public void recreatedPageLoadsAgainAndPickerJoinsChosenBox() {
        // Only TeanaCloud_1 and Omayrow_2 match the speaker name parts, so the picker will list
        // two boxes while the grid holds just Home.
        SettingActivityExt a = start(net("Home", -50), net("TeanaCloud_1", -40), net("Omayrow_2", -60));
        // The recreated instance must load the setting page again.
        c.recreate();
        a = c.get();
        assertEquals(HOME, shadowOf(web(a)).getLastLoadedUrl());
        assertEquals(1, ((GridView) a.findViewById(R.id.coolDragAndDropGridView)).getAdapter().getCount());

        // The message only goes into the handler's queue, so idle(0) has to run before the picker
        // dialog exists.
        a.getHandler().sendEmptyMessage(9004); // SHOW_TOAST_NO_BOX: no box saved yet
        idle(0);
        ListView l = ShadowDialog.getLatestDialog().findViewById(R.id.items);
        assertEquals(2, l.getCount());
        wifi.setScanResults(Arrays.asList(net("Omayrow_2", -60))); // the scan changes while the picker is open
        // Index 1 must still pick Omayrow_2, the second box in the list as it was shown, although
        // the new scan now holds a single entry.
        l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
        assertEquals("Omayrow_2", util.getConnWifiSSID(a));
        // The join uses a configuration whose SSID is wrapped in quotes, as WifiUtil.Connect
        // builds it.
        assertEquals("\"Omayrow_2\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID);
    }

    @Test
    public void bindingGridSubmitsPasswordThenRejoinsSpeaker() throws Exception {
        // The grid drops the speaker network, which matches TEANACLOUD ignoring case, and orders
        // the rest by signal, strongest first. Home at -50 gets conn_signal5 and Office at -90
        // gets conn_signal3.
        SettingActivityExt a = start(net("Office", -90), net("my-TEANACLOUD-1", -30), net("Home", -50));
        GridView g = a.findViewById(R.id.coolDragAndDropGridView);
        assertGrid(g, "Home", R.drawable.conn_signal5, "Office", R.drawable.conn_signal3);

        // Tapping a cell opens the password dialog. Confirming with an empty field toasts
        // add_null_hint, closes the dialog and leaves the page unsubmitted.
        g.performItemClick(null, 0, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.input_password),
                ((TextView) d.findViewById(R.id.title)).getText().toString());
        d.findViewById(R.id.btn_yes).performClick();
        assertEquals(a.getString(R.string.add_null_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        assertEquals(HOME, shadowOf(web(a)).getLastLoadedUrl());

        g.performItemClick(null, 0, 0);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edit01)).setText("pa'ss");
        d.findViewById(R.id.btn_yes).performClick();
        // The apostrophe is escaped with a backslash in the javascript: URL, so the password
        // cannot end the quoted argument early.
        assertEquals("javascript:androidSubmitWifiData('Home', 'pa\\'ss');", shadowOf(web(a)).getLastLoadedUrl());
        // The floating ring stays hidden while the submit loads. It appears together with the
        // finish banner only after the next completed load and 1.5 seconds.
        View ring = DMCApplication.getInstance().getFloatLayout();
        assertNotEquals(View.VISIBLE, ring.getVisibility());
        shadowOf(web(a)).getWebChromeClient().onProgressChanged(web(a), 100);
        idle(1500);
        assertEquals(1, msgs(a, R.string.setting_finish_hint));
        assertEquals(View.VISIBLE, ring.getVisibility());
        // A second completed load must not add another finish banner.
        shadowOf(web(a)).getWebChromeClient().onProgressChanged(web(a), 100);
        idle(1500);
        assertEquals(1, msgs(a, R.string.setting_finish_hint));

        // A saved box SSID plus a connection reported to another network should make the activity
        // rejoin the box once 35 seconds of looper time pass. The test then polls real time for up
        // to 3 seconds until some network is enabled.
        util.saveConnWifiSSID("TeanaCloud_1", a);
        wifi.setScanResults(Arrays.asList(net("TeanaCloud_1", -40)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        wifi.setConnectionInfo(info);
        idle(35000);
        for (long end = System.currentTimeMillis() + 3000; wifi.getLastEnabledNetwork() == null
                && System.currentTimeMillis() < end; ) Thread.sleep(50);
        assertEquals("\"TeanaCloud_1\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID);
        // Once the connection reports the box, the loop alternates real sleeps with looper time
        // until the activity finishes, for at most 10 seconds. By then the ring is hidden,
        // connect_success_goto_next is shown once and CardActivityExt has been started.
        shadowOf(info).setSSID("TeanaCloud_1");
        for (long end = System.currentTimeMillis() + 10000; !a.isFinishing()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle(500);
        }
        assertEquals(View.INVISIBLE, ring.getVisibility());
        assertEquals(1, msgs(a, R.string.connect_success_goto_next));
        assertEquals(CardActivityExt.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Takes pairs of expected title and signal icon resource; getCreatedFromResId tells which
     * drawable the cell was given.
     */
    private static void assertGrid(GridView g, Object... exp) {
        assertEquals(exp.length / 2, g.getAdapter().getCount());
        for (int i = 0; i < exp.length / 2; i++) {
            View v = g.getAdapter().getView(i, null, g);
            assertEquals(exp[2 * i], ((TextView) v.findViewById(R.id.textViewTitle)).getText().toString());
            assertEquals(exp[2 * i + 1], shadowOf(((ImageView) v.findViewById(R.id.imageViewIcon))
                    .getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void refreshRebuildsGridAndGotoNextOpensCards() {
        SettingActivityExt a = start(net("Home", -50));
        // Refresh rebuilds the grid from the new scan. Omayrow is dropped as a speaker, and C
        // (-70), B (-100) and A (-101) get conn_signal4, conn_signal2 and conn_signal1.
        wifi.setScanResults(Arrays.asList(net("A", -101), net("Omayrow", -20), net("B", -100), net("C", -70)));
        a.findViewById(R.id.refresh_btn).performClick();
        assertGrid(a.findViewById(R.id.coolDragAndDropGridView),
                "C", R.drawable.conn_signal4, "B", R.drawable.conn_signal2, "A", R.drawable.conn_signal1);
        // goto_next starts CardActivityExt and finishes this screen.
        a.findViewById(R.id.goto_next).performClick();
        assertEquals(CardActivityExt.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuKeyTogglesOptionsLeadingToUpgradeOrQuit() {
        // Each menu key press toggles an OptionDialog with two rows, and the dialog also closes on
        // a menu key press of its own.
        SettingActivityExt a = start();
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        a.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        Dialog o = ShadowDialog.getLatestDialog();
        assertTrue(o instanceof OptionDialog && o.isShowing());
        ViewGroup rows = o.findViewById(R.id.tableView);
        assertEquals(2, rows.getChildCount());
        a.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertFalse(o.isShowing());
        a.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertTrue(o.isShowing());
        o.dispatchKeyEvent(menu);
        assertFalse(o.isShowing());

        // Row 0 asks to confirm an upgrade, and its positive button opens UpgradeActivity; row 1
        // shows the Alert_msg confirmation.
        a.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        rows.getChildAt(0).performClick();
        assertFalse(o.isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.Alert_msg_upgrade),
                ((TextView) d.findViewById(R.id.txt01)).getText().toString());
        d.findViewById(R.id.btn_positive).performClick();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        rows.getChildAt(1).performClick();
        assertEquals(a.getString(R.string.Alert_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt01)).getText().toString());
    }
}
