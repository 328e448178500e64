package com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

/** A vertical list of rows; a tap on a clickable row hands its index to the ClickListener. */
public class UITableView extends LinearLayout {

	public interface ClickListener {
		public void onClick(int index);
	}

	private List<ViewItem> mItems = new ArrayList<ViewItem>();
	private ClickListener mClickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addViewItem(ViewItem item) {
		mItems.add(item);
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	/** Lays the added rows out, one under the other. */
	public void commitCenter() {
		removeAllViews();
		for (int i = 0; i < mItems.size(); i++) {
			final int index = i;
			ViewItem item = mItems.get(i);
			if (item.isClickable()) {
				item.getView().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickListener != null) {
							mClickListener.onClick(index);
						}
					}
				});
			}
			addView(item.getView());
		}
	}
}
