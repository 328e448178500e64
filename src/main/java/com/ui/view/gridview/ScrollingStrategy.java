/*
 * Pluggable scrolling step for a CoolDragAndDropGridView, given an x, y position.
 */
package com.ui.view.gridview;

public interface ScrollingStrategy
{
  public abstract boolean performScrolling(int x, int y, CoolDragAndDropGridView gridView);
}
