/*
 * Shows the device's upgrade page in a WebView, answering its HTTP authentication with fixed
 * credentials and showing page alerts as toasts. Load progress drives a progress dialog through
 * Handler messages: any value below 100 shows it, and 100 hides it after a short delay. Page
 * file-upload requests open FileChooserActivity and keep the page's callback in a static field,
 * read and cleared through getUploadMsg and setUploadMsg. The dialog is dropped in onStop and
 * rebuilt in onResume, and the WebView is torn down when the view or fragment is destroyed.
 * Buttons move on to the card screen or reload the page.
 */
package com.app.settingpage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.app.teanacloud.CardActivityExt;
import com.app.teanacloud.Neutral.R;
import com.ipaulpro.afilechooser.FileChooserActivity;
import com.ui.view.ProgersssDialog;
import com.util.LogUtil;
import com.util.util;

public class WifiUpdateFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "WifiUpdateFragment";

    private UpgradeActivity mRootActivity;
    private WebView mWebView = null;
    private ProgersssDialog mProgressDialog;
    private Button mGotoNext;
    private Button mRefresh;
    /**
     * True only while the last progress report was 100; it gates the SHOW message sent from
     * onLoadResource.
     */
    private boolean mLoadOK = false;
    /**
     * Static, so the pending upload callback outlives this fragment instance; it holds only the
     * most recent request.
     */
    private static ValueCallback<Uri> mUploadMessage = null;
    private final static String UPGRADE_URL = "http://192.168.169.254/UpgradPage.asp";

    public final int SHOW_PROGRESSBAR = 9001;
    public final int HIDE_PROGRESSBAR = 9002;

    /**
     * Dialog show and hide go through this handler, so WebView callbacks and delayed hides act on
     * the dialog from the handler's thread. The null checks cover a delayed hide arriving after
     * onStop cleared the dialog, and the isShowing checks make repeated messages harmless.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESSBAR:
                    if (mProgressDialog != null && !mProgressDialog.isShowing())
                        mProgressDialog.show();
                    break;
                case HIDE_PROGRESSBAR:
                    if (mProgressDialog != null && mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public WifiUpdateFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an UpgradeActivity, otherwise this cast throws; it starts the file
        // chooser and receives its result.
        mRootActivity = (UpgradeActivity) getActivity();
        mProgressDialog = new ProgersssDialog(mRootActivity);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wifi_update, container, false);
        mWebView = (WebView) v.findViewById(R.id.upgrade_web);
        mGotoNext = (Button) v.findViewById(R.id.goto_next);
        mRefresh = (Button) v.findViewById(R.id.refresh_web);
        mGotoNext.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Stores credentials for the device host with an empty realm; onReceivedHttpAuthRequest
        // below answers challenges from the same host directly.
        mWebView.setHttpAuthUsernamePassword("192.168.169.254", "", "admin", "admin");
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(UPGRADE_URL);
        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The dialog is dismissed and dropped when the fragment stops, and onResume creates a new
        // one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public static ValueCallback<Uri> getUploadMsg() {
        return mUploadMessage;
    }

    /**
     * Despite its name, this only clears the stored callback to null.
     */
    public static void setUploadMsg() {
        mUploadMessage = null;
    }

    public void onDestroy() {
        // The null check makes this a no-op when onDestroyView already destroyed the WebView.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears history and cache before destroy, and nulls the field so later calls such as
        // reloadUpdateUrl skip the dead view.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    public void onResume() {
        if (mProgressDialog == null)
            mProgressDialog = new ProgersssDialog(mRootActivity);
        super.onResume();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links open in this same WebView instead of an external browser; returning true marks
            // the URL as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Each load error shows a toast, then the default handling runs.
            util.showToast(mRootActivity, R.string.receive_error);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                String realm) {
            // Only the device host gets the fixed login; any other host falls to the default
            // handler, which cancels the request.
            if ("192.168.169.254".equals(host)) {
                handler.proceed("admin", "admin");
                LogUtil.d(TAG, "login");
            } else {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            // Sent for each resource loaded before progress reaches 100, so the dialog reappears
            // while the page is still loading; after that no hide would follow.
            if (!mLoadOK)
                mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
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
     * Reapplies the same settings, credentials and clients as onCreateView, then reloads the
     * upgrade page; it does nothing once the WebView has been destroyed.
     */
    public void reloadUpdateUrl() {
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            mWebView.setHttpAuthUsernamePassword("192.168.169.254", "", "admin", "admin");
            mWebView.setWebChromeClient(new MyWebChromeClient());
            mWebView.setWebViewClient(new MyWebViewClient());
            mWebView.loadUrl(UPGRADE_URL);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The page alert is shown as a toast. Returning true means no WebView alert dialog
            // appears, so the alert is confirmed here to let the page's script go on.
            if (mRootActivity != null)
                util.showToast(mRootActivity, message);
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Example: a report of 40 shows the dialog and leaves mLoadOK false; a report of 100
            // sets mLoadOK and queues a hide 1500 ms later.
            mLoadOK = newProgress == 100;
            if (newProgress == 100) {
                // At 100% the dialog is hidden after 1.5 s. Any lower value shows it again.
                mHandler.sendEmptyMessageDelayed(HIDE_PROGRESSBAR, 1500);
            } else {
                mHandler.sendEmptyMessage(SHOW_PROGRESSBAR);
            }
            super.onProgressChanged(view, newProgress);
        }

        // File upload hooks for the different WebView versions
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // Keeps the page's callback so the chosen file can be delivered later, then opens the
            // chooser for any file type.
            mUploadMessage = uploadMsg;
            Intent i = new Intent();
            i.setClass(mRootActivity, FileChooserActivity.class);
            i.setType("*/*");
            // Request code 1 goes to the host activity, so the result arrives in its
            // onActivityResult, not in this fragment.
            mRootActivity.startActivityForResult(i, 1);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent();
            i.setClass(mRootActivity, FileChooserActivity.class);
            i.setType("*/*");
            mRootActivity.startActivityForResult(i, 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent();
            i.setClass(mRootActivity, FileChooserActivity.class);
            i.setType("*/*");
            mRootActivity.startActivityForResult(i, 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the card screen and finishes the upgrade activity, so Back does not return to
            // this page.
            case R.id.goto_next:
                Intent intent = new Intent();
                intent.setClass(mRootActivity, CardActivityExt.class);
                mRootActivity.startActivity(intent);
                mRootActivity.finish();
                break;
            case R.id.refresh_web:
                // Refresh rebuilds the WebView setup and reloads instead of calling
                // WebView.reload.
                reloadUpdateUrl();
                break;
            default:
                break;

        }
    }
}
