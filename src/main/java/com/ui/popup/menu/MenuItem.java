/*
 * A menu entry whose id and title are fixed when it is made and whose icon can be set later;
 * PopupMenu makes and shows these.
 */
package com.ui.popup.menu;

import android.graphics.drawable.Drawable;

public class MenuItem {

	private int mItemId;
	private String mTitle;
	private Drawable mIcon;

	public MenuItem(int itemId, String title) {
		mItemId = itemId;
		mTitle = title;
	}

	public int getItemId() {
		return mItemId;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}
}
