/*
 * Hosts a WebView on a fixed device admin page and shows its load progress in a
 * TasksCompletedView. The page's HTTP login is answered with built-in credentials. WebView
 * callbacks never touch views directly: they post messages to mHandler, which applies progress,
 * hide and reload-dialog changes on the main thread. When the page opens a file input, a system
 * chooser is started, and the pending callback waits in mUploadMessage until onActivityResult
 * answers it. Tapping the title runs a script in the page, and the other button switches to
 * CardActivity and closes this screen.
 */
package com.ui.net.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.animation.ActivityAnimator;
import com.app.teanacloud.BaseActivity;
import com.app.teanacloud.CardActivity;
import com.app.teanacloud.Neutral.R;
import com.ui.dialog.SimpleDialog;
import com.ui.view.TasksCompletedView;
import com.util.LogUtil;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class NetActivity extends BaseActivity implements View.OnClickListener{

	private final String TAG = "NetActivity";
	/**
	 * Message codes read by mHandler; each WebView callback picks one of these instead of changing
	 * views itself.
	 */
	private final static int UPDATE_PROGRESS = 0;
	private final static int UPDATE_FINISHED = 1;
	private final static int SHOW_RELOAD_DIALOG = 2;
	private WebView mWebView ;
	private TasksCompletedView mProgressView;
	private TextView mBtnDLNA ; 
	/**
	 * Callback of the file input the page is waiting on; set by each openFileChooser overload and
	 * cleared as soon as onActivityResult answers it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * The same request code is matched in onActivityResult to pick out chooser results.
	 */
	private final static int FILECHOOSER_RESULTCODE=1; 
	private static final String HOME_URL = "http://192.168.169.254/TeanaCloud.asp";
	/**
	 * Becomes null once the user taps the negative button, and from then on load errors no longer
	 * bring up the prompt.
	 */
	private SimpleDialog mCheckDialog;
	/**
	 * The isShowing check stops repeated load errors from reopening a dialog that is already up.
	 */
	private void showReloadDialog() {
		if ( mCheckDialog != null && ! mCheckDialog.isShowing() ){
			mCheckDialog.show();
			mCheckDialog.setMessage(R.string.Alert_msg_reload);
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net);
		mProgressView = (TasksCompletedView) findViewById(R.id.tasks_view);
		mBtnDLNA = (TextView) this.findViewById(R.id.btn_dlna);
		mBtnDLNA.setOnClickListener(this);
		findViewById(R.id.title_hint).setOnClickListener(this);
		mWebView = (WebView) this.findViewById(R.id.web);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true); //Set the built-in zoom controls
		// Stores the login for the device host before the first load.
		mWebView.setHttpAuthUsernamePassword("192.168.169.254","","admin","admin"); 
		mWebView.loadUrl(HOME_URL);
        mWebView.setWebChromeClient(new MyWebChromeClient());  
        mWebView.setWebViewClient( new MyWebViewClient()) ;
        mCheckDialog = new SimpleDialog(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.btn_positive:
					mWebView.setHttpAuthUsernamePassword("192.168.169.254","","admin","admin"); 
					mWebView.loadUrl(HOME_URL);
					break;
				case R.id.btn_negative:
					mCheckDialog.dismiss();
					mCheckDialog = null;
					break;
				default:
					break;
				}
				
			}
		});
        // Not cancelable, so only its two buttons can close it.
        mCheckDialog.setCancelable(false);
	}

	/**
	 * Built while the activity is being constructed on the main thread, so every message it
	 * handles runs there and can change views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case UPDATE_PROGRESS:
				// The first update after a hide makes the view visible again.
				if (!mProgressView.isShown()) {
					mProgressView.setVisibility(View.VISIBLE);
				}
				mProgressView.setProgress(msg.arg1);
				break;
			case UPDATE_FINISHED:
				mProgressView.setVisibility(View.INVISIBLE);
				break;
			case SHOW_RELOAD_DIALOG:
				showReloadDialog();
			default:
				break;
			}
		}
	};

	private void updateProgressView(int newProgress){
		Message msg = new Message();
		msg.what = UPDATE_PROGRESS;
		msg.arg1 = newProgress;
		mHandler.sendMessage(msg);
	}

	private void hideProgressView(){
		Message msg = new Message();
		msg.what = UPDATE_FINISHED;
		mHandler.sendMessage(msg);
	}

    @SuppressWarnings("unused")
	private class MyWebChromeClient extends WebChromeClient{
        @Override  
        public boolean onJsAlert(WebView view, String url, String message,  
                JsResult result) {  
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();  
            result.confirm();
            return true;  
        }    
        
        /**
         * At 100 a worker thread posts 100, sleeps 500 ms off the UI thread and then posts the
         * hide. So progress 40 shows 40, and 100 shows a full ring that disappears half a second
         * later.
         */
        public void onProgressChanged(WebView view, int newProgress) {
        	final int progress = newProgress;
        	if (progress==100){
        		new Thread(new Runnable() {
        			public void run() {
        				updateProgressView(progress);//更新进度
        				try {
        					Thread.sleep(500);
        				} catch (InterruptedException e) {
        					e.printStackTrace();
        				}
        				hideProgressView();
        			}
        		}).start();
        	} else {
        		updateProgressView(progress);//更新进度
        	}

        	// The loading tip is set as the title on every change, including the final 100.
        	NetActivity.this.setTitle(R.string.loading_tip);
        	super.onProgressChanged(view, newProgress);
        }
        
        
        /**
         * acceptType and capture are ignored by every overload; each one opens a chooser for any
         * type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {  
        	mUploadMessage = uploadMsg;  
        	Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
        	i.addCategory(Intent.CATEGORY_OPENABLE);  
        	i.setType("*/*");  
        	NetActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        	mUploadMessage = uploadMsg;
        	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        	i.addCategory(Intent.CATEGORY_OPENABLE);
        	i.setType("*/*");
        	NetActivity.this.startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE);
		}

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
      		mUploadMessage = uploadMsg;
      		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
      		i.addCategory(Intent.CATEGORY_OPENABLE);
      		i.setType("*/*");
      		NetActivity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
        }
    }
    
    private class MyWebViewClient extends WebViewClient{
    	 @Override 
         public boolean shouldOverrideUrlLoading(WebView view, String url) {  
             view.loadUrl(url);  
             return true;  
           } 
    	
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    		// Posted through mHandler because the dialog has to be shown on the main thread.
    		mHandler.sendEmptyMessage(SHOW_RELOAD_DIALOG);
    		File f = new File("file:///android_asset/web_error.html");
    		if ( f.exists() ){
    			view.loadUrl("file:///android_asset/web_error.html" );
    		}
    		super.onReceivedError(view, errorCode, description, failingUrl);
    	}
    	
    	
    	
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Only the host part of HOME_URL is compared, ignoring case. A null or different host
            // goes to the default handling.
            if (host != null && host.equalsIgnoreCase(Uri.parse(HOME_URL).getHost())) {
                handler.proceed("admin", "admin");
                LogUtil.d(TAG, "login");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
    	if (resultCode == RESULT_OK) {
    		if (requestCode == FILECHOOSER_RESULTCODE) {
    			if (null == mUploadMessage)
    				return;
    			// A null intent still answers the page with null, so its file input finishes.
    			Uri result = intent == null ? null : intent.getData();
    			mUploadMessage.onReceiveValue(result);
    			// Cleared so a later result cannot reach a callback that has already been
    			// answered.
    			mUploadMessage = null;
    			if (result == null)
    				return;
    			LogUtil.e(TAG, result.toString());
    			Toast.makeText(this, "file path : " + result.getPath() , Toast.LENGTH_LONG).show();
    		}
    	} else if (requestCode == FILECHOOSER_RESULTCODE && null != mUploadMessage) {
    		// A cancelled chooser still answers the page, so its file input can open it again.
    		mUploadMessage.onReceiveValue(null);
    		mUploadMessage = null;
    	}

    	super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_hint:
			Toast.makeText(this, "click", Toast.LENGTH_LONG).show();
			// The javascript: URL calls go() in the loaded page, so it only works when the page
			// defines that function.
			mWebView.loadUrl("javascript:go('wireless/apcli.asp')");
			break;
		case R.id.btn_dlna:
			Intent intent = new Intent();
			intent.setClass(this, CardActivity.class);
			startActivity(intent);
			ActivityAnimator anim = new ActivityAnimator();
			anim.flipVerticalAnimation(this);
			// Finishing means Back from CardActivity does not come back to this page.
			finish();
			break;
		default:
			break;
		}	
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed and the WebView destroyed before the activity goes away, so
		// neither outlives it.
		if ( mCheckDialog != null ){
			mCheckDialog.dismiss();
			mCheckDialog = null;
		}
		if (mWebView != null ){
			mWebView.destroy();
		}
		super.onDestroy();
	}
	
	
}
