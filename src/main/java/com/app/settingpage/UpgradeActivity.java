package com.app.settingpage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.app.teanacloud.DMCApplication;
import com.app.teanacloud.Neutral.R;

/** Hosts WifiUpdateFragment and hands the file chooser's result to the page's upload callback. */
public class UpgradeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_ext);
		DMCApplication.getInstance().addActivity(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new WifiUpdateFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		DMCApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 1 is the chooser that WifiUpdateFragment starts; a cancel gives an empty Uri.
		if (requestCode == 1 && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
			Uri uri = resultCode == RESULT_OK ? intent.getData() : Uri.parse("");
			WifiUpdateFragment.getUploadMsg().onReceiveValue(uri);
			WifiUpdateFragment.setUploadMsg();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
