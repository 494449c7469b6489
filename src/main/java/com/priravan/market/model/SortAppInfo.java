/*
 * Abstract base for app records shown in sorted lists. It adds an uppercase head letter for
 * grouping, a creation time, an install state and a selection flag, and getStateText turns the
 * install state into text from the application's string resources.
 */
package com.priravan.market.model;

import com.priravan.market.app.MarketApplication;
import com.azyx.R;

import unnamed.InstallState;
import unnamed.SizeFormatter;

public abstract class SortAppInfo extends AppInfo {

	public String headLetter;

	protected long createTime;

	protected InstallState appState = InstallState.none;
	
	public boolean selected = false;

	/**
	 * Looks strings up through the MarketApplication instance, so that instance must be available.
	 * The none state and any state not listed give SizeFormatter.emptyText.
	 */
	public String getStateText() {

		String text = SizeFormatter.emptyText;

		switch (appState) {
		case none:
			text = SizeFormatter.emptyText;
			break;
		case same:
			text = MarketApplication.getInstance().getString(R.string.same);
			break;
		case damaged:
			text = MarketApplication.getInstance().getString(R.string.damage);
			break;
		case oldVersion:
			text = MarketApplication.getInstance().getString(
					R.string.old_version);
			break;
		case installed:
			text = MarketApplication.getInstance().getString(R.string.installed);
			break;
		case newVersion:
			text = MarketApplication.getInstance().getString(
					R.string.new_version);
			break;
		case uninstalled:
			text = MarketApplication.getInstance().getString(
					R.string.uninstalled);
			break;
		default:
			break;
		}
		return text;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setAppState(InstallState appState) {
		this.appState = appState;
	}

	public String getHeadLetter() {
		return headLetter;
	}

	/**
	 * Only the first character is tested, and the whole string is uppercased when it is an ASCII
	 * letter: "apple" becomes "APPLE", "3d" becomes "#", and null or blank input becomes "#".
	 * Trimming is used only for the blank test, so " a" starts with a space and also becomes "#".
	 */
	public void setHeadLetter(String headLetter) {

		if (headLetter != null && !"".equals(headLetter.trim())) {

			char c = headLetter.charAt(0);

			if ((c <= 'Z' && c >= 'A') || (c <= 'z' && c >= 'a')) {

				this.headLetter = headLetter.toUpperCase();
			} else {
				this.headLetter = "#";
			}

		} else {
			this.headLetter = "#";
		}
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public String toString() {
		return "SortAppInfo {headLetter=" + headLetter + ", mCreateTime="
				+ createTime + ", appState=" + appState + ", isSelected="
				+ selected + "}\n" + super.toString();
	}
}
