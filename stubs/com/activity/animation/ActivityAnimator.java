/*
 * Stand-in for the ActivityAnimator library, which no registry here serves: the two transitions the
 * app calls, from the app's own anim resources.
 */
package com.activity.animation;

import android.app.Activity;

import com.app.teanacloud.Neutral.R;

public class ActivityAnimator {

	public void fadeAnimation(Activity a) {
		a.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void flipVerticalAnimation(Activity a) {
		a.overridePendingTransition(R.anim.flip_vertical_in, R.anim.flip_vertical_out);
	}
}
