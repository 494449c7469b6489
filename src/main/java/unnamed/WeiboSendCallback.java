/*
 * A runnable that puts the app image on a multi-message when one can be built, wraps the message
 * in a send request with a time-based transaction id, and hands it to the activity's Weibo API.
 * The message is sent as it stands at that moment, so other parts must be filled in before run.
 */
package unnamed;

import com.priravan.market.ui.AppDetailsActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * Sends a Weibo multi-message of the app detail page, with the app's image when it could be
 * loaded.
 */
public class WeiboSendCallback implements Runnable {

    final AppDetailsActivity activity;
    final WeiboMultiMessage message;

    public WeiboSendCallback(AppDetailsActivity activity, WeiboMultiMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        ImageObject image = AppDetailsActivity.buildImageObject(activity);
        // A null image leaves any image already on the message in place; it does not clear it.
        if (image != null) {
            message.imageObject = image;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, as text. Two sends within the
        // same millisecond would therefore share one id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        AppDetailsActivity.getWeiboApi(activity).sendRequest(activity, request);
    }
}
