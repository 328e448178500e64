/*
 * Confirmation dialog with a message and positive and negative buttons; either button passes its
 * click to the caller's listener and then closes the dialog.
 */
package com.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.teanacloud.Neutral.R;

public class ResetCheckDialog extends Dialog implements View.OnClickListener {

	private TextView mText = null;
	private Button mBtnYes = null;
	private Button mBtnNo = null;
	private View.OnClickListener mListener;
	private RelativeLayout mRelativeLayout = null;
	private Context mContext;


	/**
	 * The context must be an Activity, since adjustWin casts it, and the listener must be non-null
	 * because onClick calls it without a check.
	 */
	public ResetCheckDialog(Context context,View.OnClickListener listener){
		super(context, R.style.myDialogTheme);

		mContext = context;
		mListener = listener;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_check_dialog);
		adjustWin();

		mText = (TextView)findViewById(R.id.txt01);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.main);
		mBtnYes = (Button)findViewById(R.id.btn_positive);
		mBtnNo = (Button)findViewById(R.id.btn_negative);
		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);
	}

	/**
	 * Requires onCreate to have run first, since mText is assigned there.
	 */
	public void setMessage(String msg){
		mText.setText(msg);
	}

	public void setMessage(int msgId){
		mText.setText(msgId);
	}


	private void adjustWin(){
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = ((Activity)mContext).getWindowManager();
		Display d = m.getDefaultDisplay();  //获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

		// On a 1080-pixel-wide display the dialog is 918 pixels wide and (int)(918 * 0.718) = 659
		// pixels high.
		p.width = (int) (d.getWidth() * 0.85);    //宽度设置为屏幕的0.85
		p.height = (int) (p.width*0.718);          //高度设置为宽度的0.718
		dialogWindow.setAttributes(p);
	}


	/**
	 * The listener runs before dismiss and receives the clicked button, so it can tell the two
	 * buttons apart by view id.
	 */
	public void onClick(View v) {
		mListener.onClick(v);
		dismiss();
	}
}
