/*
 * Dialog with a title, a text field and yes and no buttons, centred and sized from the screen
 * width. Both buttons report to the single listener given through setOnSureListener, and callers
 * read the typed text through getEditText.
 */
package com.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.teanacloud.Neutral.R;

public class EditDialog extends Dialog {

	private TextView mTitle;
	/**
	 * Stays -1 when the dialog is built with the SSID constructor.
	 */
	private int mListPos = -1;
	private EditText mEditText = null;
	private Button mBtnYes = null;
	private Button mBtnNo = null;
	private android.view.View.OnClickListener mListener;
	private Context mContext;
	private String mWifiSSID;

	/**
	 * The context must be an Activity, since adjustWin casts it to reach the window manager.
	 */
	public EditDialog(Context context, int pos) {
		super(context, R.style.myDialogTheme);
		mListPos = pos;
		mContext = context;
	}

	public EditDialog(Context context, String wifi) {
		super(context, R.style.myDialogTheme);
		mWifiSSID = wifi;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_dialog_layout);
		adjustWin();

		mTitle = (TextView) findViewById(R.id.title);
		mEditText = (EditText) findViewById(R.id.edit01);
		mEditText.setHint(R.string.context_list_title);
		mBtnYes = (Button) findViewById(R.id.btn_yes);
		mBtnNo = (Button) findViewById(R.id.btn_no);
		// mListener is read here, so setOnSureListener must be called before the dialog is first
		// shown; a listener set later never reaches the buttons.
		mBtnYes.setOnClickListener(mListener);
		mBtnNo.setOnClickListener(mListener);
	}

	/**
	 * Works only after onCreate has run, since mTitle is null until then.
	 */
	public void setEditTitle(String title) {
		mTitle.setText(title);
	}

	public void setEditTitle(int id) {
		mTitle.setText(id);
	}

	public EditText getEditText() {
		return mEditText;
	}

	private void adjustWin() {
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = ((Activity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// On a 1080-pixel-wide display the dialog is 810 pixels wide and (int)(810 * 0.618) = 500
		// pixels high.
		p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
		p.height = (int) (p.width * 0.618); // 高度设置为宽度的0.618
		dialogWindow.setAttributes(p);
	}

	public void setOnSureListener(android.view.View.OnClickListener listener) {
		mListener = listener;
	}

	private boolean updateData() {
		SharedPreferences aPref = mContext.getSharedPreferences(
				"play_lists", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = aPref.edit();
		edit.putString("play_list_" + String.valueOf(mListPos), mEditText
				.getText().toString());
		edit.commit();
		return true;
	}
}
