/*
 * Hosts a web page in a WebPageLayout, wires a JavaScript bridge into it, and passes download,
 * install and package events to the page by posting notifier objects. onCreate runs beforeCreate
 * (the subclass's initViews2) ahead of super.onCreate, then registers the event listeners and
 * starts a presenter that loads the page. A script can ask for a share dialog through the bridge.
 * The chosen target is handled by the Weibo, QQ or WeChat SDK code here, and every SDK result goes
 * back to the page's onSharedResult function, tagged with the static shareType. Static accessors
 * let helper classes reach private state, and onDestroy unregisters the listeners and tears the
 * WebView down.
 */
package com.priravan.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.AccessTokenInfo;
import com.priravan.market.model.AppShareInfo;
import com.priravan.market.model.DownloadInfo;
import com.azyx.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.TitleActionBarItem;
import unnamed.OnBackClickListener;
import unnamed.WebPageAdapterHelper;
import unnamed.AutoInstallCancelTask;
import unnamed.OpenAppDetailsListener;
import unnamed.DismissDialogListener2;
import unnamed.ShareTargetLoader;
import unnamed.ShareItemClickListener3;
import unnamed.WeiboAuthCallback2;
import unnamed.WeiboSendMessageTask;
import unnamed.WeiboSendMultiMessageTask;
import unnamed.WebPageViewClientFactory;
import unnamed.DownloadCreatedJsNotifier;
import unnamed.DownloadStateChangedJsNotifier;
import unnamed.DownloadProgressJsNotifier;
import unnamed.DownloadDeletedJsNotifier;
import unnamed.InstalledJsNotifier;
import unnamed.AutoInstallingJsNotifier;
import unnamed.AutoInstallEndJsNotifier;
import unnamed.ShareListAdapter;
import unnamed.ActionBarView;
import unnamed.StateFrameLayout;
import unnamed.BaseDialog;
import unnamed.DialogBuilder;
import unnamed.WebPageLayout;
import unnamed.LoadListener;
import unnamed.AppStorage;
import unnamed.WeixinResponse;
import unnamed.WeixinMessageRequest;
import unnamed.WeixinApi;
import unnamed.ImageUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.BehaviorAnalyzer;
import unnamed.ImageLoader;
import unnamed.HighPriorityTaskQueue;
import unnamed.PackageChangeListener;
import unnamed.DownloadManager2;
import unnamed.DownloadListener;
import unnamed.InstallListener;
import unnamed.ShareResultHub;
import unnamed.WeiboResponseListener;
import unnamed.ApiResponseListener;
import unnamed.DeviceInfo2;
import unnamed.MarketActivity;

/**
 * Subclasses supply the title, URL, load policy and initViews2. The interfaces make this activity
 * the one callback target for the bottom nav buttons, presenter load requests, QQ UI results,
 * package and download changes, and Weibo and WeChat share responses.
 */
public abstract class WebPageBaseActivity extends ActionBarActivity implements OnBackClickListener,
		View.OnClickListener, LoadListener, IUiListener, PackageChangeListener, DownloadListener, InstallListener, 
		WeiboResponseListener, ApiResponseListener {

	/**
	 * Root RelativeLayout built by buildLayout and returned as the content view; onDestroy removes
	 * webContainer from it.
	 */
	private ViewGroup rootLayout3;
	/**
	 * Set in buildLayout and set to null again in onDestroy; callJs and notifyShareResult skip
	 * their work while it is null.
	 */
	public WebPageLayout webContainer;// webview容器
	private ImageView backButton;
	private ImageView forwardButton;
	private Button refreshButton;
	private Button stopButton;
	private View bottomNavView;
	private View bottomCustomView; // 子类传进来的自定义界面
	private AnzhiJavaScriptInterface jsInterface;
	private TitleActionBarItem titleBar;
	/**
	 * 0 is normal mode: only then does setTitleText accept page titles and the back key walk the
	 * WebView history. initPresenter resets it to 0, and helpers change it through setPageType.
	 */
	private int pageMode = 0;
	/**
	 * Static, so one value is shared by every instance. It is set to the chosen target's index
	 * before a share and read by notifyShareResult to tell the page which target answered: 1 for
	 * Weibo, and 2, 6, 3 or 4 for the QQ and WeChat paths.
	 */
	private static int shareType = 0;
	private BaseDialog shareDialog;
	/**
	 * The share fields are filled by getShareDialog from the page's JSON, and a missing key gives
	 * an empty string; buildShareDialog refuses to open unless shareText and shareUrl are
	 * non-empty.
	 */
	String shareText;
	String shareImageUrl;
	String shareUrl;
	String shareThumbUrl;// 微信图片 缩略图
	private ShareListAdapter shareListAdapter;
	private AccessTokenInfo accessToken;
	private SsoHandler ssoHandler;
	private IWeiboShareAPI weiboShareApi;
	private Tencent tencentApi;
	private DeviceInfo2 weiboConfig = null;
	/**
	 * onActivityResult forwards results to the SSO handler only while this is true; helpers set it
	 * through setWeiboAuthing.
	 */
	private boolean weiboAuthing = false;
	/**
	 * Comma-separated permission list passed to AuthInfo when the stored Weibo token is not valid.
	 */
	private final static String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * Replaced by a new WebPageAdapterHelper on every initPresenter call.
	 */
	StateFrameLayout presenter = null;
	/**
	 * Set only by parseCbm and never cleared here; isActionBarShown returns its negation.
	 */
	private boolean cbmMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Subclass setup runs ahead of super.onCreate, so whatever initViews2 prepares already
		// exists when the superclass's own creation work begins.
		beforeCreate();
		super.onCreate(savedInstanceState);
		// Paired with unregisterListeners in onDestroy. If the pair were broken, the singleton
		// managers would keep calling a destroyed activity.
		registerListeners();
		initPresenter();
	}

	/** 在onCreate方法刚开始就执行 */
	protected void beforeCreate(){
		initViews2();
	}
	
	@Override
	public ActionBarView createActionBar() {
		// The same titleBar later supplies the share title through init(), so it must exist before
		// any share runs.
		titleBar = new TitleActionBarItem(this);
		titleBar.setListener((OnBackClickListener) this);
		titleBar.setTitle(getPageTitle());
		titleBar.setItemVisibility(-4, View.GONE);
		titleBar.setItemVisibility(-1, View.GONE);
		return titleBar;
	}

	/**
	 * 初始化presenter
	 */
	protected void initPresenter() {
		// Each load or retry starts again in normal mode, with a fresh presenter that begins
		// loading at once.
		pageMode = 0;
		presenter = new WebPageAdapterHelper(this,this);
		presenter.load();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// webContainer is null before buildLayout and after onDestroy.
		if (null!= webContainer)
			webContainer.updateLayoutOrientation();
	}

	public boolean isActionBarShown() {
		return !cbmMode;
	}

	// 链接参数 cbm=1 时不显示 ActionBar
	private void parseCbm(String url) {
		Uri uri = Uri.parse(url);

		if (null != uri) {
			// Only the exact value "1" turns the mode on. Any other value, or no parameter at all,
			// leaves the flag as it was, so it never switches back off.
			String cbm = uri.getQueryParameter("cbm");
			if (null != cbm && cbm.equals("1")) cbmMode = true;
		}
	}

	/**
	 * Defaults to true, so by default the nav bar is added and the result of
	 * createCustomBottomView is never attached.
	 */
	public boolean shouldShowBottomNav() {
		return true;
	};
	
	/**
	 * 0 puts the web view above the bottom bar; 1 makes it fill the parent under the bottom bar.
	 */
	protected int getLayoutMode(){
		return 0;
	}
	
	@Override
	public View createContentView() {
		buildLayout();
		return rootLayout3;
	}

	protected abstract String getPageTitle();

	public abstract void loadPage(String url);
	
	protected abstract void initViews2();
	
	public abstract String getPageUrl();

	protected int getPageMode() {
		return pageMode;
	}

	/**
	 * The returned bridge is stored in jsInterface and registered on the container in buildLayout;
	 * subclasses can override this to expose another one.
	 */
	protected AnzhiJavaScriptInterface createJsInterface() {
		return new WebJavaScriptInterface(this);
	}

	public boolean isTitleBarVisible() {
		return false;
	}

	public boolean isBottomBarVisible() {
		return false;
	}

	public byte[] getPostData() {
		return null;
	}

	public abstract boolean isLoadNeeded();

	/** 构建自定义的 底部状态 栏 */
	protected View createCustomBottomView() {
		return null;
	}

	private void registerListeners() {
		DownloadManager2.getInstance(this).addDownloadListener(this);
		AppManager.getInstance(this).addPackageListener(this);
		DownloadManager2.getInstance(this).addInstallListener(this);
	}

	private void unregisterListeners() {
		DownloadManager2.getInstance(this).removeDownloadListener(this);
		AppManager.getInstance(this).removePackageListener(this);
		DownloadManager2.getInstance(this).removeInstallListener(this);
	}

	/**
	 * Builds the content view: the web container with its bridge and load listener, an optional
	 * bottom bar, and the web view placed according to getLayoutMode.
	 */
	protected void buildLayout() {
		rootLayout3 = new RelativeLayout(this);
		webContainer = new WebPageViewClientFactory(this,this);

		// The bridge is attached before any page loads, so scripts can reach it from the first
		// page.
		jsInterface = createJsInterface();
		webContainer.addJsInterface(jsInterface);
		webContainer.setLoadListener(this);

		// The nav bar is inflated and wired every time, even when it will not be shown, so the
		// static button getters never return unset fields after layout. The ids let the ABOVE rule
		// below refer to the bars.
		bottomNavView = createBottomNav();
		if (bottomNavView != null) bottomNavView.setId(R.id.web_bottom_nav);

		bottomCustomView = createCustomBottomView();
		if (bottomCustomView != null) bottomCustomView.setId(R.id.web_bottom_custom);
		
		// Full-screen mode adds the web view first at full size. RelativeLayout draws children in
		// the order they were added, so a bottom bar added later draws on top of it.
		if(getLayoutMode() == 1){
			// 全屏模式
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout3.addView(webContainer, lp);
		}
		// A value of 0 means no bottom bar was added; then no ABOVE rule is set and the web view
		// fills the parent.
		int belowId = 0;
		if (shouldShowBottomNav()) {
			int bottomHeight = getDimensionPixel(R.dimen.act_detail_bottom_height);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					bottomHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rootLayout3.addView(bottomNavView, lp);
			belowId = bottomNavView.getId();
		} else if (bottomCustomView != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					getBottomHeight());
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// The custom bar starts hidden; helpers reach it through getBottomCustomView.
			bottomCustomView.setVisibility(View.GONE);
			rootLayout3.addView(bottomCustomView, lp);
			belowId = bottomCustomView.getId();
		}

		if(getLayoutMode() == 0){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			if (belowId != 0) {
				lp.addRule(RelativeLayout.ABOVE, belowId);
			}
			rootLayout3.addView(webContainer, lp);
		}
		
	}
	
	/**
	 * Default height of the custom bottom bar: sized to its content.
	 */
	public int getBottomHeight(){
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	};

	private View createBottomNav() {
		// All four nav buttons send clicks to onClick, which routes them by view id.
		View root = inflate(R.layout.webview_bottom_nav);

		backButton = (ImageView) root.findViewById(R.id.webview_back);
		backButton.setOnClickListener(this);

		forwardButton = (ImageView) root.findViewById(R.id.webview_forward);
		forwardButton.setOnClickListener(this);

		refreshButton = (Button) root.findViewById(R.id.webview_refresh);
		refreshButton.setOnClickListener(this);

		stopButton = (Button) root.findViewById(R.id.webview_stop);
		stopButton.setOnClickListener(this);

		return root;
	}
	
	@Override
	public void onLoadRequested() {
		// A load request from the container builds a fresh presenter, which resets pageMode and
		// loads again.
		initPresenter();
	}

	public void reloadPage() {
		webContainer.onRetry();
	}

	@Override
	protected void onDestroy() {
		// The clients and download listener are detached before destroy, so no WebView callback
		// reaches this finished activity. The view is removed from its parent first, and
		// webContainer is set to null so later callJs calls do nothing.
		super.onDestroy();
		unregisterListeners();
		if (webContainer != null) {
			rootLayout3.removeView(webContainer);
			webContainer.getWebView().setWebViewClient(null);
			webContainer.getWebView().setWebChromeClient(null);
			webContainer.getWebView().setDownloadListener(null);
			webContainer.getWebView().removeAllViews();
			webContainer.getWebView().destroy();
			webContainer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webview_back:
			webContainer.getWebView().goBack();
			break;
		case R.id.webview_forward:
			webContainer.getWebView().goForward();
			break;
		case R.id.webview_refresh:
			webContainer.getWebView().reload();
			break;
		case R.id.webview_stop:
			webContainer.getWebView().stopLoading();
			break;
		}
	}
	
	/**
	 * Non-static inner bridge; it writes straight into the outer activity's share fields.
	 */
	class WebJavaScriptInterface extends AnzhiJavaScriptInterface{

		// 分享参数
		private static final String KEY_TEXT = "TEXT";
		private static final String KEY_URL = "URL";
		private static final String KEY_URL_WEIXIN = "URLWEIXIN";// 当分享到微信朋友和朋友圈时，此key的内容则是分享的缩略图。
		private static final String KEY_ACTIONURL = "ACTIONURL";
		
		public WebJavaScriptInterface(MarketActivity activity) {
			super(activity);
		}

		@JavascriptInterface
		public void getShareDialog(String textAndUrl) {
			try {
				Logger.error(textAndUrl);
				JSONObject shareJson = new JSONObject(textAndUrl);
				shareText = shareJson.optString(KEY_TEXT);
				shareImageUrl = shareJson.optString(KEY_URL);
				shareUrl = shareJson.optString(KEY_ACTIONURL);// 点击跳转的网址
				shareThumbUrl = shareJson.optString(KEY_URL_WEIXIN);// 微信图片 缩略图
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hands the work to ShareTargetLoader on the high-priority task queue.
			loadShareInfo();
		}
		
	}

	public void setTitleText(String titleText) {
		if (!canSetTitle())
			return;
		// A page title is used only when it is non-empty and the page is in normal mode. For
		// example, "News" with pageMode 1 shows getPageTitle() instead.
		if (!TextUtils.isEmpty(titleText) && (pageMode == 0)) {
			titleBar.setTitle(titleText);
		} else {
			String pageTitle = getPageTitle();
			titleBar.setTitle(pageTitle);
		}
	}

	public boolean canSetTitle() {
		return true;
	}

	@Override
	public void onDownloadCreated(DownloadInfo info) {
		// Every download, install and package callback here puts its arguments into a notifier
		// object and hands it to post rather than acting inline.
		post(new DownloadCreatedJsNotifier(this, info));
	}

	@Override
	public void onDownloadStateChanged(long[] ids, int newState) {
		Logger.error("onDownloadStateChanged newState " + newState);
		post(new DownloadStateChangedJsNotifier(this, ids, newState));
	}

	@Override
	public void onDownloadProgressed(long downloadId, long downloadedBytes, long totalBytes) {
		post(new DownloadProgressJsNotifier(this, downloadId, downloadedBytes, totalBytes));
	}

	@Override
	public void onDownloadDeleted(long[] ids) {
		post(new DownloadDeletedJsNotifier(this, ids));
	}

	@Override
	public void onPackageAdded(PackageInfo packageInfo, boolean reinstall) {
		post(new InstalledJsNotifier(this, packageInfo));
	}

	/**
	 * Package removals are not passed on to the page.
	 */
	@Override
	public void onPackageRemoved(String packageName, boolean reinstall) {
	}

	@Override
	public void onInstallStart(long downloadId) {
		post(new AutoInstallingJsNotifier(this, downloadId));
	}

	@Override
	public void onInstallEnd(long downloadId, boolean success) {
		post(new AutoInstallEndJsNotifier(this, downloadId, success));
	}

	@Override
	public void onInstallCancel(long downloadId) {
		post(new AutoInstallCancelTask(this, downloadId));
	}

	public void callJs(String function, Object... args) {
		// Does nothing before layout or after onDestroy.
		if (webContainer != null) webContainer.callJs(function, args);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed only when the WebView has history and the page is in normal
		// mode; otherwise the superclass handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && 
				webContainer.getWebView().canGoBack() && isNormalMode()) {
		  webContainer.getWebView().goBack();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected boolean onBackKeyPressed() {
		// Returns true to mark the key as handled; onBackClick finishes the activity.
		onBackClick();
		return true;
	}

	public boolean isNormalMode() {
		return pageMode == 0;
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		// Only id 15 is built here, from args that carry the share target app's name and package.
		// The positive button opens that app's details.
		switch (id) {
		case 15: {
			final String appName = args.getString("EXTRA_SHARE_APP_NAME");
			final String appPkg = args.getString("EXTRA_SHARE_APP_PKG");
			DialogBuilder builder = new DialogBuilder(this);
			builder.setTitle(getThemeString(R.string.dlg_title_common)).
					setCancelable(true);
			//判断是否为微博环境的错误信息
			if(args.getInt("SHARE_WEIBO_ERROR") == 2){
				builder.setMessage(getThemeString(R.string.weibo_share_environment_error,appName));
			}
			else builder.setMessage(getThemeString(R.string.dlg_app_share_uninstalled, appName));
			
			builder.
					setNegativeText(R.string.cancel).
					setNegativeListener(new DismissDialogListener2(this)).
					setPositiveText(getThemeString(R.string.dlg_app_share_go_install)).
					setPositiveListener(new OpenAppDetailsListener(this, appPkg, appName));
			dialog = builder.create();
			break;
		}
		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the SSO handler only while an authorization is running, a handler exists
		// and the result carries an intent.
		if(weiboAuthing && ssoHandler != null && data!=null){
			 ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Static bridges that give helper classes outside this class access to its private fields and
	 * methods.
	 */
	public static void buildShareDialog(WebPageBaseActivity activity, Vector shareAppList) {
		activity.buildShareDialog(shareAppList);
	}

	public static AnzhiJavaScriptInterface getJsInterface(WebPageBaseActivity activity) {
		return activity.jsInterface;
	}

	public static int getPageType(WebPageBaseActivity activity) {
		return activity.pageMode;
	}

	public static void setPageType(WebPageBaseActivity activity, int pageMode) {
		activity.pageMode = pageMode;
	}

	public static ImageView getBackButton(WebPageBaseActivity activity) {
		return activity.backButton;
	}

	public static ImageView getForwardButton(WebPageBaseActivity activity) {
		return activity.forwardButton;
	}

	public static Button getRefreshButton(WebPageBaseActivity activity) {
		return activity.refreshButton;
	}

	public static Button getStopButton(WebPageBaseActivity activity) {
		return activity.stopButton;
	}

	public static View getBottomCustomView(WebPageBaseActivity activity) {
		return activity.bottomCustomView;
	}

	public static BaseDialog getShareDialog(WebPageBaseActivity activity) {
		return activity.shareDialog;
	}

	public static String getShareText(WebPageBaseActivity activity) {
		return activity.shareText;
	}

	public static String getShareUrl(WebPageBaseActivity activity) {
		return activity.shareUrl;
	}

	public static void setShareType(int type) {
		shareType = type;
	}

	public static void setWeiboAuthing(WebPageBaseActivity activity, boolean authing) {
		activity.weiboAuthing = authing;
	}

	public static AccessTokenInfo getAccessToken(WebPageBaseActivity activity) {
		return activity.accessToken;
	}

	public static DeviceInfo2 getWeiboConfig(WebPageBaseActivity activity) {
		return activity.weiboConfig;
	}

	public static void setWeiboConfig(WebPageBaseActivity activity, DeviceInfo2 config) {
		activity.weiboConfig = config;
	}

	public static IWeiboShareAPI getWeiboShareApi(WebPageBaseActivity activity) {
		return activity.weiboShareApi;
	}

	public static void setWeiboShareApi(WebPageBaseActivity activity, IWeiboShareAPI api) {
		activity.weiboShareApi = api;
	}

	public static Tencent getTencentApi(WebPageBaseActivity activity) {
		return activity.tencentApi;
	}

	public static void setTencentApi(WebPageBaseActivity activity, Tencent api) {
		activity.tencentApi = api;
	}

	public static void authorizeWeibo(WebPageBaseActivity activity, AppShareInfo item) {
		activity.authorizeWeiboSso(item);
	}

	public static void shareWeibo(WebPageBaseActivity activity, boolean includeText, boolean includeImage,
			boolean includeWebpage, boolean includeMusic, boolean includeVideo, boolean includeVoiceObj) {
		activity.dispatchWeiboShare(includeText, includeImage, includeWebpage, includeMusic, includeVideo,
				includeVoiceObj);
	}

	public static ImageObject getShareImageObject(WebPageBaseActivity activity) {
		return activity.createWeiboImage();
	}

	public static void shareToQq(WebPageBaseActivity activity, AppShareInfo item) {
		activity.shareToQqSdk(item);
	}

	public static void shareWechat(WebPageBaseActivity activity, AppShareInfo item) {
		activity.shareToWechat(item);
	}

	/**
	 * Entry point reached from the bridge's getShareDialog.
	 */
	final void loadShareInfo() {
		HighPriorityTaskQueue.execute(new ShareTargetLoader(this));
	}

	private void buildShareDialog(Vector shareAppList) {
		// Stops a second dialog from stacking on one already showing. A share also needs both text
		// and URL: with shareUrl empty, no dialog opens.
		if (shareDialog != null && shareDialog.isShowing())
			return;
		if (StringUtils.isEmpty(shareText) || StringUtils.isEmpty(shareUrl))
			return;
		shareListAdapter = new ShareListAdapter(this, shareAppList);
		DialogBuilder builder = new DialogBuilder(this);
		builder.setTitle(getThemeString(R.string.share_dialog_title));
		builder.setGridContent(shareListAdapter);
		builder.setCancelable(false);
		builder.setButtonBarVisible(false);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog is 98% of the portrait width, cast down: 720 px gives 705.6, which becomes
		// 705.
		int width = (int) (getPortScreenWidth() * 0.98);
		builder.setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		shareDialog = builder.create();
		// The cast relies on setGridContent having made a GridView the dialog's content view.
		GridView gv = (GridView) shareDialog.getContentLayout().getContentView();
		int pad = getThemeDimensionPixel(R.dimen.dlg_share_list_padding);
		gv.setPadding(0, pad, 0, pad);
		gv.setVerticalSpacing(getThemeDimensionPixel(R.dimen.dlg_share_list_vertical_spacing));
		gv.setSelector(R.drawable.nothing);
		gv.setBackgroundDrawable(null);
		gv.setCacheColorHint(0);
		gv.setOnItemClickListener(new ShareItemClickListener3(this, shareAppList));
		// The share event is recorded after the dialog has been handed to showDialogSafe.
		showDialogSafe(14, shareDialog);
		BehaviorAnalyzer.getInstance(getApplicationContext()).recordEvent("SHARE_ACTION", 1);
	}

	//---------------------几种分享的 实现方式---------------------------------
	private void authorizeWeiboSso(AppShareInfo item) {

		// Registers this activity with the ShareResultHub singleton so that Weibo responses reach
		// onShareResponse.
		ShareResultHub.getInstance().setShareListener(this);

		shareType = 1;
		AppPrefs app = AppPrefs.getInstance(this);
		accessToken = app.loadSinaToken();
		// An image is sent only when the page supplied an image URL.
		boolean includeImage = !StringUtils.isEmpty(shareImageUrl);

		// token 无效时先进行 SSO 授权
		if (!isWeiboTokenValid()) {
		      // weiboConfig must already be set through setWeiboConfig. WeiboAuthCallback2 gets
		      // the prefs and the image flag so it can go on after authorization.
		      AuthInfo authInfo = new AuthInfo(this, weiboConfig.getModel(),
		  			weiboConfig.getResolution(), WEIBO_SCOPE);
			  ssoHandler = new SsoHandler(this, authInfo);
			  ssoHandler.authorize(new WeiboAuthCallback2(this, app, includeImage));
		} else {
		      // A valid stored token skips authorization and shares text, plus the image if there
		      // is one.
		      dispatchWeiboShare(true, includeImage, false, false, false, false);
		}
    }

	/**
	 * accessToken must be non-null. Both times are compared in milliseconds. For example,
	 * createTime 1,000,000 and expires 3,600,000 stay valid until the current time passes
	 * 4,600,000.
	 */
	private boolean isWeiboTokenValid() {
		String token = accessToken.getToken();
		long expires = accessToken.getExpires();
		long createTime = accessToken.getCreateTime();
		 return !StringUtils.isEmpty(token) && expires != 0 && createTime != 0
				 && System.currentTimeMillis() - createTime <= expires;
		
	}

	private void dispatchWeiboShare(boolean includeText, boolean includeImage,
			boolean includeWebpage, boolean includeMusic, boolean includeVideo, boolean includeVoiceObj) {

		// weiboShareApi must be set through setWeiboShareApi first. If the installed Weibo app
		// lacks API support, only a toast appears and nothing is sent.
		boolean supportApi = weiboShareApi.isWeiboAppSupportAPI();

		if (supportApi) {
			// For example, a reported level of 10350 takes the single-message path.
			int supportVersion = weiboShareApi.getWeiboAppSupportAPI();
			// 10351 及以上版本支持多消息分享
			if (supportVersion >= 10351) {
	    		// Of the flags, the senders here act only on text and image.
	    		sendWeiboMultiMessage(includeText, includeImage, includeWebpage, includeMusic, includeVideo, includeVoiceObj);
			} else {
				sendWeiboMessage(includeText, includeImage, includeWebpage, includeMusic, includeVideo);
			}
		} else {
			showToastSafe(getThemeString(R.string.weibo_share_version_error), Toast.LENGTH_SHORT);
		}
	}

	private void sendWeiboMessage(boolean includeText, boolean includeImage,
			boolean includeWebpage, boolean includeMusic, boolean includeVideo) {
		WeiboMessage weiboMessage = new WeiboMessage();
		if (includeText) weiboMessage.mediaObject = createWeiboTextObject();

		// 需要图片时在后台任务中发送
		if (includeImage) {
			// With an image, the message, holding only its text so far, goes to a queued task;
			// building the image can call ImageLoader.downloadIcon, so this keeps that work out of
			// the current call.
			HighPriorityTaskQueue.execute(new WeiboSendMessageTask(this, weiboMessage));
		} else {
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// The current time in milliseconds, as a string, tags the request.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			weiboShareApi.sendRequest(this, request);
		}
	}

	private void sendWeiboMultiMessage(boolean includeText, boolean includeImage,
			boolean includeWebpage, boolean includeMusic, boolean includeVideo, boolean includeVoiceObj) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		if (includeText) weiboMessage.textObject = createWeiboTextObject();

		// 需要图片时在后台任务中发送
		if (includeImage) {
			HighPriorityTaskQueue.execute(new WeiboSendMultiMessageTask(this, weiboMessage));
		} else {
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			weiboShareApi.sendRequest(this, request);
		}
	}

	private TextObject createWeiboTextObject() {
		TextObject textObject = new TextObject();
		textObject.title = titleBar.init();
		// The text and URL are joined with no separator: "Try this" and "u" give "Try thisu".
		textObject.text = shareText + shareUrl;
		return textObject;
	}

	/**
	 * Returns null unless the drawable is a BitmapDrawable and the file at the resolved path
	 * exists, is non-empty and is no larger than 10,485,760 bytes (10 MiB). shareImageUrl must be
	 * non-null because its hashCode is taken.
	 */
	private ImageObject createWeiboImage() {
		ImageObject imageObject = null;

		Drawable d = loadShareDrawable(shareImageUrl);
		if (d != null && d instanceof BitmapDrawable) {
			ImageObject candidate = new ImageObject();
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the bytes.
			b.compress(Bitmap.CompressFormat.PNG, 100, output);
			BitmapFactory.decodeStream(new ByteArrayInputStream(output.toByteArray()));
			byte[] data = output.toByteArray();
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			candidate.imageData = data;
			// The path uses the same hash-derived name that loadShareDrawable passes to
			// ImageLoader.
			candidate.imagePath = AppStorage.getIconPathOrFallback(getBaseContext(), String.valueOf(shareImageUrl.hashCode()));

			try {
				File f = new File(candidate.imagePath);
				// 如果文件不存在，或者为空，或者大于10M都不分享
				if (f.exists() && f.length() != 0 && f.length() <= 10 * 1024 * 1024) {
					imageObject = candidate;
				}
			} catch (Exception e) {
			}
		}

		return imageObject;
	}

	//分享到qq
   private void shareToQqSdk(AppShareInfo item) {
		// tencentApi must be set through setTencentApi; when it is null, nothing is sent and no
		// result reaches the page. An index other than 2 or 6 sends nothing but still overwrites
		// shareType.
		if (tencentApi != null) {
			Bundle params = new Bundle();
			shareType = item.getIndex();
			if(shareType == 2){
				// QQ空间
				params.putString("title", titleBar.init());
				params.putString("summary", shareText);
				params.putString("targetUrl", shareUrl);
				params.putInt("req_type", 1);
				ArrayList<String> imgList = new ArrayList<String>();
				// With no image URL, Qzone gets an empty list rather than no key at all.
				if (!StringUtils.isEmpty(shareImageUrl)) imgList.add(shareImageUrl);
				params.putStringArrayList("imageUrl", imgList);
				tencentApi.shareToQzone(this, params,this);
			}else if(shareType == 6){
				// QQ好友
				params.putInt("req_type", 1);
				params.putString("title", titleBar.init());
				params.putString("summary", shareText);
				params.putString("targetUrl",shareUrl);
				if(!StringUtils.isEmpty(shareImageUrl))
				    params.putString("imageUrl", shareImageUrl);
				// The app name is followed directly by the QQ app id.
				params.putString("appName", getString(R.string.app_name) + tencentApi.getAppId());
				tencentApi.shareToQQ(this, params, this);
			}
		}
	}

	@Override
	public void onCancel() {
		//QQ分享取消
		Logger.error("qq分享取消");
		// QQ outcomes use the same codes as the Weibo and WeChat handlers (1 success, 2 cancel, 3
		// error), so the page sees one scheme.
		notifyShareResult(2);
	}

	@Override
	public void onError(UiError error) {
		Logger.error("qq 分享错误");
        notifyShareResult(3);
	}

	@Override
	public void onComplete(Object response) {
		Logger.error("qq == 分享成功");
        notifyShareResult(1);
	}
	
	@Override
	public void onShareResponse(BaseResponse baseResp) {
		// Weibo codes 0, 1 and 2 become 1, 2 and 3; any other code reports nothing to the page.
		switch (baseResp.errCode) {
		case 0:
			notifyShareResult(1);
			Logger.error("微博分享成功");
			break;
		case 1:
			notifyShareResult(2);
			Logger.error("微博分享取消");
			break;
		case 2:
			notifyShareResult(3);
			Logger.error("微博分享失败");
			break;
		}
	}

	/* 微信分享的响应 */
	@Override
	public void onApiResponse(WeixinResponse baseResp) {
		// WeChat code 0 becomes 1, -2 becomes 2 and -3 becomes 3; other codes report nothing.
		switch (baseResp.errCode) {
		case -3:
			Logger.error("微信分享失败");
			notifyShareResult(3);
			break;
		case -2:
			Logger.error("微信分享失败");
			notifyShareResult(2);
			break;
		case 0:
			notifyShareResult(1);
			Logger.error("微信分享成功");
			break;
		}
	}

	/*通知js分享结果  回调给js 里面的 onSharedResult 方法中*/
    private void notifyShareResult(int resultCode){
    	if(webContainer != null){
    		// Sends one JSON string argument to onSharedResult: a successful QQ friend share gives
    		// {"appType":6,"resultType":1}. Because shareType is static, appType is whatever the
    		// most recent share on any instance set.
    		JSONObject jso = new JSONObject();
    		try {
    			jso.put("appType", shareType);
    			jso.put("resultType", resultCode);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    		webContainer.callJs("onSharedResult", jso.toString());
    	}
    }

	private void shareToWechat(AppShareInfo item) {

		// Registers this activity so WeChat results reach onApiResponse.
		ShareResultHub.getInstance().setApiListener(this);

		shareType = item.getIndex();
		AppPrefs app = AppPrefs.getInstance(this);
		DeviceInfo2 d = app.loadWeixinShareConfig();
		// The value from getModel on the stored WeChat config is both passed to createWXAPI and
		// registered.
		WeixinApi api = WXAPIFactory.createWXAPI(this, d.getModel(), true);
		api.registerApp(d.getModel());

		WXWebpageObject pageObject = new WXWebpageObject();
		/*微信分享url地址 点击微信分享的item会跳转到此url */
		pageObject.webpageUrl = shareUrl;

		WXMediaMessage msg = new WXMediaMessage(pageObject);
		msg.title = titleBar.init();
		msg.description = shareText;

		Drawable thumbDrawable;

		// A thumbnail is attached only when a URL was given and the drawable loads; it is sent as
		// PNG bytes. The log line shows the size in whole KB: 2,560 bytes logs 2.
		if (!StringUtils.isEmpty(shareThumbUrl)) {
			thumbDrawable = loadShareDrawable(shareThumbUrl);
			if (thumbDrawable != null) {
				msg.thumbData = ImageUtils.bitmapToPng(ImageUtils.drawableToBitmap(thumbDrawable));
				Logger.debug((msg.thumbData.length / 1024) + "====");
			}
		}

		msg.mediaObject = pageObject;

		WeixinMessageRequest req = new WeixinMessageRequest();
		// The transaction tag is a fixed prefix plus the current time in milliseconds.
		req.transaction = "anzhi:" + System.currentTimeMillis();
		req.message = msg;

		// 3: 微信好友, 4: 朋友圈
		if (shareType == 3) req.scene = 0;
		else if (shareType == 4) req.scene = 1;
		// For indexes other than 3 and 4 the scene is never assigned, so the request uses whatever
		// default the request object holds.
		api.sendRequest(req);// 向微信 发送分享请求

	}
	
	  /**
	   * Synchronized on the activity, so callers on the UI thread and the task queue fetch one at
	   * a time. It checks the cache first, under the URL's hash, then downloads; it returns null
	   * if both fail. url must be non-null.
	   */
	  private synchronized Drawable loadShareDrawable(String url) {
			String fileName = String.valueOf(url.hashCode());
			Drawable result = ImageLoader.getCachedIcon(this, fileName, false);
			if (null == result) result = ImageLoader.downloadIcon(this, fileName, url, false);
			return result;
		}

   	/**
   	 * 设置代理服务信息,仅在android 3.2及以下操作系统进行设置
   	 * @param host 代理服务器主机
   	 * @param port 代理服务器端口
   	 */
   	public static boolean setProxy(WebView webkit,String host, int port) {
   		// HONEYCOMB_MR2 is API level 13; on newer releases this returns false and changes nothing.
   		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
   			return setProxyLegacy(webkit, host, port);
   		return false;
   	}

   	// 基于反射设定代理方式,仅Android Version <=3.2可用
   	@SuppressWarnings("rawtypes")
   	private static boolean setProxyLegacy(WebView webkit,String host, int port) {
   		Logger.info("Setting proxy with <= 3.2 API.");

   		boolean ret = false;
   		HttpHost proxyHost = new HttpHost(host, port);

   		Class wvcClass = null;
   		Object wvc = null;
   		try {
   			// get the network
   			wvcClass = Class.forName("android.webkit.Network");
   			if (wvcClass == null) {
   				Logger.error("failed to get class for android.webkit.Network");
   				return ret;    
   			}
   			Method wvcm = wvcClass.getMethod("getInstance",Context.class);
   			if (wvcm == null) {
   				Logger.error("failed to get getInstance method");
   			}
   			// getInstance is invoked statically, so the receiver argument passed to invoke is
   			// ignored.
   			wvc = wvcm.invoke(wvcClass, webkit.getContext());
   		} catch (Exception e) {
   			Logger.error("error getting network: " + e);
   			return ret;
   		}
   		if (wvc == null) {
   			Logger.error("error getting network: network is null");
   			return ret;
   		}

   		Object requestQueueObject = null;
   		try {
   			Field requestQueueField = wvcClass .getDeclaredField("mRequestQueue");
   			requestQueueObject = readFieldValue(requestQueueField, wvc);
   		} catch (Throwable e){
   			Logger.error("error getting field value");
   			return ret;
   		}

   		if (requestQueueObject == null) {
   			Logger.error("Request queue is null");
   			return ret;
   		}

   		Field proxyHostFiled = null;
   		try {
   			Class requestQueueClass = Class.forName("android.net.http.RequestQueue");
   			proxyHostFiled = requestQueueClass .getDeclaredField("mProxyHost");
   		} catch (Throwable e) {
   			Logger.error("error getting proxy host field");
   			return ret;
   		}

   		// The field's earlier accessibility is saved and put back in finally, even when the write
   		// throws.
   		boolean wasAccessible = proxyHostFiled.isAccessible();
   		try {
   			proxyHostFiled.setAccessible(true);
   			proxyHostFiled.set(requestQueueObject, proxyHost);
   		} catch (Throwable e) {
   			Logger.error("error setting proxy host");
   		} finally{
   			proxyHostFiled.setAccessible(wasAccessible);
   		}

   		Logger.info("Setting proxy with <= 3.2 API successful!");
   		ret = true;
   		return ret;

   	}

   	/**
   	 * Makes the field accessible for the read, reads it from instance, then sets the accessibility
   	 * flag back to its earlier value.
   	 */
   	private static Object readFieldValue(Field field, Object instance) throws IllegalAccessException {
   		final boolean oldAccessibility = field.isAccessible();
   		field.setAccessible(true);
   		Object value = field.get(instance);
   		field.setAccessible(oldAccessibility);
   		return value;
   	}
}
