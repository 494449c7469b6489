/*
 * A runnable that makes the app image the single message's media when that image can be built. It
 * then wraps the message in a send request with a time-based transaction id and sends it through
 * the activity's Weibo API.
 */
package unnamed;

import com.priravan.market.ui.AppDetailsActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;

/**
 * Sends one Weibo message of the app detail page, with the app's image when it could be loaded.
 */
public class WeiboSendTask implements Runnable {

    final AppDetailsActivity activity;
    final WeiboMessage message;

    public WeiboSendTask(AppDetailsActivity activity, WeiboMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        ImageObject image = AppDetailsActivity.buildImageObject(activity);
        if (image != null) {
            // The image replaces any media set earlier. A null image keeps the earlier media.
            message.mediaObject = image;
        }
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The transaction id is the current millisecond as text, so it is not unique within one
        // millisecond.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        AppDetailsActivity.getWeiboApi(activity).sendRequest(activity, request);
    }
}
