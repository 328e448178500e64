/*
 * Robolectric tests for UpgradeActivity's upgrade page and its file input bridge. The first walks
 * loading progress, resource loads, errors, alerts, reload and leaving for CardActivityExt. The
 * second calls the chrome client's openFileChooser and checks that the chosen Uri, or Uri.EMPTY on
 * cancel, reaches the page callback and that the stored callback is cleared each time.
 */
package com.app.settingpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.app.teanacloud.CardActivityExt;
import com.app.teanacloud.Neutral.R;
import com.ipaulpro.afilechooser.FileChooserActivity;
import com.ui.view.ProgersssDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    private static final String URL = "http://192.168.169.254/UpgradPage.asp";
    private ActivityController<UpgradeActivity> c;

    @After
    public void tearDown() {
        c.pause().stop().destroy();
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
    }

    @Test
    public void upgradePageLoadsReportsAndReloads() {
        // setup() runs the activity through start, so the fragment added in onCreate is attached
        // and its WebView can be found from the activity.
        c = Robolectric.buildActivity(UpgradeActivity.class).setup();
        Activity a = c.get();
        WebView w = a.findViewById(R.id.upgrade_web);
        assertEquals(URL, shadowOf(w).getLastLoadedUrl());
        WebChromeClient cc = shadowOf(w).getWebChromeClient();
        // Progress under 100 shows the ProgersssDialog after the posted work runs; after progress
        // 100 the dialog is gone within 1.5 seconds of looper time.
        cc.onProgressChanged(w, 30);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ProgersssDialog && d.isShowing());
        cc.onProgressChanged(w, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(d.isShowing());
        // A resource load after the page has finished must not bring the dialog back.
        shadowOf(w).getWebViewClient().onLoadResource(w, URL + ".png");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());

        // A load error is reported as a receive_error toast.
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "down", URL);
        assertEquals(a.getString(R.string.receive_error), ShadowToast.getTextOfLatestToast());
        boolean[] done = {false};
        JsResult alert = new JsResult(r -> done[0] = true);
        assertTrue(cc.onJsAlert(w, URL, "upgrading", alert));
        assertEquals("upgrading", ShadowToast.getTextOfLatestToast());
        assertTrue(done[0] && alert.getResult());

        // After a navigation has been offered to the client, refresh_web must load the upgrade
        // page again.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "http://192.168.169.254/x.asp");
        a.findViewById(R.id.refresh_web).performClick();
        assertEquals(URL, shadowOf(w).getLastLoadedUrl());
        a.findViewById(R.id.goto_next).performClick();
        assertEquals(CardActivityExt.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fileInputGetsPickedUriOrEmptyOnCancel() throws Exception {
        c = Robolectric.buildActivity(UpgradeActivity.class).setup();
        Activity a = c.get();
        WebView w = a.findViewById(R.id.upgrade_web);
        WebChromeClient cc = shadowOf(w).getWebChromeClient();
        // openFileChooser is looked up by reflection on the client's own class with this
        // three-argument signature and then called directly.
        Method open = cc.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        open.setAccessible(true);
        List<Uri> got = new ArrayList<>();
        // The page callback records every Uri it receives, so the list shows both the order and
        // the count across the two picks.
        ValueCallback<Uri> page = got::add;
        Uri file = Uri.parse("file:///sdcard/fw.bin");

        // Opening the chooser stores the page callback in WifiUpdateFragment and starts
        // FileChooserActivity with request code 1, which UpgradeActivity.onActivityResult matches.
        open.invoke(cc, page, "*/*", "");
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FileChooserActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1, r.requestCode);
        // RESULT_OK passes the intent's data Uri to the callback and then clears the stored
        // callback.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(List.of(file), got);
        assertNull(WifiUpdateFragment.getUploadMsg());

        open.invoke(cc, page, "*/*", "");
        r = shadowOf(a).getNextStartedActivityForResult();
        // A cancel comes with a null intent, yet the callback still receives Uri.EMPTY, so the
        // page always gets an answer.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(file, Uri.EMPTY), got);
        assertNull(WifiUpdateFragment.getUploadMsg());
    }
}
