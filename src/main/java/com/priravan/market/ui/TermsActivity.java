/*
 * Shows the terms page in a WebView with an agree button. Agreeing finishes with RESULT_OK and an
 * "agreed" extra of true, while the back action only calls finish and so leaves the default
 * canceled result. onCreate builds the layout and the WebView before super.onCreate, then loads
 * the TermsLoadHelper state view and calls initViews. initViews loads the URL stored in AppPrefs,
 * or sets loadFailed when no URL is stored.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.priravan.market.app.MarketApplication;
import com.azyx.R;

import unnamed.ActionBarView;
import unnamed.AppPrefs;
import unnamed.OnBackClickListener;
import unnamed.StateFrameLayout;
import unnamed.TermsLoadHelper;
import unnamed.TermsWebChromeClient;
import unnamed.TermsWebViewClient;
import unnamed.TitleActionBarItem;

/**
 * 条约同意选框
 */
public class TermsActivity extends ActionBarActivity implements OnBackClickListener,
		android.view.View.OnClickListener {

	public boolean agreed;

	View layoutView;

	private WebView webView;

	private StateFrameLayout stateView;

	/**
	 * Set by initViews: true when no terms URL is stored and false once a load has started; it is
	 * public so code outside the class can read it.
	 */
	public boolean loadFailed;

	@Override
	public void onCreate(Bundle bundle) {
		// Runs first so that layoutView and webView exist before initViews calls loadUrl.
		initWebView();
		super.onCreate(bundle);
		stateView.load();
		initViews();
	}

	@Override
	public ActionBarView createActionBar() {
		TitleActionBarItem titleActionBar = new TitleActionBarItem(this);
		titleActionBar.setTitle(getThemeString(R.string.terms));
		titleActionBar.setItemVisibility(-4, View.GONE);
		titleActionBar.setItemVisibility(-1, View.GONE);
		titleActionBar.setListener((OnBackClickListener) this);
		return titleActionBar;
	}

	@SuppressWarnings("deprecation")
	private void initWebView() {
		layoutView = inflate(R.layout.terms_layout);
		View view = layoutView.findViewById(R.id.btn_agree);
		view.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_log));
		view.setOnClickListener(this);
		webView = (WebView) layoutView.findViewById(R.id.webview_terms);
		// When the ebook flag is set, the cache is cleared and the flag reset, so only the first
		// terms screen after the flag was set drops cached pages.
		if (MarketApplication.isEbookEnabled()) {
			webView.clearCache(true);
			MarketApplication.setEbookEnabled(false);
		}
		WebSettings settings = webView.getSettings();
		settings.setSupportMultipleWindows(true);
		// A cached copy is used even if stale, and the network is contacted only when no cached
		// copy exists.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDefaultTextEncodingName("UTF-8");
		webView.setVerticalScrollbarOverlay(true);
		webView.requestFocusFromTouch();
		webView.setWebChromeClient(new TermsWebChromeClient(this));
		webView.setWebViewClient(new TermsWebViewClient(this));
	}

	@Override
	public View createContentView() {
		this.stateView = new TermsLoadHelper(this, this);
		return stateView;
	}

	boolean initViews() {
		AppPrefs prefs = AppPrefs.getInstance(this);
		String termsUrl = prefs.getTermsUrl();
		// A null or empty URL skips loading and marks the load as failed.
		if (!TextUtils.isEmpty(termsUrl)) {
			webView.loadUrl(termsUrl);
			loadFailed = false;
		} else {
			loadFailed = true;
		}
		// Returns true in both branches, so callers must check loadFailed to tell the cases apart.
		return true;
	}

	public View getLayoutView() {
		return layoutView;
	}

	@Override
	public void onBackClick() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_agree:
			// The result intent carries agreed=true together with RESULT_OK, so the caller can
			// check either one.
			Intent intent = new Intent();
			intent.putExtra("agreed", true);
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}
}
