/*
 * Guides the user onto a Wi-Fi network whose SSID contains one of ConstVar.SPEAKER_SUFIX_NAMES,
 * then hands off to SettingActivityExt. onCreate calls showDialog, which takes one of three paths:
 * it asks to turn Wi-Fi on (openWifi, then a one-shot scan receiver), offers the popup list from
 * showWifiDialog, or connects at once when the scan finds exactly one match. A chosen SSID goes to
 * connect2DefinedWifi, whose background threads poll the connection and post message codes to
 * mHandler on the main thread. onResume re-reads the connection and, once mWifiSelected is set and
 * the network matches, runs DelayAsyncTask to show progress and open settings. mProgressDialog,
 * mWifiInfo and the flags are shared by all these paths.
 */
package com.ui.wifisetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.settingpage.SettingActivityExt;
import com.app.teanacloud.BaseActivity;
import com.app.teanacloud.DMCApplication;
import com.app.teanacloud.Neutral.R;
import com.ui.dialog.SimpleDialog;
import com.ui.popup.menu.MenuItem;
import com.ui.popup.menu.PopupMenu;
import com.ui.popup.menu.PopupMenu.OnItemSelectedListener;
import com.ui.popup.menu.PopupMenu.PopupMenuVisibilityListener;
import com.ui.view.ProgersssDialog;
import com.util.ConstVar;
import com.util.LogUtil;
import com.util.WifiUtil;
import com.util.util;

import java.util.List;

public class WifiConnWizard extends BaseActivity implements OnClickListener, OnItemSelectedListener {

	private ImageView mOmayrowIcon;
	private TextView mOmayrow;
	private Button mConnBtn;
	private TextView mWifiHint;
	
	private WifiUtil mWifiUtil;
	private WifiInfo mWifiInfo;
	private ProgersssDialog mProgressDialog;
	
	private DMCApplication mRoot = DMCApplication.getInstance();
	private final String TAG= "WifiActivity";
	/**
	 * Set by onResume when the network has a valid id, Wi-Fi is on and the SSID matches a suffix;
	 * the connect button uses it to choose between the pick-a-network dialog and going on.
	 */
	private boolean mWifiConnected = false;
	/**
	 * Fixed passphrase passed to WifiUtil.Connect for whichever network is chosen.
	 */
	private String SPEAKER_WIFI_PASSW = "88888888";
	/**
	 * Tags passed to DelayAsyncTask and returned as its result; both doInBackground and
	 * onPostExecute compare them with equals to pick the action.
	 */
	public String TASK_GOTO_NET = "hide_progress";
	public String TASK_CONN_SUCC = "connect_success";
	/**
	 * Message codes for mHandler; a code without a case in handleMessage falls to default and does
	 * nothing.
	 */
	private final int WIFI_CONNECTED = 8005;
	private final int WIFI_DISABLED = 8001;
	private final int WIFI_ENALED = 8002;
	private final int WIFI_SCAN_AVAILABLE = 8003;
	private final int SHOW_PROGRESSBAR = 9001;
	private final int HIDE_PROGRESSBAR = 9002;
	private final int SHOW_WIFI_LIST = 9003;

	private Context mContext;
	private Toast mToast;
	private PopupMenu mPopMenu;
	/**
	 * Becomes true once a network is picked from the menu or joined automatically; from then on
	 * every onResume either starts the 4 s hand-off to settings or shows connect_failed.
	 */
	private boolean mWifiSelected = false;
	/**
	 * Comes from the "is_reset" extra; when true, showDialog never auto-connects to a lone match
	 * and shows the choice dialog instead.
	 */
	private boolean mIsReSetting = false;
	private BroadcastReceiver mWifiEnableReceiver;
	private BroadcastReceiver mWifiScanReceiver;
	/**
	 * Created on the main thread during field initialisation, so it runs on the main looper;
	 * worker threads and DelayAsyncTask post codes here so that dialog and view changes happen on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case WIFI_DISABLED:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Calls onResume directly to refresh mWifiConnected and the SSID label after Wi-Fi
				// went off.
				onResume();
				break;
			case WIFI_SCAN_AVAILABLE:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showWifiDialog();
				break;
			case WIFI_CONNECTED:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				onResume();
				break;
			case SHOW_PROGRESSBAR:
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				break;
			case HIDE_PROGRESSBAR:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Brings back the connect button, which the popup menu's visibility listener hides
				// while the list is open.
				if (!mConnBtn.isShown()) {
					mConnBtn.setVisibility(View.VISIBLE);
				}
				break;
			case SHOW_WIFI_LIST:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				showWifiDialog();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_wizard);
		mContext = this;
		
		// Must be read before showDialog below, which consults it.
		mIsReSetting = checkIfReSet();
		mWifiUtil = new WifiUtil();
		mWifiInfo = mWifiUtil.getConnWifiInfo();
		mProgressDialog = new ProgersssDialog(this);
		mOmayrow = (TextView)findViewById(R.id.omayrow);
		mOmayrowIcon = (ImageView)findViewById(R.id.omayrow_icon);
		mOmayrow.setTypeface(mRoot.getFontType());
		mConnBtn = (Button)findViewById(R.id.w_btn2);
		mWifiHint = (TextView)findViewById(R.id.wifi_ssid);
		
		mOmayrowIcon.setOnClickListener(this);
		mConnBtn.setOnClickListener(this);
		
		showDialog();
	}
	
	private boolean checkIfReSet() {
		return getIntent().getBooleanExtra("is_reset", false);
	}
	
	private boolean isWifiBox() {
		boolean isWifiBox = false;
		// Case-insensitive substring test of the current SSID against every suffix; false when
		// mWifiInfo or its SSID is null. With a suffix "box", an SSID "\"Hall-BOX\"" matches
		// because both sides are lowercased, and the surrounding quote marks do not affect
		// contains.
		for(int i = 0; i < ConstVar.SPEAKER_SUFIX_NAMES.length; i++) {
			if(mWifiInfo != null) {
				if(mWifiInfo.getSSID() != null) {
					if(mWifiInfo.getSSID().toLowerCase().contains((ConstVar.SPEAKER_SUFIX_NAMES[i].toLowerCase()))) {
						isWifiBox = true;
					}
				}
			}
		}
		return isWifiBox;
	}
	
	/**
	 * Only the positive button acts in each dialog; any other button id is ignored by the
	 * listener.
	 */
	private void showDialog() {
		if(!mWifiUtil.isWifiEnable()) {
			SimpleDialog checkDialog = new SimpleDialog(this, new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_positive:
						openWifi();
						break;
					default:
						break;
					}
				}
			});
			checkDialog.setCancelable(false);
			checkDialog.show();
			checkDialog.setMessage(R.string.open_wifi_tip);
		}
		else {
			// Uses the connection read in onCreate; a match means the phone is already on such a
			// network, yet the user is still asked before the list is offered.
			if(mWifiInfo != null && isWifiBox()) {
				SimpleDialog checkWifi = new SimpleDialog(this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_positive:
							showWifiDialog();
							break;
						default:
							break;
						}
					}
				});
				checkWifi.setCancelable(false);
				checkWifi.show();
				checkWifi.setMessage(R.string.whether_connect);
			}			
			else {
				// isOneBox runs first and fills mOnlyWifi as a side effect, so the next line reads
				// a fresh value; because of the && order the scan runs even in reset mode.
				if(isOneBox() && !mIsReSetting) {
					util.saveConnWifiSSID(mOnlyWifi, this);
					connect2DefinedWifi(mOnlyWifi);
					mWifiSelected = true;
				}				
				else {
					SimpleDialog checkWifi = new SimpleDialog(this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.btn_positive:
								showWifiDialog();
								break;
							default:
								break;
							}
						}
					});
					checkWifi.setCancelable(false);
					checkWifi.show();
					checkWifi.setMessage(R.string.open_wifi_content);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves for settings without connecting and finishes this wizard.
		case R.id.omayrow_icon:
			Intent intent = new Intent();
			intent.setClass(this, SettingActivityExt.class);
			startActivity(intent);
			finish();
			break;
		case R.id.w_btn2:
			// Taps during the next 2.5 s are ignored because the button is disabled until the
			// delayed Runnable re-enables it.
			mConnBtn.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mConnBtn.setEnabled(true);
				}
			}, 2500);
			// Refreshes mWifiInfo and mWifiConnected before the branches below read them.
			onResume();
			if(!mWifiUtil.isWifiEnable()) {
				SimpleDialog checkDialog = new SimpleDialog(this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_positive:
							openWifi();
							break;
						default:
							break;
						}
					}
				});
				checkDialog.setCancelable(false);
				checkDialog.show();
				checkDialog.setMessage(R.string.open_wifi_tip);
			}
			else if(!mWifiConnected) {
				SimpleDialog checkWifi = new SimpleDialog(this, new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.btn_positive:
							showWifiDialog();
							break;
						default:
							break;
						}
					}
				});
				checkWifi.setCancelable(false);
				checkWifi.show();
				checkWifi.setMessage(R.string.open_wifi_content);
			}
			else {
				if(isWifiBox()) {
					// Already on a speaker network: show progress for 4 s, then go to settings.
					// Once a network was picked, onResume above has started this already.
					if(!mWifiSelected) {
						new DelayAsyncTask().execute(TASK_GOTO_NET);
					}
				}				
				else {
					showToast(R.string.wifi_choose_error);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Turns Wi-Fi off and registers the state receiver, whose WIFI_DISABLED message dismisses
	 * progress and refreshes through onResume.
	 */
	private void closeWifi() {
		mWifiUtil.closeWifi();
		registerWifiChangeBoradCast();
		mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
	}

	@Override
	protected void onResume() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgersssDialog(this);
		}
		mWifiInfo = mWifiUtil.getConnWifiInfo();
		
		// All three must hold: network id not -1, Wi-Fi enabled and a matching SSID; then the
		// label shows the SSID in red, otherwise it is blanked and set to black.
		if(mWifiInfo.getNetworkId() != -1 && mWifiUtil.isWifiEnable() && isWifiBox()) {
			mWifiConnected = true;
			mWifiHint.setTextColor(Color.RED);
			mWifiHint.setText(mWifiInfo.getSSID());
			// onResume also runs on direct calls from mHandler and onClick, so this hand-off can
			// start from the WIFI_CONNECTED message after a successful join.
			if(mWifiSelected) {
				new DelayAsyncTask().execute(TASK_GOTO_NET);
			}			
		}
		else {
			mWifiConnected = false;
			mWifiHint.setText(" ");
			mWifiHint.setTextColor(Color.BLACK);
			// A chosen network that is not yet a valid matching connection shows connect_failed on
			// each such refresh.
			if(mWifiSelected) {
				showToast(R.string.connect_failed);
			}
		}
		LogUtil.d(TAG, "wifi info : " + mWifiInfo);
		super.onResume();
	}
	
	/**
	 * Posts to the UI thread so the connection threads can call it safely; util.showAppMsg does
	 * the display.
	 */
	private void showToast(final int id) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				util.showAppMsg(WifiConnWizard.this, id);
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Nulled here and recreated in onResume, which is why every Handler case checks
		// mProgressDialog first.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
	
	/**
	 * Keeps one Toast and swaps its text, so a new message replaces the shown one instead of
	 * queueing another toast.
	 */
	private void showToast(String str) {
		if (null == mToast) {
			mToast = Toast.makeText(this, str, Toast.LENGTH_LONG);
		}

		mToast.setText(str);
		mToast.show();
	}

	/**
	 * A false return only adds a toast; the scan receiver and progress dialog are still set up,
	 * and WIFI_SCAN_AVAILABLE later opens the list.
	 */
	private void openWifi() {
		boolean ret = mWifiUtil.openWifi();
		if (!ret) {
			showToast(R.string.open_wifi_failed);
		}
		registerWifiScanBoradCast();
		mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
	}
	
	private String mOnlyWifi = "";
	/**
	 * Stores the first match in mOnlyWifi whenever any exist, but returns true only for exactly
	 * one. With two matches, mOnlyWifi holds the first and the result is false; with none,
	 * mOnlyWifi keeps its previous value.
	 */
	private boolean isOneBox() {
		mWifiUtil.startScan();
		List<String> list = mWifiUtil.getContainSSIDsList(ConstVar.SPEAKER_SUFIX_NAMES);
		if(list.size() != 0) {
			mOnlyWifi = list.get(0);
		}
		return list.size() == 1;
	}

	/**
	 * Each menu item's title is its SSID, which onItemSelected joins. An empty list shows
	 * wifi_not_found and no menu.
	 */
	private void showWifiDialog() {
		mWifiUtil.startScan();
		List<String> list = mWifiUtil.getContainSSIDsList(ConstVar.SPEAKER_SUFIX_NAMES);
		for (int i = 0; i < list.size(); i++) {
			Log.d("wifilist", "xx" + list.get(i));
		}
		
		// Each item's id is its list index and its title the SSID.
		String[] items = new String[list.size()];
		if(list.size() == 0) {
			showToast(R.string.wifi_not_found);
		}
		else {
			if(mPopMenu != null) {
				mPopMenu = null;
			}
			mPopMenu = new PopupMenu(this);
			
			mPopMenu.setHeaderTitle(R.string.wifi_choose);
			mPopMenu.setOnItemSelectedListener(this);
			for (int i = 0; i < list.size(); i++) {
				items[i] = list.get(i);
				mPopMenu.add(i, items[i]).setIcon(this.getResources().getDrawable(R.drawable.music));
				
			}
			// Hides the connect button while the menu is visible and restores it when the menu
			// closes.
			mPopMenu.setVisibleListener(new PopupMenuVisibilityListener() {
				@Override
				public void visibleIs() {
					mConnBtn.setVisibility(View.INVISIBLE);
				}
				@Override
				public void inVisibleIs() {
					mConnBtn.setVisibility(View.VISIBLE);
				}
			});
			mPopMenu.setCancelable(false);
			mPopMenu.show(null);
		}		
	}
	
	@Override
	public void onItemSelected(MenuItem item) {
		// Takes the SSID from the item itself, so a scan that changed meanwhile cannot shift it.
		util.saveConnWifiSSID(item.getTitle(), this);
		connect2DefinedWifi(item.getTitle());
		mWifiSelected = true;
	}
		
	// Connects to the given speaker SSID, then polls until the SSID and a valid network id show up
	private void connect2DefinedWifi(final String str) {
		mWifiUtil.GetNetworkId();
		mWifiUtil.Connect(str, this.SPEAKER_WIFI_PASSW);
		
		// First stage, off the UI thread: polls every 100 ms until the connected SSID contains
		// str; after 20 s it shows connect_failed and posts SHOW_WIFI_LIST so the user can choose
		// again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long cur = System.currentTimeMillis();
				mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
				while(mWifiUtil.getConnWifiInfo().getSSID() == null || 
						!mWifiUtil.getConnWifiInfo().getSSID().contains(str)) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// With 100 ms sleeps, about 200 checks fit into the 20000 ms before giving up.
					if(System.currentTimeMillis() - cur > 20000) {
						showToast(R.string.connect_failed);
						mHandler.sendEmptyMessage(SHOW_WIFI_LIST);
						return;
					}
				}
				// Second stage goes through the UI thread and starts another thread that waits up
				// to 10 s for a valid network id.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								long cur = System.currentTimeMillis();
								// Read afresh, so the first check sees the network just joined.
								mWifiInfo = mWifiUtil.getConnWifiInfo();
								// Keeps waiting only while the id is -1 and the SSID still
								// matches; the loop also ends once the SSID stops matching, and
								// that leads to the same success path below.
								while(mWifiInfo.getNetworkId() == -1 && isWifiBox()){
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if(System.currentTimeMillis() - cur > 1000 * 10){
										showToast(R.string.connect_failed);
										mHandler.sendEmptyMessage(SHOW_WIFI_LIST);
										// Dialogs are built on the UI thread.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												showDialog();
											}
										});
										return;
									}
									mWifiInfo = mWifiUtil.getConnWifiInfo();
								}
								// TASK_CONN_SUCC shows progress for 8 s, then WIFI_CONNECTED
								// refreshes through onResume, which starts TASK_GOTO_NET because
								// mWifiSelected is set.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										new DelayAsyncTask().execute(TASK_CONN_SUCC);
									}
								});
							}
						}).start();
					}
				});
			}
		}).start();
	}

	private void registerWifiChangeBoradCast() {
		mWifiEnableReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.d(TAG, "WIFI_STATE : " + mWifiUtil.getWifiState());
				// Fires once: on the first DISABLED state the receiver unregisters itself and
				// posts WIFI_DISABLED.
				if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
						&& mWifiUtil.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
					LogUtil.i(TAG, "WIFI\u5173\u95ed\ufffd?\ufffd\ufffd");
					unregisterWifiChangeReceiver();
					mHandler.sendEmptyMessage(WIFI_DISABLED);
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Only senders holding ACCESS_WIFI_STATE reach the receiver, and onReceive runs on the
		// looper of the thread that created the Handler passed here.
		String broadcastPermission = "android.permission.ACCESS_WIFI_STATE";
		registerReceiver(mWifiEnableReceiver, filter, broadcastPermission, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		});
	}
	
	private void registerWifiScanBoradCast() {
		// A second confirm before the scan arrives replaces the receiver, so the first goes.
		unregisterWifiScanReceiver();
		mWifiScanReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.d(TAG, "WIFI_STATE : " + mWifiUtil.getWifiState());
				// Scan results that arrive while Wi-Fi is not yet ENABLED are ignored and leave
				// the receiver registered.
				if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
						&& mWifiUtil.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {					
					LogUtil.i(TAG, "WIFI\u6210\u529f\ufffd?\ufffd\ufffd");
					unregisterWifiScanReceiver();
					mHandler.sendEmptyMessage(WIFI_SCAN_AVAILABLE);
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		String broadcastPermission = "android.permission.ACCESS_WIFI_STATE";
		registerReceiver(mWifiScanReceiver, filter, broadcastPermission, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Removes any receiver still waiting, so none outlives the activity.
		unregisterWifiChangeReceiver();
		unregisterWifiScanReceiver();
		super.onDestroy();
	}
	
	private void unregisterWifiChangeReceiver() {
		// The null check and reset let this run twice, first from onReceive and again from
		// onDestroy, without a second unregister.
		if (mWifiEnableReceiver != null) {
			unregisterReceiver(mWifiEnableReceiver);
			mWifiEnableReceiver = null;
		}
	}
	
	private void unregisterWifiScanReceiver() {
		if (mWifiScanReceiver != null) {
			unregisterReceiver(mWifiScanReceiver);
			mWifiScanReceiver = null;
		}
	}
	
	/**
	 * Waits on a background thread between SHOW_PROGRESSBAR and HIDE_PROGRESSBAR, then acts in
	 * onPostExecute on the UI thread according to the tag; any other tag returns without doing
	 * anything.
	 */
	private class DelayAsyncTask extends AsyncTask<String, Object, String> {
		@Override
		protected String doInBackground(String... params) {
			
			// The wait is 4 s for TASK_GOTO_NET and 8 s for TASK_CONN_SUCC; an interrupt ends it
			// early, but HIDE_PROGRESSBAR is still sent.
			if(params[0].equals(TASK_GOTO_NET)) {
				mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(HIDE_PROGRESSBAR);
			}
			else if(params[0].equals(TASK_CONN_SUCC)) {
				mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
				try {
					Thread.sleep(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(HIDE_PROGRESSBAR);
			}
			return params[0];
		}
		
		@Override
		protected void onPostExecute(String result) {
			// TASK_GOTO_NET opens SettingActivityExt and closes this wizard, while TASK_CONN_SUCC
			// only refreshes through WIFI_CONNECTED.
			if(result.equals(TASK_GOTO_NET)) {
				util.showToast(WifiConnWizard.this, R.string.goto_net, Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.setClass(WifiConnWizard.this, SettingActivityExt.class);
				startActivity(intent);
				finish();
			}
			else if(result.equals(TASK_CONN_SUCC)) {
				mHandler.sendEmptyMessage(WIFI_CONNECTED);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		showQuit();		
	}
	
	private void showQuit() {
		SimpleDialog quitDialog = new SimpleDialog(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_positive:
					// The positive answer quits the whole app through DMCApplication.quit; any
					// other button id is ignored here.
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
	
}
