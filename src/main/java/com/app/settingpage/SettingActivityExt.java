/*
 * Hosts the speaker's Wi-Fi setup page in a WebView and then moves the phone onto the speaker's
 * own network. PlaceholderFragment builds the tab strip, the pager and the WebView, and writes
 * them straight into the activity's fields. Page-load progress from MyWebChromeClient drives the
 * progress dialog through mHandler, which is also where the polling thread and every delayed step
 * return to the UI thread. After androidSubmitWifiData marks the activity as binding, the next
 * completed page load shows a hint and, 35 seconds later, starts a thread that compares the
 * connected network with the saved SSID. That thread either opens a popup to pick a speaker
 * network when no SSID is saved, or reports success, after which the handler waits and opens
 * CardActivityExt.
 */
package com.app.settingpage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.app.teanacloud.CardActivityExt;
import com.app.teanacloud.DMCApplication;
import com.app.teanacloud.Neutral.R;
import com.ui.dialog.OptionDialog;
import com.ui.dialog.SimpleDialog;
import com.ui.popup.menu.MenuItem;
import com.ui.popup.menu.PopupMenu;
import com.ui.view.ProgersssDialog;
import com.ui.widget.UITableView;
import com.util.ConstVar;
import com.util.LogUtil;
import com.util.WifiUtil;
import com.util.util;

import java.util.ArrayList;
import java.util.List;

import tree.love.animtabsview.AnimTabsView;

/**
 * Implements the popup listener so that showWifiDialog can register the activity itself as the
 * handler for the network the user picks.
 */
public class SettingActivityExt extends FragmentActivity implements PopupMenu.OnItemSelectedListener {
	private static final String TAG = "SettingActivityExt";
	private OptionDialog mOptionDialog;
	private List<Fragment> mListViews = null;
	private WifiBindingFragment mWifiBinding = null;
	private WifiUpdateFragment mWifiUpdate = null;
	private ViewPager mViewPager;
	private DMCApplication mRootApp = DMCApplication.getInstance();
	private PopupMenu mPopMenu;
	/**
	 * Fixed password handed to WifiUtil.Connect, both for the manual pick in onItemSelected and
	 * for each reconnect attempt made by the polling thread.
	 */
	private String SPEAKER_WIFI_PASSW = "88888888";
	/**
	 * Static, so it is shared by every instance of this activity and replaced each time onCreate
	 * runs.
	 */
	private static WifiUtil mWifiUtil = null;
	private List<ScanResult> mWifiList;
    private WebView mWebView = null;
    /**
     * Loaded when the fragment view is first built, and again on each RELOAD_WEBVIEW message.
     */
    private static final String HOME_URL = "http://192.168.169.254/TeanaCloud.asp";
    
    /**
     * Message codes for mHandler, each handled by one case of handleMessage.
     */
    private final int SHOW_PROGRESSBAR    = 9001;
    private final int HIDE_PROGRESSBAR    = 9002;
    private final int RELOAD_WEBVIEW    	 = 9003;
    private final int SHOW_TOAST_NO_BOX      = 9004;
    private final int SHOW_TOAST_CONN_SUCCESS  = 9005;
    private final int SHOW_TOAST_FIND_BOX    = 9006;
    private final int GOTO_MAIN_PAGE            = 9007;
    
    /**
     * Values for mStatus. Only STATUS_BINDING is ever tested, and only by the HIDE_PROGRESSBAR
     * branch.
     */
    private final int STATUS_BINDING = 0x9001;
    private final int STATUS_LOADING = 0x9002;
    private final int STATUS_NULL = 0x9003;
    
    private int mStatus = STATUS_NULL;
    /**
     * Volatile because onDestroy writes it on the UI thread while the polling thread reads it.
     */
    private volatile boolean mQuitThread = false;
    
    private Context mContext = null;
    /**
     * Built during field initialisation on the main thread, so it is bound to the main looper.
     * Messages sent from the polling thread therefore run their UI work here.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case SHOW_PROGRESSBAR:
                if (mProgressDialog != null) {
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                }                
                break;
            case HIDE_PROGRESSBAR:
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                
                // Only the first page load that finishes after androidSubmitWifiData reaches this
                // block, because the status is reset to STATUS_NULL straight away. Later loads
                // only hide the dialog.
                if (mStatus == STATUS_BINDING) {
                    util.showAppMsg(SettingActivityExt.this, R.string.setting_finish_hint, -1);
                    
                    mStatus = STATUS_NULL;
                    // The new Handler is created inside handleMessage on the main thread, so the
                    // runnable also runs there. It starts the polling thread 35 seconds after the
                    // hint.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startCheckWifiThread();
                        }
                    	
                    }, 35000L);                    
                    
                    mRootApp.getFloatLayout().setVisibility(View.VISIBLE);
                }
                break;
                
            // Clearing the cache first makes the reload fetch the page again rather than serve the
            // stored copy. The branch does nothing once onDestroy has set mWebView to null.
            case RELOAD_WEBVIEW:
                if (mWebView != null) {
                	mWebView.clearCache(true);
                    mWebView.clearHistory();
                    mWebView.loadUrl(HOME_URL);
                }
                                     
                break;
            // Sent by the polling thread when no SSID has been saved. The popup is built here
            // because that must happen on the main thread.
            case SHOW_TOAST_NO_BOX:
                showWifiDialog();
                break;
            case SHOW_TOAST_CONN_SUCCESS:
                // Timeline after the polling thread sees the saved network: 20 s until the float
                // layout is hidden and the message is shown, then 1 s until GOTO_MAIN_PAGE, about
                // 21 s in total.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    	mRootApp.getFloatLayout().setVisibility(View.INVISIBLE);
                    	util.showAppMsg(SettingActivityExt.this, R.string.connect_success_goto_next, -1);
                    	
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(GOTO_MAIN_PAGE), 1000L);
                    }
                	
                }, 20000L);
                
                break;
            case SHOW_TOAST_FIND_BOX:
                util.showToast(mContext, R.string.find_wifi_box, Toast.LENGTH_LONG);
                break;
            case GOTO_MAIN_PAGE:
            	Intent intent = new Intent();
                intent.setClass(SettingActivityExt.this, CardActivityExt.class);
                startActivity(intent);
                // Finishing means that pressing back on the card screen does not return to this
                // setup page.
                finish();
            	break;
            }
            
            super.handleMessage(msg);
        }
    };
    
    private ProgersssDialog mProgressDialog;
	private volatile boolean mIsActivityStop = false;

	/**
	 * Scans, then offers every network whose SSID contains one of the speaker suffixes. Each menu
	 * item's title is its SSID. If nothing matches, only a toast is shown.
	 */
	private void showWifiDialog() {
		mWifiUtil.startScan();
        List<String> list = mWifiUtil.getContainSSIDsList(ConstVar.SPEAKER_SUFIX_NAMES);
        // The array has the same length as the list, so index i serves both as the menu item id
        // and as the position of its SSID.
        String[] items = new String[list.size()];
        
        if (list.size() != 0) {
            if (mPopMenu != null) {
                mPopMenu = null;
            }
            
            mPopMenu = new PopupMenu(mContext);
            mPopMenu.setHeaderTitle(R.string.wifi_choose);
            mPopMenu.setOnItemSelectedListener(this);
            for (int i = 0; i < list.size(); i++) {
                items[i] = list.get(i);
                mPopMenu.add(i, items[i]).setIcon(getResources().getDrawable(R.drawable.music));
            }
            
            mPopMenu.setCancelable(false);
            mPopMenu.show(null);
        } else {
            util.showToast(mContext, R.string.wifi_not_found);
        }        
	}

	@Override
	public void onItemSelected(MenuItem item) {
		// The item's title is the SSID it was built from, whatever the scan holds by now.
		// Saving the SSID is what lets the polling thread find the chosen network later.
		util.saveConnWifiSSID(item.getTitle(), this);
        
        mWifiUtil.Connect(item.getTitle(), SPEAKER_WIFI_PASSW);
	}
	
	// Polls until the phone is connected to the saved speaker Wi-Fi, reconnecting when it is in range
	private void startCheckWifiThread() {
	     // Each pass checks the quit and stop flags, reads the saved SSID, then either reports
	     // success or tries to reconnect, and finally sleeps.
	     Thread t = new Thread() {
	         public void run() {
	             Looper.prepare();
	             
	             while (true) {
	            	 // Checked first on every pass, so after onDestroy the loop ends on its next
	            	 // pass.
	            	 if (mQuitThread) {
	            		 break;
	            	 }
	            	 
	            	 if (mContext == null) {
	            		 break;
	            	 }
	            	 
	            	 // While the activity is stopped, each pass skips all Wi-Fi work until
	            	 // onResume clears the flag.
	            	 if (mIsActivityStop == true) {
	            		 continue;
	            	 }
	            	 
	            	 if (mContext == null) {
	            		 break;
	            	 }
	            	 
	            	 String wifi_ssid = util.getConnWifiSSID(SettingActivityExt.this);
	            	 // An empty saved SSID means no speaker network has been chosen yet. The UI
	            	 // thread is asked to show the picker, and this thread ends.
	            	 if (wifi_ssid.equals("")) {
	            		 mHandler.sendEmptyMessage(SHOW_TOAST_NO_BOX);
	            		 break;
	            	 }
	                
	                mWifiUtil.startScan();
	                
	                WifiInfo wifi_info = mWifiUtil.getConnWifiInfo();
	                // contains is used rather than equals because WifiInfo.getSSID usually wraps
	                // the name in double quotes. For example, a saved X is matched by a reported
	                // "X".
	                if (!wifi_info.getSSID().contains(wifi_ssid)) {
	                    mWifiList = mWifiUtil.getWifiList();
	                    // Connect is called once for each scan entry whose SSID equals the saved
	                    // one, so two access points with that name cause two calls in one pass.
	                    for(int i = 0; i< mWifiList.size(); i++) {
	                        if (wifi_ssid.equals(mWifiList.get(i).SSID)) {
	                            mWifiUtil.Connect(wifi_ssid, SPEAKER_WIFI_PASSW);
	                        }
	                    }
	                } else {
	                	// Success ends the thread, and the handler takes over the timed move to
	                	// the main page.
	                	mHandler.sendEmptyMessage(SHOW_TOAST_CONN_SUCCESS);
	                	break;
	                }
	                
		             try {
		                    // Five seconds between passes, which also bounds how long a reconnect
		                    // attempt is given before the next check.
		                    Thread.sleep(5000);
		             } catch (InterruptedException e) {
		                    e.printStackTrace();
		             }
	                
	             }
	         }
	     };
	     
	     t.start();
	}
	
	/**
	 * Gives other classes access to this handler so they can post the message codes above to it.
	 */
	public Handler getHandler() {
		return mHandler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_ext);
		
		mContext = this;
		DMCApplication.getInstance().addActivity(this);
		
		initOptionMenu();
		
		mWifiUtil = new WifiUtil();
		
		// On recreation the fragment manager restores PlaceholderFragment itself, so adding it
		// again would put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new PlaceholderFragment()).commit();
		}
		
		// commit() runs its transaction later, so the dialog already exists when the fragment sets
		// up the WebView and load progress begins.
		mProgressDialog = new ProgersssDialog(this);
		
		updateNetconfig();
	}
	
	private void updateNetconfig() {
	    // Sets the net-config flag to true only when it currently reads false, and leaves it as it
	    // is otherwise.
	    boolean ret = util.getNetConfig(this);
	    if (!ret) {
	        util.setNetConfig(this, true);
	    }
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu){
	    if (mOptionDialog != null) {
	        mOptionDialog.show();
	    }
	    
	    // Returning false suppresses the system menu, so only the OptionDialog appears.
	    return false;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The Menu key toggles the options dialog, and the event is still passed on to super
            // afterwards.
            case KeyEvent.KEYCODE_MENU:
                if (null != mOptionDialog) {
                    if (!mOptionDialog.isShowing()) {
                        mOptionDialog.show();
                    } else {
                    	mOptionDialog.hide();
                    }
                }
            break;

            default:
            	break;
        }

        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * The progress dialog is dropped here and recreated in onResume. Handler branches and WebView
	 * callbacks therefore check it for null. mIsActivityStop pauses the polling thread until
	 * onResume.
	 */
	@Override
    protected void onStop() {
	    if (mProgressDialog != null) {
	    	mProgressDialog.dismiss();
	    	mProgressDialog = null;
	    }
	    
	    mIsActivityStop = true;
	    mRootApp.getFloatLayout().setVisibility(View.INVISIBLE);
	    super.onStop();
    }
	@Override
	protected void onResume() {
	    super.onResume();
	    // Restores the dialog that onStop dropped, so the progress branches work again.
	    if (mProgressDialog == null)
	        mProgressDialog = new ProgersssDialog(this);
	    mIsActivityStop = false;
	}
	

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Makes the polling loop exit on its next pass.
        mQuitThread = true;
        
        // After destroy the field is set to null, and the RELOAD_WEBVIEW branch checks for that.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }
	
	
	/**
	 * Serves fragments straight from the given list by position, and the page count is the list
	 * size.
	 */
	private class MyPageAdapter extends FragmentPagerAdapter {
		private List<Fragment> list;
		
		public MyPageAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		
		@Override  
        public int getCount() {
            return list.size();
        }
	}
	
	private class MyWebChromeClient extends WebChromeClient {
        @Override 
        public boolean onJsAlert(WebView view, String url, String message, JsResult result){
        	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        	result.confirm();
            return true;
        }
        
        @Override
        public void onProgressChanged (WebView view, int newProgress) {
            // At 100% the dialog is hidden 1.5 s later through HIDE_PROGRESSBAR, which also runs
            // the post-binding step when one is pending.
            if (newProgress == 100) {
                util.showToast(SettingActivityExt.this, R.string.load_ok);
                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESSBAR, 1500);
            } else {
                // A show request is only sent while the dialog exists and is hidden. A duplicate
                // request does no harm because the handler checks isShowing again.
                if (mProgressDialog != null) {
                    if (!mProgressDialog.isShowing()) {
                        mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
                    }
                }                
            }            
            
            super.onProgressChanged(view, newProgress);
        }        
	}
	
	private class MyWebViewClient extends WebViewClient {
	    /**
	     * Held per client instance, so the load-error message appears at most once for each
	     * WebView set up by the fragment.
	     */
	    private boolean mShowOnce = false;
	    
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Keeps every navigation inside this WebView instead of handing the URL to another
	    	// app.
	    	view.loadUrl(url);
	    	return true;
	    }
	    
	    @Override
	    public void onReceivedError(WebView view, int errorCode,  
                String description, String failingUrl) {
	        if (mShowOnce == false) {
	            mShowOnce = true;
	            util.showAppMsg(SettingActivityExt.this, R.string.load_error, -1);
	        }
	        
	        // A reload is scheduled after 1.5 s only while the progress dialog exists and is
	        // hidden, so errors that happen while stopped do not trigger one.
	        if (mProgressDialog != null) {
                if (!mProgressDialog.isShowing()) {
                    mHandler.sendEmptyMessageDelayed(RELOAD_WEBVIEW,1500);
                }
            } 
            
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
	    
	    @Override  
	    public void onReceivedHttpAuthRequest(WebView view,  
	            HttpAuthHandler handler, String host,  
	                             String realm) {  
	        // Answers every HTTP auth challenge with the same fixed credentials, whatever the host
	        // or realm.
	        handler.proceed("admin", "admin");
	        
	        LogUtil.d(TAG, "login");
	    }  
	    
	    @Override
	    public void onLoadResource(WebView view, String url) {
	        super.onLoadResource(view, url);
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	    }
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
	 }
	
    /**
     * The back key opens the quit prompt instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        showQuit();
    }
    
    private void showQuit() {
        SimpleDialog quitDialog = new SimpleDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                // Only the positive button acts here; any other button id falls through and does
                // nothing in this listener.
                case R.id.btn_positive:
                    DMCApplication.getInstance().quit();
                    break;
                }
                
            }
        });
        
        quitDialog.show();
        quitDialog.setMessage(R.string.Alert_msg);
    }
    
    /**
     * Compared against the row index that OptionDialog passes to onClick.
     */
    private final int OPTION_UPGRADE_BOX = 0;
    private final int OPTION_QUIT_APP = 1;
    
    private void initOptionMenu() {
        mOptionDialog = new OptionDialog(this, new UITableView.ClickListener() {
            
            @Override
            public void onClick(int index) {
                switch(index) {
                case OPTION_UPGRADE_BOX:
                    gotoUpgradPage();
                    break;
                    
                case OPTION_QUIT_APP:
                    showQuit();
                    break;
                }
                
                // The dialog is dismissed after a row is tapped, whichever index it had.
                if (null != mOptionDialog && mOptionDialog.isShowing()) {
                    mOptionDialog.dismiss();
                }
            }
        });
        
        mOptionDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean handled = false;
                
                // While the dialog is open, the Menu key closes it and is consumed, so the
                // activity's onKeyDown never sees that press.
                if ((keyCode == KeyEvent.KEYCODE_MENU)
                        && mOptionDialog.isShowing()) {
                    mOptionDialog.dismiss();
                    handled = true;
                }

                return handled;
            }});
    }
    
    private void gotoUpgradPage() {
        SimpleDialog upgradeDialog = new SimpleDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                case R.id.btn_positive:
                    Intent intent = new Intent();
                    // Opens UpgradeActivity on top of this activity without finishing it.
                    intent.setClass(SettingActivityExt.this, UpgradeActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        });
        
        upgradeDialog.show();
        upgradeDialog.setMessage(R.string.Alert_msg_upgrade);
    }
    
    // Static, so the fragment manager can create it again when the activity is recreated.
    public static class PlaceholderFragment extends Fragment {
		private AnimTabsView mTabsView;
		private SettingActivityExt mRootActivity;

		public PlaceholderFragment() {
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container, false);
			
			setupViews(rootView);
			return rootView;
		}
		
		private void setupViews(View rootView) {	
			// The fragment must be attached to a SettingActivityExt, otherwise this cast throws.
			mRootActivity = (SettingActivityExt) getActivity();
			mTabsView = (AnimTabsView) rootView.findViewById(R.id.publiclisten_tab);
			Resources res = getResources();
			mTabsView.addItem(res.getString(R.string.box_wifi_setting));
			
			// The activity's pager and WebView are null until this runs, so androidSubmitWifiData
			// and the other JavaScript calls need the fragment view to exist first.
			mRootActivity.mViewPager = (ViewPager) rootView.findViewById(R.id.list_pager);
			
			mRootActivity.mWebView = (WebView) rootView.findViewById(R.id.webview_setting);
	        WebSettings webSettings = mRootActivity.mWebView.getSettings();
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setBuiltInZoomControls(true);
	        
	        // Stores the same fixed credentials for the speaker host with an empty realm.
	        mRootActivity.mWebView.setHttpAuthUsernamePassword("192.168.169.254", "", "admin", "admin");
	        // mRootActivity.new creates inner-class instances bound to that activity, so their
	        // callbacks reach its handler and dialog.
	        mRootActivity.mWebView.setWebChromeClient(mRootActivity.new MyWebChromeClient());
	        mRootActivity.mWebView.setWebViewClient(mRootActivity.new MyWebViewClient());
	        mRootActivity.mWebView.loadUrl(HOME_URL);
	        
	        mRootActivity.mWifiBinding = new WifiBindingFragment();
	        
			mRootActivity.mListViews = new ArrayList<Fragment>();
			mRootActivity.mListViews.add(mRootActivity.mWifiBinding);
			
			// The pager is given a single page, the binding fragment.
			mRootActivity.mViewPager.setAdapter(mRootActivity.new MyPageAdapter(mRootActivity.getSupportFragmentManager(), mRootActivity.mListViews));
			mRootActivity.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					
				}

				@Override
				public void onPageSelected(int position) {
					switch (position) {
					case 0:
						mTabsView.selecteItem(0, true);
						break;
					case 1:
					    mRootActivity.mWifiUpdate.reloadUpdateUrl();
						mTabsView.selecteItem(1, true);
						break;
					}
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {                
	                 
				}
			});
			
			mTabsView.setOnAnimTabsItemViewChangeListener(new AnimTabsView.IAnimTabsItemViewChangeListener() {
				@Override
				public void onChange(AnimTabsView tabsView, int oldPosition, int currentPosition) {
					mRootActivity.mViewPager.setCurrentItem(oldPosition);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,  
	            Intent intent) {
	        // Request code 1 is the file pick whose result goes to WifiUpdateFragment's stored
	        // upload callback.
	        if (resultCode == RESULT_OK) {
	            if (requestCode == 1) {
	                Uri uri = intent.getData();
	                util.showToast(this, "tester uri + " + uri);
	                WifiUpdateFragment.getUploadMsg().onReceiveValue(uri);
	                WifiUpdateFragment.setUploadMsg();
	                
	                LogUtil.e(TAG, uri.toString());
	                Toast.makeText(this, "file path : " + uri.getPath(), Toast.LENGTH_LONG).show();
	                
	                util.showAppMsg(this, R.string.setting_finish_hint, 11000);
	            }
	        } else if (resultCode == RESULT_CANCELED) {
	            // On cancel the callback is still given a Uri, so the pending upload request gets
	            // a reply in both outcomes.
	            Uri uri = Uri.parse("");
	            WifiUpdateFragment.getUploadMsg().onReceiveValue(uri);
	            WifiUpdateFragment.setUploadMsg();
	        }
	        super.onActivityResult(requestCode, resultCode, intent);
	}
	
	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJs(String value) {
	    if (value == null) {
	        return null;
	    }
	    // Backslashes must be escaped first. For a'b the result is a\'b; escaping quotes first
	    // would turn that into a\\'b, which ends the JavaScript string early.
	    return value.replace("\\", "\\\\").replace("'", "\\'")
	            .replace("\n", "\\n").replace("\r", "\\r");
	}
	
	public void androidSubmitWifiData(String wifi_ssid, String wifi_passwd) {
	    // For SSID ab and password 12 this loads javascript:androidSubmitWifiData('ab', '12'); in
	    // the page.
	    String jsWifiString = "javascript:androidSubmitWifiData('" + escapeJs(wifi_ssid) + "', '" + escapeJs(wifi_passwd) +"');";
        mWebView.loadUrl(jsWifiString);
        
        // Set after the call is queued, so the next completed page load runs the binding step in
        // HIDE_PROGRESSBAR.
        mStatus = STATUS_BINDING;
	}
	
	public void androidUploadUpdateFile(String path) {
        // The path is escaped the same way, so quotes or backslashes in it cannot end the
        // JavaScript string literal.
        String jsUpdateString = "javascript:androidUploadUpdateFile('" + escapeJs(path) + "');";
        mWebView.loadUrl(jsUpdateString);
	}
	
	public void androidCommitUpgrade() {
	    String jsUpdateString = "javascript:androidCommitUpgrade();";
	    mWebView.loadUrl(jsUpdateString);
	}
}
