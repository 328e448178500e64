/*
 * A GridView that measures to its full content height and routes long presses. When the drag
 * listener enables dragging at the pressed position, the press starts a drag and does not reach
 * the caller's long-click listener. The scrolling strategy is only stored by the code here.
 */
package com.ui.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid that lays out all its rows, for use inside a ScrollView. A long press starts a drag only
 * where the DragAndDropListener enables it.
 */
public class CoolDragAndDropGridView extends GridView {

	public interface DragAndDropListener {
		public void onDragItem(int from);

		public void onDraggingItem(int from, int to);

		public void onDropItem(int from, int to);

		public boolean isDragAndDropEnabled(int position);
	}

	private ScrollingStrategy mScrollingStrategy;
	private DragAndDropListener mDragAndDropListener;

	public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height of Integer.MAX_VALUE >> 2 lets the grid lay out every row instead of
		// scrolling inside itself. The shift keeps the size within the bits that MeasureSpec
		// leaves for sizes.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void setScrollingStrategy(ScrollingStrategy scrollingStrategy) {
		mScrollingStrategy = scrollingStrategy;
	}

	public void setDragAndDropListener(DragAndDropListener dragAndDropListener) {
		mDragAndDropListener = dragAndDropListener;
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		// The caller's listener is wrapped. At a drag-enabled position the press is consumed and
		// onDragItem runs; elsewhere the caller's listener decides. That listener must not be
		// null, because it is called without a check wherever dragging is off.
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mDragAndDropListener != null && mDragAndDropListener.isDragAndDropEnabled(position)) {
					mDragAndDropListener.onDragItem(position);
					return true;
				}
				return listener.onItemLongClick(parent, view, position, id);
			}
		});
	}
}
