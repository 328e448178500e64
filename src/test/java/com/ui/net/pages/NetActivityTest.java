/*
 * Tests NetActivity, a WebView screen that loads a fixed home page, shows a percentage ring while
 * loading, offers a reload dialog on load errors, and answers JavaScript alerts and file-chooser
 * requests. LEGACY graphics mode is used so that ShadowLegacyCanvas records the text the ring
 * draws. Each test builds a fresh activity in field initialisers and destroys it in end.
 */
package com.ui.net.pages;

import static com.app.teanacloud.CardActivityExtTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.app.teanacloud.CardActivity;
import com.app.teanacloud.Neutral.R;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class NetActivityTest {
	/**
	 * The page the activity loads on creation and again after a reload.
	 */
	static final String HOME = "http://192.168.169.254/TeanaCloud.asp";
	ActivityController<NetActivity> c = Robolectric.buildActivity(NetActivity.class).setup();
	NetActivity a = c.get();
	WebView web = a.findViewById(R.id.web);
	ShadowWebView sw = shadowOf(web);

	@After
	public void end() {
		c.pause().stop().destroy();
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
	}

	@Test
	public void progressRing() throws Exception {
		assertEquals(HOME, sw.getLastLoadedUrl());
		View ring = a.findViewById(R.id.tasks_view);
		long t0 = System.currentTimeMillis();
		// At 100 the ring hides only after a delay; the elapsed-time check requires at least 450
		// ms.
		sw.getWebChromeClient().onProgressChanged(web, 100);
		await(() -> ring.getVisibility() == View.INVISIBLE);
		assertTrue(System.currentTimeMillis() - t0 >= 450);
		// Progress below 100 shows the ring again, and it draws the value as "40%".
		sw.getWebChromeClient().onProgressChanged(web, 40);
		await(() -> ring.isShown());
		Canvas canvas = new Canvas();
		ring.draw(canvas);
		ShadowLegacyCanvas sc = Shadow.extract(canvas);
		assertEquals("40%", sc.getDrawnTextEvent(0).text);
	}

	@Test
	public void loadErrorAndButtons() {
		a.findViewById(R.id.title_hint).performClick();
		// The title hint runs a JavaScript navigation inside the page rather than loading a new
		// URL.
		assertEquals("javascript:go('wireless/apcli.asp')", sw.getLastLoadedUrl());
		Dialog d = error();
		assertEquals(a.getString(R.string.Alert_msg_reload),
				((TextView) d.findViewById(R.id.txt01)).getText().toString());
		d.findViewById(R.id.btn_positive).performClick();
		assertEquals(HOME, sw.getLastLoadedUrl());
		d = error();
		d.findViewById(R.id.btn_negative).performClick();
		assertFalse(d.isShowing());
		// The dlna button leaves for CardActivity with a vertical flip animation and finishes this
		// screen.
		a.findViewById(R.id.btn_dlna).performClick();
		assertEquals(CardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.flip_vertical_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		assertTrue(a.isFinishing());
	}

	@Test
	public void alertConfirmedAndCancelledChooserAnswersPage() throws Exception {
		boolean[] done = {false};
		// JsResult calls its listener when answered, so done proves the alert was handled and
		// getResult shows it was confirmed.
		JsResult r = new JsResult(x -> done[0] = true);
		WebChromeClient cc = sw.getWebChromeClient();
		assertTrue(cc.onJsAlert(web, HOME, "hi", r));
		assertTrue(done[0] && r.getResult());
		// openFileChooser is found by reflection through its single-callback signature; a
		// cancelled result must still call back once, with null.
		Method open = cc.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		List<Uri> got = new ArrayList<>();
		open.invoke(cc, (ValueCallback<Uri>) got::add);
		IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Collections.singletonList((Uri) null), got);
	}

	Dialog error() {
		// Error code −2 stands in for a failed load; the dialog appears through the main looper,
		// hence the idle before reading it.
		sw.getWebViewClient().onReceivedError(web, -2, "down", HOME);
		shadowOf(a.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}
}
