/*
 * Shows the feedback help web page from the URL held in AppPrefs, titled with the feedback_help
 * string, without bottom navigation or a JavaScript bridge, and with empty loadPage and initViews2
 * hooks.
 */
package com.priravan.market.ui;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.azyx.R;

import unnamed.AppPrefs;

public class FeedbackHelpActivity  extends WebPageBaseActivity
{
	@Override
	public String getPageUrl() {
		return AppPrefs.getInstance(this).getFeedbackHelpUrl();
	}
	
	@Override
	public boolean shouldShowBottomNav(){
		return false;
	}
	
	@Override
	public boolean isLoadNeeded(){
		return true;
	}
	
	@Override
	public void loadPage(String url){
	}
	
	@Override
	protected void initViews2() {
	}

	@Override
	protected String getPageTitle() {
		return getString(R.string.feedback_help);
	}

	@Override
	protected AnzhiJavaScriptInterface createJsInterface() {
		// No JavaScript interface object is handed to this page.
		return null;
	}

	@Override
	public boolean isNormalMode() {
		return false;
	}
}
