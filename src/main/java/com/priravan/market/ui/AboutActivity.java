/*
 * Shows an about page for the app in a WebView, or builds a static layout with bbs, email and
 * market text links when no about URL is stored. onCreate creates the root container, then the
 * WebView, then builds the URL and loads it, so the WebView exists before initViews calls loadUrl.
 * The loading and loadFailed flags are shared with helper classes through the static accessors.
 * getRootView reads loadFailed to choose what the container shows. The back action walks the
 * WebView's history before it finishes the activity.
 */
package com.priravan.market.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.azyx.R;

import unnamed.ActionBarView;
import unnamed.AboutClickListener;
import unnamed.AboutLoadTask;
import unnamed.AboutWebChromeClient;
import unnamed.AboutWebViewClient;
import unnamed.AppPrefs;
import unnamed.Logger;
import unnamed.OnBackClickListener;
import unnamed.StateFrameLayout;
import unnamed.StringUtils;
import unnamed.TitleActionBarItem;

public class AboutActivity extends ActionBarActivity implements OnBackClickListener
{
  private View aboutView;

  private TextView bbsText;

  private TextView emailText;

  private TextView marketText;

  private WebView webView;

  /**
   * Set true when no about URL is stored and reset to false just before a load; while true,
   * getRootView builds the static about layout instead of revealing the WebView.
   */
  private boolean loadFailed;

  /**
   * Container returned by getRootView; it holds the WebView and, when the load failed, the static
   * about view.
   */
  private RelativeLayout rootLayout2;

  /**
   * Cleared just before loadUrl; after that it changes only through setLoading, so its later value
   * comes from the helper classes.
   */
  private boolean loading;

  private TitleActionBarItem actionBarView;

  private StateFrameLayout contentView2;

  /**
   * One listener is shared by the bbs, email and market links.
   */
  private View.OnClickListener clickListener = new AboutClickListener(this);

  // Accessors used by the helper classes of this screen
  public static TitleActionBarItem getActionBarView(AboutActivity aboutActivity)
  {
    return aboutActivity.actionBarView;
  }

  /**
   * Returns the stored value so a caller can assign and test it in one expression.
   */
  public static boolean setLoading(AboutActivity aboutActivity, boolean value)
  {
    aboutActivity.loading = value;
    return value;
  }

  public static boolean isLoadFailed(AboutActivity aboutActivity)
  {
    return aboutActivity.loadFailed;
  }

  public static boolean setLoadFailed(AboutActivity aboutActivity, boolean value)
  {
    aboutActivity.loadFailed = value;
    return value;
  }

  public static boolean isLoading(AboutActivity aboutActivity)
  {
    return aboutActivity.loading;
  }

  public static TextView getBbsText(AboutActivity aboutActivity)
  {
    return aboutActivity.bbsText;
  }

  public static TextView getEmailText(AboutActivity aboutActivity)
  {
    return aboutActivity.emailText;
  }

  public static TextView getMarketText(AboutActivity aboutActivity)
  {
    return aboutActivity.marketText;
  }

@Override
protected void onHandleMessage(Message msg) {}

@Override
public void onCreate(Bundle savedInstanceState)
  {
    // Must exist before setupWebView and buildAboutView add children to it.
    this.rootLayout2 = new RelativeLayout(this);
    super.onCreate(savedInstanceState);
    // contentView2 is only assigned in createContentView, so that method must already have run
    // inside super.onCreate or this line throws a NullPointerException.
    this.contentView2.load();
    // setupWebView must come before initViews, which calls loadUrl on the WebView created here.
    setupWebView();
    initViews();
  }

@Override
public ActionBarView createActionBar()
  {
    this.actionBarView = new TitleActionBarItem(this);
    this.actionBarView.setTitle(getThemeString(R.string.about_title));
    this.actionBarView.setListener((OnBackClickListener) this);
    // Items -4 and -1 are hidden on this screen.
    this.actionBarView.setItemVisibility(-4, 8);
    this.actionBarView.setItemVisibility(-1, 8);
    return this.actionBarView;
  }

private View buildAboutView(){
	this.aboutView=inflate(R.layout.about);
	((TextView)this.aboutView.findViewById(R.id.about_app_info)).setText(getThemeString(R.string.about_app_info, MarketApplication.getAppChannel()));
	this.bbsText=((TextView)this.aboutView.findViewById(R.id.about_bbs));
	this.emailText=((TextView)this.aboutView.findViewById(R.id.about_email));
	this.marketText=((TextView)this.aboutView.findViewById(R.id.about_market));
	this.bbsText.setText(getThemeString(R.string.about_bbs));
	this.emailText.setText(getThemeString(R.string.about_email));
	this.marketText.setText(getThemeString(R.string.about_market));
	this.bbsText.setOnClickListener(this.clickListener);
	this.emailText.setOnClickListener(this.clickListener);
	this.marketText.setOnClickListener(this.clickListener);
	// Fills and centres the static view inside rootLayout2, where the WebView also sits.
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.rootLayout2.removeView(this.aboutView);
    this.rootLayout2.addView(this.aboutView, layoutParams);
    RelativeLayout contentLayout = new RelativeLayout(this);
    TitleActionBarItem titleBar = new TitleActionBarItem(this);
    titleBar.setId(R.id.action_bar);
    titleBar.setTitle(getThemeString(R.string.about_title));
    titleBar.setListener((OnBackClickListener) this);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getThemeDimensionPixel(R.dimen.action_bar_height));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    contentLayout.addView(titleBar, layoutParams);
    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layoutParams.addRule(RelativeLayout.BELOW, getActionBarView().getId());
    if (this.rootLayout2 != null) {
      contentLayout.addView(this.rootLayout2, layoutParams);
    }
    return contentLayout;
}

@SuppressLint("SetJavaScriptEnabled") private void setupWebView(){
	this.webView=new WebView(this);
	// Stays invisible until getRootView finds that the load did not fail.
	this.webView.setVisibility(View.INVISIBLE);
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	this.rootLayout2.addView(this.webView, layoutParams);
	// The cache is cleared once per raised flag; the flag is reset right away, so later openings
	// keep the cache.
	if (MarketApplication.isEnabled())
    {
      Logger.info("Clear about webview cache!");
      this.webView.clearCache(true);
      MarketApplication.setEnabled(false);
    }
	WebSettings webSettings = this.webView.getSettings();
	// 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK: a cached copy is used even when stale, and the
	// network only when nothing is cached.
	webSettings.setCacheMode(1);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSavePassword(false);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setDefaultTextEncodingName("UTF-8");
    this.webView.setVerticalScrollbarOverlay(true);
    this.webView.requestFocusFromTouch();
    // Page scripts reach this object under the exact name AnzhiActivitys.
    this.webView.addJavascriptInterface(new AnzhiJavaScriptInterface(this), "AnzhiActivitys");
    this.webView.setWebChromeClient(new AboutWebChromeClient(this));
    this.webView.setWebViewClient(new AboutWebViewClient(this));
}

@Override
public View createContentView()
  {
    this.contentView2 = new AboutLoadTask(this, this);
    return this.contentView2;
  }

protected boolean initViews()
  {
    // Example: versionName 1.2, versionCode 12 and country US give
    // aboutUrl?ver=1.2&color_t=…&color_a=…&lan=US&resolution=…&verc=12, then chcode when present,
    // then custom=azyx.
    String aboutUrl = AppPrefs.getInstance(this).getAboutUrl();
    if (aboutUrl != null)
    {
      PackageManager packageManager = getPackageManager();
      String versionName = null;
      int versionCode;
      try
      {
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        Logger.logException(e);
        // If the lookup fails, versionName stays null, so ver is sent empty and verc is sent as 0.
        versionCode = 0;
      }
      String version = StringUtils.urlEncode(versionName == null ? "" : versionName, "");
      String country = StringUtils.urlEncode(getResources().getConfiguration().locale.getCountry(), "");
      String url = aboutUrl + "?" + "ver" + "=" + version + "&" + "color_t" + "=" + StringUtils.urlEncode(StringUtils.toHexColor(getThemeColor(R.color.about_color)), "") + "&" + "color_a" + "=" + StringUtils.urlEncode(StringUtils.toHexColor(getThemeColor(R.color.about_color_a)), "") + "&" + "lan" + "=" + country + "&" + "resolution" + "=" + AppPrefs.getInstance(this).getResolution() + "&" + "verc" + "=" + versionCode;
      String channelCode = MarketApplication.getCurrentProcessName();
      // chcode is added only for a non-empty process name; custom=azyx always ends the URL.
      String fullUrl = (!StringUtils.isEmpty(channelCode) ? url + "&" + "chcode" + "=" + channelCode : url) + "&" + "custom" + "=" + "azyx";
      Logger.debug("About Url: " + fullUrl);
      this.loadFailed = false;
      this.loading = false;
      this.webView.loadUrl(fullUrl);
    }
    else
    {
      // No stored URL means nothing is loaded, and getRootView will build the static view.
      this.loadFailed = true;
    }
    return true;
  }

public View getRootView()
  {
    // The same rootLayout2 is returned in both cases; only its content differs.
    if (this.loadFailed)
    {
      buildAboutView();
      if (getActionBarView() != null) {
        this.actionBarView.setTitle(getThemeString(R.string.about_title));
      }
    }
    else if (this.webView != null)
    {
      this.webView.setVisibility(View.VISIBLE);
    }
    return this.rootLayout2;
  }

@Override
public void onBackClick()
  {
      // Web history is used first, so back returns to earlier pages before the screen closes.
      if ((this.webView != null) && (this.webView.canGoBack()))
      {
        this.webView.goBack();
        return;
      }
      finish();
      return;
  }

@Override
protected boolean onBackKeyPressed()
  {
    onBackClick();
    // Returns true so the key counts as handled after onBackClick has gone back or finished.
    return true;
  }

@Override
public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return super.onKeyUp(keyCode, event);
  }

@Override
public int getOrientation()
  {
    return 1;
  }

@Override
public void onDestroy()
  {
    super.onDestroy();
    if (this.webView != null)
    {
      // Clients are detached before destroy so that late callbacks no longer reach this activity.
      this.webView.setWebViewClient(null);
      this.webView.setWebChromeClient(null);
      this.webView.setDownloadListener(null);
      this.webView.removeAllViews();
      this.webView.destroy();
      // Nulled so that the null checks in onBackClick and getRootView skip it afterwards.
      this.webView = null;
    }
  }
}
