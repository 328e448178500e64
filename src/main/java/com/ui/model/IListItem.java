package com.ui.model;

public interface IListItem {
	
	/**
	 * Sets whenever the element of the list is not hide or gray
	 * @param clickable
	 */
	public void setClickable(boolean clickable);
	
	/**
	 * Whether if it's clickable or not
	 * @return
	 */
	public boolean isClickable();
}
