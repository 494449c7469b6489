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

/**
 * About screen. It loads a remote page into a WebView when an about URL is stored. When no URL is
 * stored, it shows a static layout with forum, email and market entries instead.
 */
public class AboutActivity extends ActionBarActivity implements OnBackClickListener
{
  private View aboutView;

  private TextView bbsText;

  private TextView emailText;

  private TextView marketText;

  private WebView webView;

  private boolean loadFailed;

  private RelativeLayout rootLayout2;

  private boolean loading;

  private TitleActionBarItem actionBarView;

  private StateFrameLayout contentView2;

  private View.OnClickListener clickListener = new AboutClickListener(this);

  // Accessors used by the helper classes of this screen
  public static TitleActionBarItem getActionBarView(AboutActivity paramAboutActivity)
  {
    return paramAboutActivity.actionBarView;
  }

  public static boolean setLoading(AboutActivity paramAboutActivity, boolean paramBoolean)
  {
    paramAboutActivity.loading = paramBoolean;
    return paramBoolean;
  }

  public static boolean isLoadFailed(AboutActivity paramAboutActivity)
  {
    return paramAboutActivity.loadFailed;
  }

  public static boolean setLoadFailed(AboutActivity paramAboutActivity, boolean paramBoolean)
  {
    paramAboutActivity.loadFailed = paramBoolean;
    return paramBoolean;
  }

  public static boolean isLoading(AboutActivity paramAboutActivity)
  {
    return paramAboutActivity.loading;
  }

  public static TextView getBbsText(AboutActivity paramAboutActivity)
  {
    return paramAboutActivity.bbsText;
  }

  public static TextView getEmailText(AboutActivity paramAboutActivity)
  {
    return paramAboutActivity.emailText;
  }

  public static TextView getMarketText(AboutActivity paramAboutActivity)
  {
    return paramAboutActivity.marketText;
  }

@Override
protected void onHandleMessage(Message paramMessage) {}

@Override
public void onCreate(Bundle savedInstanceState)
  {
    // Created before super.onCreate so the container already exists if the base class builds
    // content during that call. setupWebView also adds to it.
    this.rootLayout2 = new RelativeLayout(this);
    super.onCreate(savedInstanceState);
    // contentView2 is assigned only in createContentView, so super.onCreate must have called it by
    // this point.
    this.contentView2.load();
    // Must run before initViews, which calls loadUrl on the WebView created here.
    setupWebView();
    initViews();
  }

@Override
public ActionBarView createActionBar()
  {
    this.actionBarView = new TitleActionBarItem(this);
    this.actionBarView.setTitle(getThemeString(R.string.about_title));
    this.actionBarView.setListener((OnBackClickListener) this);
    // 8 is View.GONE. Items -4 and -1 are hidden on this screen.
    this.actionBarView.setItemVisibility(-4, 8);
    this.actionBarView.setItemVisibility(-1, 8);
    return this.actionBarView;
  }

/**
 * Fallback content used when no about URL is stored. It is centred under its own copy of the title
 * bar.
 */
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
	RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    localLayoutParams.addRule(13);
    this.rootLayout2.removeView(this.aboutView);
    this.rootLayout2.addView(this.aboutView, localLayoutParams);
    RelativeLayout localRelativeLayout = new RelativeLayout(this);
    TitleActionBarItem localAccountPersonActionBar = new TitleActionBarItem(this);
    localAccountPersonActionBar.setId(R.id.action_bar);
    localAccountPersonActionBar.setTitle(getThemeString(R.string.about_title));
    localAccountPersonActionBar.setListener((OnBackClickListener) this);
    localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getThemeDimensionPixel(R.dimen.action_bar_height));
    localLayoutParams.addRule(10);
    localRelativeLayout.addView(localAccountPersonActionBar, localLayoutParams);
    localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    localLayoutParams.addRule(3, getActionBarView().getId());
    if (this.rootLayout2 != null) {
      localRelativeLayout.addView(this.rootLayout2, localLayoutParams);
    }
    return localRelativeLayout;
}

@SuppressLint("SetJavaScriptEnabled") private void setupWebView(){
	this.webView=new WebView(this);
	// Stays hidden until getRootView reveals it on a successful load.
	this.webView.setVisibility(View.INVISIBLE);
	RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	localLayoutParams.addRule(13);
	this.rootLayout2.addView(this.webView, localLayoutParams);
	// One-shot cache clear. The flag is reset right away, so only the next opening of this screen
	// starts with an empty cache.
	if (MarketApplication.isEnabled())
    {
      Logger.info("Clear about webview cache!");
      this.webView.clearCache(true);
      MarketApplication.setEnabled(false);
    }
	WebSettings localWebSettings = this.webView.getSettings();
	// 1 is LOAD_CACHE_ELSE_NETWORK, so a cached page wins even when stale. That is why the
	// one-shot clear above matters.
	localWebSettings.setCacheMode(1);
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSavePassword(false);
    localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    localWebSettings.setDefaultTextEncodingName("UTF-8");
    this.webView.setVerticalScrollbarOverlay(true);
    this.webView.requestFocusFromTouch();
    // Page scripts reach this object under the name "AnzhiActivitys". Renaming it breaks those
    // scripts.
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

/**
 * Builds the about URL with query parameters and starts loading it. Without a stored URL it only
 * marks the load as failed.
 */
protected boolean initViews()
  {
    String localObject = AppPrefs.getInstance(this).getAboutUrl();
    if (localObject != null)
    {
      PackageManager localPackageManager = getPackageManager();
      String versionName = null;
      int i;
      try
      {
        PackageInfo localPackageInfo = localPackageManager.getPackageInfo(getPackageName(), 0);
        versionName = localPackageInfo.versionName;
        i = localPackageInfo.versionCode;
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        Logger.logException(localNameNotFoundException);
        // On lookup failure the code is sent as 0. versionName stays null and is sent as an empty
        // string.
        i = 0;
      }
      String version = StringUtils.urlEncode(versionName == null ? "" : versionName, "");
      String str3 = StringUtils.urlEncode(getResources().getConfiguration().locale.getCountry(), "");
      // The base URL must carry no query string, since "?" is appended. Example: ver=5.5,
      // verc=5500 and a channel code give
      // "base?ver=5.5&color_t=..&color_a=..&lan=CN&resolution=..&verc=5500&chcode=..&custom=azyx".
      String str1 = localObject + "?" + "ver" + "=" + version + "&" + "color_t" + "=" + StringUtils.urlEncode(StringUtils.toHexColor(getThemeColor(R.color.about_color)), "") + "&" + "color_a" + "=" + StringUtils.urlEncode(StringUtils.toHexColor(getThemeColor(R.color.about_color_a)), "") + "&" + "lan" + "=" + str3 + "&" + "resolution" + "=" + AppPrefs.getInstance(this).getResolution() + "&" + "verc" + "=" + i;
      String channelCode = MarketApplication.getCurrentProcessName();
      // chcode is appended only when a value exists. custom=azyx is always the last parameter.
      String str2 = (!StringUtils.isEmpty(channelCode) ? str1 + "&" + "chcode" + "=" + channelCode : str1) + "&" + "custom" + "=" + "azyx";
      Logger.debug("About Url: " + str2);
      this.loadFailed = false;
      this.loading = false;
      this.webView.loadUrl(str2);
    }
    else
    {
      this.loadFailed = true;
    }
    return true;
  }

/**
 * On failure it builds the fallback layout. Otherwise it shows the WebView. Either way it returns
 * the same container.
 */
public View getRootView()
  {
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
      // Back walks the page history first and closes the screen only when there is none.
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
    // Returning true consumes the key, so only onBackClick decides what back does.
    return true;
  }

@Override
public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    return super.onKeyUp(paramInt, paramKeyEvent);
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
    // Clients are detached before destroy so late callbacks cannot reach this activity. Nulling
    // the field makes the later null checks skip the dead WebView.
    if (this.webView != null)
    {
      this.webView.setWebViewClient(null);
      this.webView.setWebChromeClient(null);
      this.webView.setDownloadListener(null);
      this.webView.removeAllViews();
      this.webView.destroy();
      this.webView = null;
    }
  }
}
