package com.app.teanacloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.teanacloud.Neutral.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * The app's start, not a test: DMCApplication from the manifest, SplashActivity as the launcher
 * starts it, then each screen it opens, printed with the message of any dialog on it. Run by the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.setupActivity(SplashActivity.class);
		System.out.println("screen: " + screen.getClass().getSimpleName());
		ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			System.out.println("screen: " + opened.getClass().getSimpleName());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null) {
				System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.txt01)).getText());
			}
		}
	}
}
