/*
 * An AppInfo that also keeps a selection flag, false by default, and an int position, each in a
 * plain get and set pair.
 */
package com.priravan.market.model;

public class RecommendInstallInfo extends AppInfo {
	private boolean selected= false;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private int position;
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
