/*
 * Shows a splash image fading from 20% to full opacity over 2.5 seconds. It then opens
 * CardActivityExt when util.getNetConfig returns true and WifiConnWizard otherwise, and closes
 * itself with a fade transition.
 */
package com.app.teanacloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.activity.animation.ActivityAnimator;
import com.app.teanacloud.Neutral.R;
import com.ui.wifisetting.WifiConnWizard;
import com.util.util;

public class SplashActivity extends BaseActivity {
	/**
	 * Used both as the fade length and as the delay before switching, so the image reaches full
	 * opacity just as the next screen opens.
	 */
	private static final int sDelayTime = 2500;// 延迟2.5秒
	private ImageView iv_splash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		findView();
		setUp();
	}

	/**
	 * Both branches start the chosen screen, apply ActivityAnimator's fade and finish the splash,
	 * so the splash is not left on the back stack.
	 */
	private void gotoOtherPager() {
		if (util.getNetConfig(this)) {
			Intent intent = new Intent();
			intent.setClass(this, CardActivityExt.class);
			startActivity(intent);
			ActivityAnimator anim = new ActivityAnimator();
			anim.fadeAnimation(this);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, WifiConnWizard.class);
			startActivity(intent);
			ActivityAnimator anim = new ActivityAnimator();
			anim.fadeAnimation(this);
			finish();
		}
	}

	private void findView() {
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
	}

	private void setUp() {
		playAnimation();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Back during the delay finishes the splash; then no next screen opens.
				if (!isFinishing())
					gotoOtherPager();
			}
		}, sDelayTime);
	}

	private void playAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		alphaAnimation.setDuration(sDelayTime);
		// fillAfter keeps the image at full opacity after the animation ends instead of letting it
		// return to 0.2.
		alphaAnimation.setFillAfter(true);
		iv_splash.startAnimation(alphaAnimation);
	}
}
