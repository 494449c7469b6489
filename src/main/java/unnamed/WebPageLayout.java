/*
 * Stacks an offline page, a WebView and a loading screen in one FrameLayout and switches which one
 * shows as a page load runs. Helper classes share this layout's package-private fields. The chrome
 * client sets isLoaded and reveals the content at 50 percent progress. The WebView client stores
 * errorCode and shows the offline page. Both retry buttons clear those fields and call the
 * LoadListener, which does the actual reload. Visibility switches are posted through the activity
 * and script calls through this view. Every load first applies a proxy on non-Wi-Fi networks.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.ui.WebPageBaseActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class WebPageLayout extends FrameLayout implements OnScrollChangedListener {

    /**
     * Added last, so it covers the other views from the start; only the show-content and
     * show-offline tasks hide it.
     */
    View loadingView;
    View offlineView;
    WebView webView;
    /**
     * The same object as webView, kept as a View for visibility switching.
     */
    View webContainer;
    MarketActivity activity;
    /**
     * True once content was revealed for the current load. Retries and script calls clear it, so
     * the next pass over 50 percent progress reveals the content again.
     */
    boolean isLoaded = false;
    LoadListener loadListener;
    /**
     * Last WebView error code, with 0 meaning none. While it is nonzero, progress never reveals
     * the content; only a retry resets it.
     */
    int errorCode = 0;

    /**
     * Asked for a decision on deep scrolls; onScrollChanged does nothing while it is null.
     */
    private BackHandler backHandler;
    private TextView retryView;
    /**
     * One params object shared by both offline variants: fill the container and center in it.
     */
    private RelativeLayout.LayoutParams centerParams = null;
    /**
     * Every offline container built so far, so orientation changes can switch its variants.
     */
    private List layouts;

    public WebPageLayout(MarketActivity activity) {
        super(activity);
        this.activity = activity;
        // Random tip text for the loading screen; an empty tip hides the tip view.
        String tip = WeightedRandomPool.getInstance(this.activity).pickRandom();
        initViews(tip);
    }

    private void initViews(String tip) {
        loadingView = createLoadingView(tip);
        webContainer = createWebView();
        // Must exist before createOfflineView runs, because that method appends to it.
        layouts = new ArrayList();
        offlineView = createOfflineView();
        // Add order is the z-order: offline view at the bottom, then web content, then the loading
        // view on top.
        addView(offlineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(webContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Registers the object under the name it reports itself; a null object is ignored.
     */
    public void addJsInterface(AnzhiJavaScriptInterface javascriptinterface) {
        if (javascriptinterface != null)
            webView.addJavascriptInterface(javascriptinterface, javascriptinterface.getJavaScriptInterfaceName());
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public void setLoadListener(LoadListener loadlistener) {
        loadListener = loadlistener;
    }

    /**
     * The proxy is applied again on every load, so it follows the current network.
     */
    public void loadUrl(String url) {
        applyProxy();
        webView.loadUrl(url);
        Logger.d((new StringBuilder("WebView loadUrl = ")).append(url).toString());
    }

    public void postUrl(String url, byte[] postData) {
        applyProxy();
        webView.postUrl(url, postData);
        Logger.d((new StringBuilder("WebView postUrl = ")).append(url).toString());
    }

    /**
     * When the network is neither WIFI nor NONE, the network info's label and status code go to
     * setProxy as host and port. On Wi-Fi, with no network, or with an empty label, setProxy is
     * not called.
     */
    private void applyProxy() {
        boolean isProxySuc = false;
        ActionInfo actioninfo = NetworkMonitor.getInstance(getContext()).getCurrentInfo();
        if (actioninfo.getType() != NetworkType.WIFI && actioninfo.getType() != NetworkType.NONE) {
            String host = actioninfo.getLabel();
            int port = actioninfo.getStatusCode();
            if (StringUtils.isEmpty(host))
                isProxySuc = false;
            else
                isProxySuc = true;
            if (isProxySuc)
                WebPageBaseActivity.setProxy(webView, host, port);
        }
    }

    /**
     * Builds a centered column with the spinner image and the tip text below it, on the page
     * background color.
     */
    @SuppressLint("NewApi")
    private View createLoadingView(String tip) {
        AnimatedImageView loadingBallView = new AnimatedImageView(getContext());
        loadingBallView.setImageDrawable(activity.getThemeDrawable(R.drawable.spinner));
        TextView loadingTipView;
        loadingTipView = new TextView(activity);
        int paddingLR = activity.getThemeDimensionPixel(R.dimen.loading_frame_text_tip_padding);
        loadingTipView.setPadding(paddingLR, 0, paddingLR, 0);
        loadingTipView.setGravity(Gravity.CENTER_HORIZONTAL);
        loadingTipView.setTextColor(activity.getColor(R.color.loading_tips_color));
        loadingTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getDimensionPixel(R.dimen.loading_tips_size));
        Drawable drawable = activity.getResDrawable(R.drawable.bg_loading);
        loadingTipView.setBackgroundDrawable(drawable);
        // With no tip the text view is GONE, so only the spinner stays centered.
        if (StringUtils.isEmpty(tip)) {
            loadingTipView.setVisibility(View.GONE);
        } else {
            loadingTipView.setVisibility(View.VISIBLE);
            loadingTipView.setText(tip);
        }

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(loadingBallView, layoutparams);

        layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.topMargin = activity.getDimensionPixel(R.dimen.tip_top_bottom);
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutparams.rightMargin = layoutparams.leftMargin = activity.getThemeDimensionPixel(R.dimen.loading_frame_text_tip_margin);
        layout.addView(loadingTipView, layoutparams);

        layout.setBackgroundColor(activity.getThemeColor(R.color.bg_page));
        return layout;
    }

    protected View createWebView() {
        // Built with the application context; themed values still come from activity.
        webView = new CustomWebView(activity.getApplicationContext());
        WebSettings websettings = webView.getSettings();
        websettings.setSupportMultipleWindows(true);
        // The cache mode comes from getCacheMode, which subclasses may override; the default never
        // reads from the cache.
        websettings.setCacheMode(getCacheMode());
        websettings.setJavaScriptEnabled(true);
        websettings.setSavePassword(false);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setDefaultTextEncodingName("UTF-8");
        webView.setVerticalScrollbarOverlay(true);
        // These two clients drive the switch between the loading, offline and content views
        // through this layout's fields.
        webView.setWebChromeClient(createChromeClient());
        webView.setWebViewClient(createWebViewClient());
        webView.requestFocusFromTouch();
        webView.setBackgroundColor(activity.getThemeColor(R.color.bg_page));
        ((CustomWebView) webView).setScrollListener(this);
        // Scroll changes come back to onScrollChanged. The WebView itself is returned, so
        // webContainer and webView are one object.
        return webView;
    }

    /**
     * Builds a container with a portrait variant (offline layout with a retry button) and a
     * landscape variant (no-content layout with a refresh button), and shows the one that matches
     * the current orientation.
     */
    public View createOfflineView() {
        RelativeLayout offlineLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relElay_layout_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        offlineLayout.setLayoutParams(relElay_layout_params);


        // The ids set on the two variants are how ShowOfflineRunnable and updateLayoutOrientation
        // find them.
        View innerView = activity.inflate(R.layout.offline_layout);
        innerView.setId(R.id.innercontainer);
        retryView = (Button) innerView.findViewById(R.id.btn_offline_retry);
        retryView.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
        retryView.setTextColor(activity.getResources().getColor(R.color.btn_default));
        // Fixed button size from dimensions, placed below the offline text, centered horizontally,
        // with a top margin.
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(activity.getDimensionPixel(R.dimen.loading_frame_btn_width), activity.getDimensionPixel(R.dimen.list_item_op_height));
        params.addRule(RelativeLayout.BELOW, R.id.txt_offline);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, activity.getDimensionPixel(R.dimen.loading_frame_btn_margin_right), 0, 0);
        retryView.setLayoutParams(params);
        retryView.setOnClickListener(new RetryClickListener3(this));


        View landscapeView = activity.inflate(R.layout.landscape_btn_no_content_layout);
        ImageView imgNoContent = (ImageView) landscapeView.findViewById(R.id.img_icon);
        TextView txtNoContent = (TextView) landscapeView.findViewById(R.id.txt_no_content);
        imgNoContent.setImageResource(R.drawable.bg_no_comment);
        txtNoContent.setText(R.string.offline_text);
        txtNoContent.setTextColor(Color.BLACK);
        txtNoContent.setTextSize(18);
        landscapeView.setId(R.id.landscape);
        // retryView now refers to the landscape button; both buttons end up in onRetry.
        retryView = (TextView) landscapeView.findViewById(R.id.btn_no_content_refresh);
        retryView.setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
        retryView.setTextColor(activity.getResources().getColor(R.color.btn_default));
        retryView.setText(R.string.retry);
        // The landscape button reuses the portrait button's params object, so both share size,
        // rules and margins.
        params.addRule(RelativeLayout.BELOW, R.id.txt_offline);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, activity.getDimensionPixel(R.dimen.loading_frame_btn_margin_right), 0, 0);
        retryView.setLayoutParams(params);
        retryView.setOnClickListener(new RefreshClickListener2(this));


        centerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        offlineLayout.addView(innerView, centerParams);
        offlineLayout.addView(landscapeView, centerParams);
        // Registered so updateLayoutOrientation can switch its variants later.
        layouts.add(offlineLayout);
        if (activity.isLandscape()) {
            offlineLayout.findViewById(R.id.innercontainer).setVisibility(View.GONE);
            offlineLayout.findViewById(R.id.landscape).setVisibility(View.VISIBLE);
        } else {
            offlineLayout.findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
            offlineLayout.findViewById(R.id.landscape).setVisibility(View.GONE);
        }
        return offlineLayout;
    }

    /**
     * Call after an orientation change: in every registered container, it shows the landscape
     * variant in landscape and the portrait variant otherwise.
     */
    public void updateLayoutOrientation() {
        for (int i = 0; i < layouts.size(); i++) {

            if (layouts == null)
                return;
            if (activity.isLandscape()) {
                ((RelativeLayout) layouts.get(i)).findViewById(R.id.innercontainer).setVisibility(View.GONE);
                ((RelativeLayout) layouts.get(i)).findViewById(R.id.landscape).setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout) layouts.get(i)).findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
                ((RelativeLayout) layouts.get(i)).findViewById(R.id.landscape).setVisibility(View.GONE);
            }
        }
    }


    /**
     * A posted task clears isLoaded and errorCode, then calls the load listener; with no listener
     * set, nothing is reloaded.
     */
    public void onRetry() {
        activity.post(new LoadStartRunnable(this));
    }


    /**
     * Posted through the activity, so the visibility switch runs as its own task rather than
     * inside the WebView callback.
     */
    public void showWebContent() {
        activity.post(new ShowWebContentRunnable(this));
    }

    public void showOfflinePage() {
        activity.post(new ShowOfflineRunnable(this));
    }

    /**
     * Overridable factory. A replacement must set isLoaded and call showWebContent itself, or the
     * loading view stays on top.
     */
    public WebChromeClient createChromeClient() {
        return new ProgressChromeClient(this);
    }

    /**
     * Overridable factory. A replacement must call showOfflinePage itself for load errors to bring
     * up the offline page.
     */
    public WebViewClient createWebViewClient() {
        return new ErrorWebViewClient(this);
    }

    /**
     * LOAD_NO_CACHE: every load goes to the network.
     */
    public int getCacheMode() {
        return WebSettings.LOAD_NO_CACHE;
    }

    /**
     * Posted on this view, so the call runs as a later task; arguments may be strings, integers or
     * longs. Example: callJs("refresh", "tab", 2) loads javascript:refresh('tab',2).
     */
    public void callJs(String js, Object... params) {
        if (webView != null) {
            post(new JsCallRunnable(this, params, js));
        }
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        Logger.d(">>>> scale:" + webView.getContentHeight() * webView.getScale() + " webview.getHeight()：" + webContainer.getHeight() + "  webview.getScrollY():" + (webContainer).getScrollY() + " t:" + top);
        // Fires only after layout (height above 0) and once the page is scrolled more than one
        // layout height down. handleScroll's result replaces the global scroll flag, and once that
        // flag is false this check stops calling it.
        if (backHandler != null && ItemListAdapter.scrollEnabled && top > getHeight() && getHeight() > 0) {
            ItemListAdapter.scrollEnabled = backHandler.handleScroll();
        }
    }


}
