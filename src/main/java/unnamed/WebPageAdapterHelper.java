/*
 * A state frame whose two hooks drive a web page screen. fillContent returns the page's own load
 * check and switches the container to its offline view when that check says no. createLoadedView
 * then either posts the page's body or loads its url in the container, and returns no view of its
 * own.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.priravan.market.ui.WebPageBaseActivity;

/**
 * Load state of a web page. The page's own check runs in the background; then the url is handed
 * to the page's web container, which shows the page itself, or its offline view when the check
 * fails.
 */
public class WebPageAdapterHelper extends StateFrameLayout {

    final WebPageBaseActivity page;

    public WebPageAdapterHelper(WebPageBaseActivity page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    public boolean fillContent(View view) {
        boolean loadNeeded = page.isLoadNeeded();
        // A false answer switches an existing container to its offline page. The answer itself is
        // returned unchanged.
        if (!loadNeeded && page.webContainer != null) {
            page.webContainer.showOfflinePage();
        }
        return loadNeeded;
    }

    /**
     * The loaded view is the page's web container, which is already in its layout, so nothing is
     * added to this frame.
     */
    @Override
    public View createLoadedView() {
        // Nothing is loaded when the container is missing or the activity is already finishing.
        if (page.webContainer != null && !page.isFinishing()) {
            String url = page.getPageUrl();
            byte[] postData = page.getPostData();
            // With post data, the url is sent through postUrl with that body. Without post data,
            // it goes through a plain loadUrl.
            if (postData != null) {
                page.webContainer.postUrl(url, postData);
            } else {
                page.webContainer.loadUrl(url);
            }
        }
        return null;
    }
}
