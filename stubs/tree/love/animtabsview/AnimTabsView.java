/*
 * Stand-in for the AnimTabsView library, which no registry here serves: a row of text tabs; a tap
 * selects a tab and reports the old and new positions.
 */
package tree.love.animtabsview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AnimTabsView extends LinearLayout {

	public interface IAnimTabsItemViewChangeListener {
		public void onChange(AnimTabsView tabsView, int oldPosition, int currentPosition);
	}

	private IAnimTabsItemViewChangeListener mListener;
	private int mSelected = 0;

	public AnimTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addItem(String title) {
		final int position = getChildCount();
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(0, 24, 0, 24);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int old = mSelected;
				selecteItem(position, true);
				if (mListener != null) {
					mListener.onChange(AnimTabsView.this, old, position);
				}
			}
		});
		addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		selecteItem(mSelected, false);
	}

	/** Marks the tab at position selected: white on blue, the others dark on light grey. */
	public void selecteItem(int position, boolean animate) {
		mSelected = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setBackgroundColor(i == position ? 0xFF1E88E5 : 0xFFE0E0E0);
			tab.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
		}
	}

	public void setOnAnimTabsItemViewChangeListener(IAnimTabsItemViewChangeListener listener) {
		mListener = listener;
	}
}
