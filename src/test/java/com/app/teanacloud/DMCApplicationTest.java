/*
 * Tests the application object and the splash screen: the floating ring view the application adds
 * to the window manager, the splash fade and its timed hand-off, and the quit flow that moves or
 * finishes registered activities and exits the process. Time is driven by idle, which advances
 * Robolectric's main-looper clock, so delays such as the 2.5 s splash are checked at exact
 * offsets. Exits are caught by assertExits, which swaps in a SecurityManager for the length of one
 * call.
 */
package com.app.teanacloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.settingpage.UpgradeActivity;
import com.app.teanacloud.Neutral.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.ui.wifisetting.WifiConnWizard;
import com.util.util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DMCApplicationTest {
	/**
	 * Robolectric creates the application from the manifest before each test, so its start-up work
	 * has already run here.
	 */
	private final DMCApplication app = (DMCApplication) RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		ValueAnimator.clearAllAnimations();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void startAddsHiddenAnimatedRingAndSplashOpensWizard() {
		assertNotNull(app.getFontType());
		LinearLayout ring = app.getFloatLayout();
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// The ring is attached at application start, before any activity exists, and kept
		// invisible.
		assertTrue(wm.getViews().contains(ring));
		assertNotNull(ring.findViewById(R.id.float_id));
		assertEquals(View.INVISIBLE, ring.getVisibility());
		idle(50);
		// Advancing looper time by 50 ms is enough for the ring's animator to be running.
		assertTrue(ValueAnimator.getCurrentAnimationsCount() > 0);

		ShadowChoreographer.setPaused(true); // else each frame of the fade moves the clock on
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = c.get();
		AlphaAnimation fade = (AlphaAnimation) splash.findViewById(R.id.iv_splash).getAnimation();
		Transformation t = new Transformation();
		// Fixing the start time at 0 lets the alpha be sampled at exact times: below 0.5 at 0 ms
		// and fully opaque at 2500 ms.
		fade.setStartTime(0);
		fade.getTransformation(0, t);
		float start = t.getAlpha();
		fade.getTransformation(2500, t);
		assertTrue(start < 0.5f && t.getAlpha() == 1f);
		// At 2400 ms nothing has started; the next 100 ms reaches 2500 ms, where, with no saved
		// net config, the wizard opens and the splash finishes.
		idle(2400);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(100);
		assertEquals(WifiConnWizard.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void splashOpensCardsWhenConfigured() {
		// With the net-config flag set, the same 2.5 s delay opens CardActivityExt instead of the
		// wizard.
		util.setNetConfig(app, true);
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		idle(2500);
		assertEquals(CardActivityExt.class.getName(),
				shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void ringFollowsTouchAndRestartsItself() {
		LinearLayout ring = app.getFloatLayout();
		ring.setVisibility(View.VISIBLE);
		idle(10);
		// Raw coordinates are (300,400); offsetLocation moves only the local coordinates to
		// (30,30), so the assertions show the ring is placed from the raw screen position.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0);
		down.offsetLocation(-270, -370);
		ring.dispatchTouchEvent(down);
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) ring.getLayoutParams();
		int w = ring.findViewById(R.id.float_id).getMeasuredWidth();
		assertTrue(w > 0);
		// Traced with w as the measured width: a down at raw (300,400) gives x = 300 − w/2 and y =
		// 400 − w/2 − 25, and the move to raw x 350 gives x = 350 − w/2.
		assertEquals(300 - w / 2, p.x);
		assertEquals(400 - w / 2 - 25, p.y);
		MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 350, 420, 0);
		move.offsetLocation(-320, -390);
		ring.dispatchTouchEvent(move);
		assertEquals(350 - w / 2, p.x);
		// An animation is still running after 5 s of looper time.
		idle(5000);
		assertTrue(ValueAnimator.getCurrentAnimationsCount() > 0);
	}

	@Test
	public void backAsksToQuitAndPositiveFinishesAllThenExits() {
		ActivityController<WifiConnWizard> wizard = Robolectric.buildActivity(WifiConnWizard.class).setup();
		ActivityController<WifiConnWizard> other = Robolectric.buildActivity(WifiConnWizard.class).setup();
		// A destroyed wizard must be skipped by both miniAllActivity and the quit.
		ActivityController<WifiConnWizard> gone = Robolectric.buildActivity(WifiConnWizard.class).setup();
		gone.pause().stop().destroy();
		wizard.get().onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.Alert_msg), ((TextView) d.findViewById(R.id.txt01)).getText().toString());
		// The negative button only dismisses the quit dialog; no activity finishes.
		d.findViewById(R.id.btn_negative).performClick();
		assertFalse(d.isShowing());
		assertFalse(wizard.get().isFinishing() || other.get().isFinishing());

		// Moves the task of each live registered activity to the back, skipping the destroyed one.
		app.miniAllActivity();
		assertTrue(shadowOf(wizard.get()).isTaskMovedToBack() && shadowOf(other.get()).isTaskMovedToBack());
		assertFalse(shadowOf(gone.get()).isTaskMovedToBack());

		ActivityController<UpgradeActivity> upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup();
		wizard.get().onBackPressed();
		// onLowMemory exits with status 0 and has finished the open UpgradeActivity by then.
		assertExits(app::onLowMemory);
		assertTrue(upgrade.get().isFinishing());
		// Confirming the quit dialog finishes the live activities and exits with status 0.
		assertExits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick());
		assertTrue(wizard.get().isFinishing() && other.get().isFinishing());
		assertFalse(gone.get().isFinishing());
		wizard.pause().stop().destroy();
		other.pause().stop().destroy();
		upgrade.pause().stop().destroy();
	}

	/**
	 * Runs call under a SecurityManager that permits everything except exit, turning System.exit
	 * into a SecurityException carrying the status; it passes only for status 0 and restores the
	 * previous manager whatever happens.
	 */
	private static void assertExits(Runnable call) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			call.run();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
	}
}
