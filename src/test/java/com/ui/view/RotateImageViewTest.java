/*
 * Checks that startDisplay(true) attaches an endlessly repeating rotation lasting 2 s per turn,
 * and that startDisplay(false) removes it again.
 */
package com.ui.view;

import static org.junit.Assert.*;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RotateImageViewTest {
	@After
	public void tearDown() {
		ValueAnimator.clearAllAnimations();
	}

	@Test
	public void startDisplaySetsAndClearsRotation() {
		// A null attribute set suffices, since only the attached animation is inspected.
		RotateImageView v = new RotateImageView(RuntimeEnvironment.getApplication(), null);
		v.startDisplay(true);
		Animation a = v.getAnimation();
		assertTrue(a instanceof RotateAnimation);
		assertEquals(2000, a.getDuration());
		assertEquals(Animation.INFINITE, a.getRepeatCount());
		v.startDisplay(false);
		assertNull(v.getAnimation());
	}
}
