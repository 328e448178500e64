/*
 * Scrolls the surrounding ScrollView 20 pixels whenever a point given in grid coordinates lies in
 * the top or bottom fifth of the visible area.
 */
package com.ui.view.gridview;

import android.widget.ScrollView;

/** Scrolls the ScrollView around the grid while a point nears its top or bottom edge. */
public class SimpleScrollingStrategy implements ScrollingStrategy {

	private static final int STEP = 20;
	private ScrollView mScrollView;

	public SimpleScrollingStrategy(ScrollView scrollView) {
		mScrollView = scrollView;
	}

	@Override
	public boolean performScrolling(int x, int y, CoolDragAndDropGridView gridView) {
		int edge = mScrollView.getHeight() / 5;
		// Converts the grid-relative y into a y within the visible window. For example, y 50 in a
		// grid whose top is at 100, scrolled by 120, gives 30.
		int visibleY = y + gridView.getTop() - mScrollView.getScrollY();
		int before = mScrollView.getScrollY();
		if (visibleY < edge) {
			mScrollView.scrollBy(0, -STEP);
		} else if (visibleY > mScrollView.getHeight() - edge) {
			mScrollView.scrollBy(0, STEP);
		}
		// Returns false when the ScrollView did not move, such as at its top or bottom limit, so
		// the caller can tell that scrolling has stopped.
		return mScrollView.getScrollY() != before;
	}
}
