package com.app.teanacloud;

import android.app.Activity;
import android.os.Bundle;

/**
 * Registers every screen with DMCApplication while it lives, so that quit() and miniAllActivity()
 * reach it.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DMCApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		DMCApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
