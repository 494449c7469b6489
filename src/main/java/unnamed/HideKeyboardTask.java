package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.priravan.market.ui.ActionWebPageActivity;

/**
 * Posted by the page's hideKeyboard call: hides the soft keyboard shown for the web view.
 */
public class HideKeyboardTask implements Runnable {
    final ActionWebPageActivity.ActionWebJavaScriptInterface jsInterface;

    public HideKeyboardTask(ActionWebPageActivity.ActionWebJavaScriptInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        ActionWebPageActivity activity = jsInterface.activity;
        if (activity.webContainer == null) {
            return;
        }
        WebView webView = activity.webContainer.getWebView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (webView != null && imm != null) {
            imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
        }
    }
}
