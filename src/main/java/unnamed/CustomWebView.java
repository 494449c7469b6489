/*
 * A WebView that passes every scroll position change, after WebView's own handling, to one
 * optional listener. Passing null to setScrollListener removes it.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling to a listener, e.g. for a bar that hides on scroll.
 */
public class CustomWebView extends WebView {

    private OnScrollChangedListener scrollListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public void setScrollListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListener != null) {
            // Forwards the new and old positions in the same order the framework supplies them.
            scrollListener.onScrollChanged(left, top, oldLeft, oldTop);
        }
    }
}
