/*
 * Shows a home screen of four cards: two open outside music players or offer to install them, one
 * shows a not-yet-developed message, and one sends the user back to the Wi-Fi setup wizard.
 * onCreate marks network setup as done, binds the views and starts a background thread that reads
 * the saved speaker SSID and keeps checking until the phone is on that network, joining it with a
 * fixed password whenever a scan lists it. That thread reaches the UI only through the static
 * handler, which shows toasts with the static context set in onCreate. onDestroy sets the flag
 * that ends the loop on its next pass.
 */
package com.app.teanacloud;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.teanacloud.Neutral.R;
import com.ui.dialog.SimpleDialog;
import com.ui.wifisetting.WifiConnWizard;
import com.util.WifiUtil;
import com.util.util;

import java.util.List;

public class CardActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set to this activity in onCreate and read by the handler and the poll thread; the thread
	 * stops if it finds it null.
	 */
	private static Context mContext;

	/**
	 * Created in onCreate before the poll thread starts; the thread uses it for scans,
	 * current-connection info and joins.
	 */
	private static WifiUtil mWifiUtil = null;
	/**
	 * Message codes the poll thread posts to mHandler: no saved network, already connected, and
	 * saved network seen in a scan.
	 */
	private static final int SHOW_TOAST_NO_BOX = 0x900001;
	private static final int SHOW_TOAST_CONN_SUCCESS = 0x900002;
	private static final int SHOW_TOAST_FIND_BOX = 0x900003;

	
	/**
	 * Built without a looper argument, so it binds to the looper of the thread that loads this
	 * class, the main thread when the system creates the activity, and the toasts run there even
	 * though the poll thread sends the messages.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case SHOW_TOAST_NO_BOX:
					// Sent when no speaker SSID is saved; the poll thread has already ended, so
					// this toast is the only result.
					util.showToast(mContext, R.string.no_choose_box,
							Toast.LENGTH_LONG);
					break;
					
				case SHOW_TOAST_CONN_SUCCESS:
					// Being connected needs no feedback; the thread simply ends.
					break;
					
				case SHOW_TOAST_FIND_BOX:
					util.showToast(mContext, R.string.find_wifi_box, Toast.LENGTH_LONG);
					break;
				default:
					break;
			}
		}
	};

	private LinearLayout mBaiduLayout;
	private LinearLayout mQQLayout;
	private LinearLayout mLocalLayout;
	private LinearLayout mSetLayout;
	private TextView  mKenView;
	private TextView mOmayrow;
	private TextView mBottomText;
	private TextView mLocalMusic;
	private TextView mSettingView;

	/**
	 * Scan results of the latest pass, replaced each time the loop finds the phone off the saved
	 * network.
	 */
	private List<ScanResult> mWifiList;
	private static DMCApplication mRootApp;
	private static Typeface mFont;
	
	
	/**
	 * Codes that showAppDialog switches on to pick which player to open or offer for install.
	 */
	private final int BAIDU_APP = 0x9001;
	private final int QQ_APP = 0x9002;

	private final int OPTION_QUIT_APP = 1;
	private final int OPTION_MINIZE_APP = 0;

	/**
	 * Password passed to WifiUtil.Connect for every join the poll thread makes.
	 */
	private String SPEAKER_WIFI_PASSW = "88888888";

	/**
	 * Written by onDestroy on the main thread and read by the poll thread; volatile makes that
	 * write visible to the loop.
	 */
	private volatile boolean mQuitThread = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		
		mRootApp = DMCApplication.getInstance();
		mFont = mRootApp.getFontType();
		
		
		// Writes net_config = true to the default shared preferences every time this screen is
		// created.
		finishSetting();
		// Must be set before startCheckWifiThread, whose loop quits at once while mContext is
		// null.
		mContext = this;

		mBaiduLayout = (LinearLayout) findViewById(R.id.baidu_layout);
		mQQLayout = (LinearLayout) findViewById(R.id.qq_layout);
		mLocalLayout = (LinearLayout) findViewById(R.id.local_layout);
		mSetLayout = (LinearLayout) findViewById(R.id.setting_layout);
		mKenView = (TextView) findViewById(R.id.title); 
		mBottomText = (TextView) findViewById(R.id.bottom_text); 
		mOmayrow = (TextView) findViewById(R.id.omayrow);
		mLocalMusic = (TextView) findViewById(R.id.local_music);
		mSettingView = (TextView)findViewById(R.id.setting_view);
		
		mLocalMusic.setTypeface(mFont);
		mSettingView.setTypeface(mFont);
		mOmayrow.setTypeface(mFont);
		
		// These code points only show as icons through the application font set on the same views
		// just above.
		mLocalMusic.setText("\uf001");
		mSettingView.setText("\uf085");
		
		updateNetconfig();

		// Must exist before the thread below starts, since the thread calls it without a null
		// check.
		mWifiUtil = new WifiUtil();

		initLayoutBg();
		
		
		mBaiduLayout.setOnClickListener(this);
		mQQLayout.setOnClickListener(this);
		mLocalLayout.setOnClickListener(this);
		mSetLayout.setOnClickListener(this);
		
		String versions = "Version : " + util.getAppVersion(mContext);
		mBottomText.setText(versions);
		
		startCheckWifiThread();
	}

	// Polls until the saved speaker network is connected, connecting to it whenever it shows up in a scan
	private void startCheckWifiThread() {
		new Thread() {
			public void run() {
				// Prepares a looper for this thread; Looper.loop is never called, so it never
				// dispatches messages itself.
				Looper.prepare();
				
				while (true) {
					if (mQuitThread || (mContext == null)) {
						break;
					}
					
					if (mContext == null) {
						break;
					}

					// An empty string means no speaker is saved: the user is told and the thread
					// ends without scanning.
					String wifi_ssid = util.getConnWifiSSID(CardActivity.this);
					if (wifi_ssid.equals("")) {
						mHandler.sendEmptyMessage(SHOW_TOAST_NO_BOX);
						break;
					}

					mWifiUtil.startScan();
					WifiInfo wifi_info = mWifiUtil.getConnWifiInfo();
					// contains rather than equals, because the platform reports the connected SSID
					// in double quotes, e.g. "Box1" contains Box1.
					if (!wifi_info.getSSID().contains(wifi_ssid)) {

						mWifiList = mWifiUtil.getWifiList();
						// Scan results carry the bare SSID, so equals is used here; if the same
						// SSID appears more than once, each match posts a toast and starts another
						// join.
						for (int i = 0; i < mWifiList.size(); i++) {

							if (wifi_ssid.equals(mWifiList.get(i).SSID)) {
								mHandler.sendEmptyMessage(SHOW_TOAST_FIND_BOX);
								
								mWifiUtil.Connect(wifi_ssid,
										SPEAKER_WIFI_PASSW);
							}
						}
						
						try {
							// Ten seconds between passes, whether or not a join was started.
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						mHandler.sendEmptyMessage(SHOW_TOAST_CONN_SUCCESS);
						break;
					}
				}
			}
		}.start();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The poll thread sees this only at the top of its next pass, so it may run up to one
		// ten-second sleep after the activity is gone.
		mQuitThread = true;
	}

	private void startCheckWifiService() {
		Intent intent = new Intent();
		intent.setAction("com.app.services.WifiCheckService");
		startService(intent);
	}

	private void updateNetconfig() {
		boolean ret = util.getNetConfig(this);
		if (!ret) {
			util.setNetConfig(this, true);
		}
	}

	/**
	 * Gives each of the four cards its fixed background colour.
	 */
	private void initLayoutBg() {

		initBaiduLayoutBg();
		initQQLayoutBg();
		initLocalLayoutBg();
		initSetLayoutBg();
	}

	private void initBaiduLayoutBg() {
		Bitmap album = BitmapFactory.decodeResource(getResources(),
				R.drawable.baidu_music_icon);

		// parseColor reads eight hex digits as alpha then RGB, so F4 here is the alpha byte.
		mBaiduLayout.setBackgroundColor(Color.parseColor("#F466e0FF"));
		album.recycle();
	}

	private void initQQLayoutBg() {
		Bitmap album = BitmapFactory.decodeResource(getResources(),
				R.drawable.qq_music_icon);

		mQQLayout.setBackgroundColor(Color.parseColor("#69FFCE42"));
		
		album.recycle();
	}

	private void initLocalLayoutBg() {
		mLocalLayout.setBackgroundColor(Color.parseColor("#69FFCE42"));
	}

	private void initSetLayoutBg() {
		// Six hex digits carry no alpha, so this card is fully opaque.
		mSetLayout.setBackgroundColor(Color.parseColor("#CCFFFF"));
	}

	private void finishSetting() {
		SharedPreferences sharePref = PreferenceManager
				.getDefaultSharedPreferences(this);

		SharedPreferences.Editor e = sharePref.edit();
		e.putBoolean("net_config", true);
		// commit writes synchronously, so the flag is stored before onCreate goes on.
		e.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
			case R.id.baidu_layout:
				showAppDialog(BAIDU_APP);
				break;
			case R.id.qq_layout:
				showAppDialog(QQ_APP);
				break;
			case R.id.local_layout:
				util.showAppMsg(this, R.string.not_yet_develop);
				break;
			case R.id.setting_layout:
				
				// Clears the net config flag before handing over to the wizard, and finishing this
				// screen keeps back from returning to it.
				util.setNetConfig(this, false);
				Intent intent = new Intent();
				intent.setClass(CardActivity.this, WifiConnWizard.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				CardActivity.this.finish();
				break;

			default:
				break;
		}
	}
	
	/**
	 * If the player's launch activity resolves, starts it through its custom action; otherwise
	 * shows a non-cancelable dialog whose positive button opens the store page for that package.
	 */
	private void showAppDialog(int app) {
		switch (app) {
		case BAIDU_APP: {
			if (!isAppExist("com.ting.mp3.android",
					"com.baidu.music.ui.splash.SplashActivity")) {

				final SimpleDialog checkDialog = new SimpleDialog(this,
						new OnClickListener() {
							@Override
							public void onClick(View v) {

								int id = v.getId();
								switch (id) {
									case R.id.btn_positive:
										startAppStore("com.ting.mp3.android");
										break;
									default:
										break;
								}
							}
						});
				checkDialog.setCancelable(false);
				checkDialog.show();
				checkDialog.setMessage(R.string.app_download_content);
			} else {
				Intent intent = new Intent();

				intent.setAction("com.ting.mp3.android.VIEW_PLAYER_FIRST");
				startActivity(intent);
			}
		}
			break;
			
		case QQ_APP: {
			if (!isAppExist("com.tencent.qqmusic",
					"com.tencent.qqmusic.activity.AppStarterActivity")) {
				
				final SimpleDialog checkDialog = new SimpleDialog(this,
						new OnClickListener() {
							@Override
							public void onClick(View v) {

								int id = v.getId();
								switch (id) {
									case R.id.btn_positive:
										startAppStore("com.tencent.qqmusic");
										break;
									default:
										break;
								}
							}
						});
				checkDialog.setCancelable(false);
				checkDialog.show();
				checkDialog.setMessage(R.string.app_download_content);
			} else {
				Intent intent = new Intent();

				intent.setAction("com.tencent.qqmusic.forthird.activity.PLAYER");
				startActivity(intent);
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		showQuit();
	}

	/**
	 * Only the positive button acts, quitting the whole application through DMCApplication.
	 */
	private void showQuit() {
		SimpleDialog quitDialog = new SimpleDialog(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
					case R.id.btn_positive:
						DMCApplication.getInstance().quit();
						break;

					default:
						break;
				}
			}
		});

		quitDialog.show();
		quitDialog.setMessage(R.string.Alert_msg);

	}

	/**
	 * Builds an explicit intent for the given package and activity and asks the package manager
	 * which activities resolve it; one or more matches means installed.
	 */
	public boolean isAppExist(String pkg, String activity) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClassName(pkg, activity);
		final List<ResolveInfo> acts = getPackageManager()
				.queryIntentActivities(i, 0);

		return acts.size() > 0;
	}

	private void startAppStore(String pkg_name) {
		String str = "market://details?id=" + pkg_name;
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		localIntent.setData(Uri.parse(str));
		try {
			startActivity(localIntent);
		} catch (ActivityNotFoundException e) {
			util.showToast(this, R.string.no_store_app);
		}
	}

}
