package com.ui.view.gridview;

/** One cell of the grid: an icon, its column span, a title and a smaller description. */
public class Item {

	final int mIconResId;
	final int mSpans;
	final String mTitle;
	final String mDescription;

	public Item(int iconResId, int spans, String title, String description) {
		mIconResId = iconResId;
		mSpans = spans;
		mTitle = title;
		mDescription = description;
	}
}
