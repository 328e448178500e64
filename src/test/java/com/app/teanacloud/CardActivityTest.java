/*
 * Checks the plain CardActivity home screen: its startup toast when no box is chosen, the
 * icon-font glyphs on two cards, a not-yet-developed message for one card and the settings card
 * handing off to WifiConnWizard. The activity is built and set up in field initialisers, so each
 * test gets a fresh one, which end tears down.
 */
package com.app.teanacloud;

import static com.app.teanacloud.CardActivityExtTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;
import com.app.teanacloud.Neutral.R;
import com.ui.wifisetting.WifiConnWizard;
import com.util.util;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
	ActivityController<CardActivity> c = Robolectric.buildActivity(CardActivity.class).setup();
	CardActivity a = c.get();

	@After
	public void end() {
		c.pause().stop().destroy();
		com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
	}

	@Test
	public void homeCards() throws Exception {
		await(() -> a.getString(R.string.no_choose_box).equals(toast()));
		for (int id : new int[] {R.id.local_music, R.id.setting_view}) {
			TextView t = a.findViewById(id);
			// Both cards show a single glyph drawn with the application's shared font, so their
			// Typeface must be the very object DMCApplication returns.
			assertEquals(id == R.id.local_music ? "\uf001" : "\uf085", t.getText().toString());
			assertSame(DMCApplication.getInstance().getFontType(), t.getTypeface());
		}
		a.findViewById(R.id.local_layout).performClick();
		ViewGroup content = a.findViewById(android.R.id.content);
		// The message is read as the last child added to the content frame after the click.
		TextView msg = (TextView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(a.getString(R.string.not_yet_develop), msg.getText().toString());
		a.findViewById(R.id.setting_layout).performClick();
		assertFalse(util.getNetConfig(a));
		assertEquals(WifiConnWizard.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
