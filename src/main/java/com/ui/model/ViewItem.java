package com.ui.model;

import android.view.View;

/** A row of a UITableView that holds its own view. */
public class ViewItem implements IListItem {

	private View mView;
	private boolean mClickable = true;

	public ViewItem(View view) {
		mView = view;
	}

	public View getView() {
		return mView;
	}

	@Override
	public void setClickable(boolean clickable) {
		mClickable = clickable;
	}

	@Override
	public boolean isClickable() {
		return mClickable;
	}
}
