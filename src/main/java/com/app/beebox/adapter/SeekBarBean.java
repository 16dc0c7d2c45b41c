/*
 * Holds the selected flag for one star in SeeKBarAdapter.
 */
package com.app.beebox.adapter;

public class SeekBarBean {
	
	private boolean isSelector;

	public boolean isSelector() {
		return isSelector;
	}

	public void setSelector(boolean isSelector) {
		this.isSelector = isSelector;
	}
}
