/*
 * Bottom-anchored dialog that shows one tappable row per string in the option_array resource,
 * inside a UITableView. onCreate builds each row from a small row layout, titles it with its
 * string and tints it with blue_color_25. Taps on the rows go to the UITableView.ClickListener
 * passed to the constructor.
 */
package com.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.teanacloud.DMCApplication;
import com.app.teanacloud.Neutral.R;
import com.ui.model.ViewItem;
import com.ui.widget.UITableView;

public class OptionDialog extends Dialog{

    private DMCApplication mRootApp = DMCApplication.getInstance();

    private UITableView mTableView;
    private LinearLayout mLinearLayout = null;
    private Context mContext;
    private UITableView.ClickListener mListener;

    /**
     * The context must be an Activity, because adjustWin casts it to get the window manager; the
     * listener is only attached to the table in onCreate.
     */
    public OptionDialog(Context context, UITableView.ClickListener listener){
        super(context, R.style.OptionDialogTheme);
        mContext = context;
        mListener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_button);

        LayoutInflater mInflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adjustWin();

        mLinearLayout = (LinearLayout)findViewById(R.id.main);
        mTableView=(UITableView)findViewById(R.id.tableView);

        String[] values = mContext.getResources().getStringArray(R.array.option_array);
        int color = mContext.getResources().getColor(R.color.blue_color_25);
        // Rows are added in array order; an empty array adds none.
        for(int i=0; i<values.length; i++){
            RelativeLayout v = (RelativeLayout)mInflater.inflate(R.layout.option_custom_view, null);
            TextView text=(TextView)v.findViewById(R.id.title);
            text.setText(values[i]);
            text.setTextColor(color);

            ViewItem v2=new ViewItem(v);
            v2.setClickable(true);
            mTableView.addViewItem(v2);
        }

        // Both calls come after the loop, so the table already holds every row when the listener
        // is set and commitCenter runs.
        mTableView.setClickListener(mListener);
        mTableView.commitCenter();

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
    }

    private void adjustWin(){
        Window dialogWindow = this.getWindow();
        // Anchors the dialog to the bottom of the screen. Only the width changes, to 95% of the
        // display (1026 pixels on a 1080-pixel display), and the height keeps the window's
        // existing value.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager m = ((Activity)mContext).getWindowManager();
        Display d = m.getDefaultDisplay();  //获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值

        p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的0.95
        dialogWindow.setAttributes(p);
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    public void onClick(View v) {
        dismiss();
    }
}
