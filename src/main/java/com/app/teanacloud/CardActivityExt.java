/*
 * Shows an extended home screen: three cards launch outside music players or offer to install
 * them, and a fourth, after a confirm dialog, clears the network setting and reopens the Wi-Fi
 * wizard in reset mode. onCreate marks network setup done, binds the cards and starts a poll
 * thread that reads the saved speaker SSID and, every five seconds, joins it with a fixed password
 * when a scan lists it, ending once the phone is on it. When no SSID is saved, the thread instead
 * asks the handler for a popup of speaker networks found by a scan; picking one saves and joins
 * it. onStop and onResume pause and resume the thread's checks, and onDestroy ends it.
 */
package com.app.teanacloud;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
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
import com.ui.dialog.ResetCheckDialog;
import com.ui.dialog.SimpleDialog;
import com.ui.popup.menu.MenuItem;
import com.ui.popup.menu.PopupMenu;
import com.ui.popup.menu.PopupMenu.OnItemSelectedListener;
import com.ui.wifisetting.WifiConnWizard;
import com.util.ConstVar;
import com.util.WifiUtil;
import com.util.util;

import java.util.List;

public class CardActivityExt extends BaseActivity implements OnClickListener, OnItemSelectedListener {

	private static Context mContext;

	private static WifiUtil mWifiUtil = null;
	/**
	 * Set by onStop and cleared by onResume, which also runs on first start; while true the poll
	 * loop skips its checks.
	 */
	private volatile boolean mIsActivityStop = false;
	private static final int SHOW_TOAST_NO_BOX = 0x900001;
	private static final int SHOW_TOAST_CONN_SUCCESS = 0x900002;
	private static final int SHOW_TOAST_FIND_BOX = 0x900003;

	/**
	 * Holds the speaker popup; a new one replaces it each time showWifiDialog finds networks.
	 */
	private static PopupMenu mPopMenu;
	
	/**
	 * An instance field built while the system constructs the activity on the main thread, so the
	 * popup and toasts open there even though the poll thread posts the messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_TOAST_NO_BOX:
					// With no saved SSID, the user picks a speaker network from a scan instead of
					// only getting a toast.
					showWifiDialog();
					break;
	
				case SHOW_TOAST_CONN_SUCCESS:
					break;
					
				case SHOW_TOAST_FIND_BOX:
					util.showToast(mContext, R.string.find_wifi_box, Toast.LENGTH_LONG);
					break;
					
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	private LinearLayout mBaiduLayout;
	private LinearLayout mQQLayout;
	private LinearLayout mKugoLayout;
	private LinearLayout mSetLayout;
	private TextView mBottomText;
	private TextView mOmayrow;
	private TextView mLocalMusic;
	private TextView mSettingView;
	private TextView mKenView;

	@SuppressWarnings("unused")
	private List<ScanResult> mWifiList;
	private static DMCApplication mRootApp;
	private static Typeface mFont;
	
	
	/**
	 * Codes that showAppDialog switches on to pick which of the three players to open or offer for
	 * install.
	 */
	private final int BAIDU_APP = 0x9001;
	private final int QQ_APP = 0x9002;
	private final int KUGO_APP = 0x9003;

	@SuppressWarnings("unused")
	private final int OPTION_QUIT_APP = 1;
	@SuppressWarnings("unused")
	private final int OPTION_MINIZE_APP = 0;

	/**
	 * Password used for every join, both from the poll loop and from the popup choice.
	 */
	private String SPEAKER_WIFI_PASSW = "88888888";

	/**
	 * Written by onDestroy on the main thread and read by the poll thread; volatile makes the
	 * write visible there.
	 */
	private volatile boolean mQuitThread = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_ext);
		
		mRootApp = DMCApplication.getInstance();
		mFont = mRootApp.getFontType();
		
		// Writes net_config = true to the default shared preferences on every creation of this
		// screen.
		finishSetting();
		// Must be set before startCheckWifiThread, whose loop quits at once while mContext is
		// null.
		mContext = this;

		mBaiduLayout = (LinearLayout) findViewById(R.id.card_baidu);
		mQQLayout = (LinearLayout) findViewById(R.id.card_qq);
		mKugoLayout = (LinearLayout) findViewById(R.id.card_kugo);
		mSetLayout = (LinearLayout) findViewById(R.id.card_setting);
		mBottomText = (TextView) findViewById(R.id.bottom_text); 
		
		updateNetconfig();

		// Must exist before the thread below starts, since both the thread and the popup path call
		// it without a check.
		mWifiUtil = new WifiUtil();

		String copy = getResources().getString(R.string.copyright);
		String versions = copy + "\nVersion : " + util.getAppVersion(mContext);
		mBottomText.setText(versions);
		
		mBaiduLayout.setOnClickListener(this);
		mQQLayout.setOnClickListener(this);
		mKugoLayout.setOnClickListener(this);
		mSetLayout.setOnClickListener(this);

		startCheckWifiThread();
	}

	// Lets the user pick one of the speaker networks found by a scan
	private void showWifiDialog() {
		mWifiUtil.startScan();
		List<String> list = mWifiUtil.getContainSSIDsList(ConstVar.SPEAKER_SUFIX_NAMES);
	
		// Sized to the list, so an empty list gives an empty array and the else branch below.
		String [] items = new String[list.size()];
		
		if (list.size() != 0) {
			
			if (mPopMenu != null) {
				mPopMenu = null;
			}
			
			mPopMenu = new PopupMenu(mContext);
			mPopMenu.setHeaderTitle(R.string.wifi_choose);
			mPopMenu.setOnItemSelectedListener(this);
			
			for (int i=0; i< list.size(); i++) {
				items[i] = list.get(i);
				// The item's title is the SSID that onItemSelected saves and joins.
				mPopMenu.add(i, items[i]).setIcon(mContext.getResources().getDrawable(R.drawable.music));
			}
			mPopMenu.setCancelable(false);
			mPopMenu.show(null);
			
		} else {
			// Nothing found: only a toast, and as the poll thread has already ended, no further
			// attempt is made until the activity is created again.
			util.showToast(mContext, R.string.wifi_not_found);
		}
		
	}

	@Override
	public void onItemSelected(MenuItem item) {
		// Takes the SSID from the item itself, so a scan that changed meanwhile cannot shift it.
		// The choice is saved before connecting, so later checks find a saved network.
		util.saveConnWifiSSID(item.getTitle(), this);
		mWifiUtil.Connect(item.getTitle(),
				SPEAKER_WIFI_PASSW);
	}

	// Polls until the saved speaker network is connected, connecting to it whenever it shows up in a scan
	private void startCheckWifiThread() {
		new Thread() {
			@Override
			public void run() {
				// Prepares a looper for this thread; Looper.loop is never called, so it never
				// dispatches messages itself.
				Looper.prepare();
				
				while (true) {

					if (mQuitThread || (mContext == null)) {
						break;
					}
					
					// While stopped it goes straight back to the top, without sleeping or
					// scanning, until onResume clears the flag or onDestroy sets mQuitThread.
					if (mIsActivityStop) {
						continue;
					}
					
					if (mContext == null) {
						break;
					}

					// An empty string means no speaker is saved, which leads to the popup in the
					// handler.
					String wifi_ssid = util.getConnWifiSSID(CardActivityExt.this);
					if (wifi_ssid.equals("")) {
						mHandler.sendEmptyMessage(SHOW_TOAST_NO_BOX);
						// The thread ends here; the popup choice joins directly rather than
						// through this loop.
						break;
					}

					mWifiUtil.startScan();
					
					WifiInfo wifi_info = mWifiUtil.getConnWifiInfo();
					// Null info or a null SSID counts as not connected; otherwise contains copes
					// with the quoted form, e.g. "Box1" contains Box1.
					if ((wifi_info == null) || (wifi_info.getSSID() == null)
							|| !wifi_info.getSSID().contains(wifi_ssid)) {

						mWifiList = mWifiUtil.getWifiList();
						// Scan results carry the bare SSID, so equals is used; each matching entry
						// posts a toast and starts a join.
						for (int i = 0; i < mWifiList.size(); i++) {

							if (wifi_ssid.equals(mWifiList.get(i).SSID)) {
								mHandler.sendEmptyMessage(SHOW_TOAST_FIND_BOX);
								
								mWifiUtil.Connect(wifi_ssid,
										SPEAKER_WIFI_PASSW);
							}
						}
						
						try {
							// Five seconds between passes, whether or not a join was started.
							Thread.sleep(5000);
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
	protected void onResume() {
		super.onResume();
		mIsActivityStop = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mIsActivityStop = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The poll thread sees this at the top of its next pass, so it may run up to one
		// five-second sleep after the activity is gone.
		mQuitThread = true;
	}

	private void startCheckWifiService() {
		Intent intent = new Intent();
		intent.setAction("com.app.services.WifiCheckService");
		startService(intent);
	}

	/**
	 * Sets the net config flag through util only when it currently reads false.
	 */
	private void updateNetconfig() {
		boolean ret = util.getNetConfig(this);
		if (!ret) {
			util.setNetConfig(this, true);
		}
	}

	private void initBaiduLayoutBg() {
		Bitmap album = BitmapFactory.decodeResource(getResources(),
				R.drawable.baidu_music_icon);

		mBaiduLayout.setBackgroundColor(Color.parseColor("#F466e0FF"));
		album.recycle();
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
			case R.id.card_baidu:
				showAppDialog(BAIDU_APP);
				break;
			case R.id.card_qq:
				showAppDialog(QQ_APP);
				break;
			case R.id.card_kugo:
				showAppDialog(KUGO_APP);
				break;
			case R.id.card_setting:
				
				showCheckDialog();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Non-cancelable confirm; its positive button clears net config through util, opens
	 * WifiConnWizard with is_reset set to true and finishes this screen so back does not return to
	 * it. Other buttons do nothing here.
	 */
	private void showCheckDialog() {
		
		final ResetCheckDialog checkDialog = new ResetCheckDialog(
				this,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
	
						int id = v.getId();
						switch (id) {
							case R.id.btn_positive: {
								util.setNetConfig(CardActivityExt.this, false);
								Intent intent = new Intent();
								intent.setClass(CardActivityExt.this,
										WifiConnWizard.class);
								intent.putExtra("is_reset", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								CardActivityExt.this.finish();
							}
								break;
							default:
								break;
						}
					}
				});
		checkDialog.setCancelable(false);
		checkDialog.show();
		checkDialog.setMessage(R.string.reset_tip);
	}
	
	/**
	 * One intent is shared by all cases; the first two players are started by a custom action, the
	 * third by an explicit component.
	 */
	private void showAppDialog(int app) {
		Intent intent = new Intent();
		switch (app) {
			case BAIDU_APP: 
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
					intent.setAction("com.ting.mp3.android.VIEW_PLAYER_FIRST");
					startActivity(intent);
				}
				break;
			
			case QQ_APP:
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
					intent.setAction("com.tencent.qqmusic.forthird.activity.PLAYER");
					startActivity(intent);
				}
				break;
				
			// Like the other cases: if the splash activity does not resolve, a non-cancelable
			// dialog offers the store page for the package.
			case KUGO_APP:
				if (!isAppExist("com.kugou.android",
						"com.kugou.android.app.splash.SplashActivity")) {
					
					final SimpleDialog checkDialog = new SimpleDialog(this,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
	
									int id = v.getId();
									switch (id) {
										case R.id.btn_positive:
											startAppStore("com.kugou.android");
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
					// Starts the same package and activity pair that isAppExist just resolved, so
					// the launch targets an activity known to exist.
					ComponentName componetName = new ComponentName(
							"com.kugou.android", "com.kugou.android.app.splash.SplashActivity");
					intent.setComponent(componetName);
					startActivity(intent);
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
