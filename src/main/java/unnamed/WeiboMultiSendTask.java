/*
 * A runnable that sets the multi-message's media object to the web page object that
 * AppDetailsActivity builds for the activity. It sends nothing itself.
 */
package unnamed;

import com.priravan.market.ui.AppDetailsActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Adds the app's web page part (title, text, link and icon thumbnail, loaded off the UI thread)
 * to a Weibo multi-message of the app detail page.
 */
public class WeiboMultiSendTask implements Runnable {

    final AppDetailsActivity activity;
    final WeiboMultiMessage message;

    public WeiboMultiSendTask(AppDetailsActivity activity, WeiboMultiMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Any media object set earlier is replaced, not merged.
        message.mediaObject = AppDetailsActivity.buildWebpageObject(activity);
    }
}
