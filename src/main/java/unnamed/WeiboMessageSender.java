/*
 * Runnable that sends a single Weibo message through the share API the activity already holds. If
 * an image can be built, it is attached as the media object first.
 */
package unnamed;

import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;

public class WeiboMessageSender implements Runnable {

    final InviteInstallAnzhiActivity activity;
    final WeiboMessage message;

    public WeiboMessageSender(InviteInstallAnzhiActivity activity, WeiboMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        ImageObject imageObject = InviteInstallAnzhiActivity.buildWeiboImage(activity);
        // When buildWeiboImage returns null, the message is sent without media, keeping whatever
        // mediaObject it already had.
        if (imageObject != null) {
            message.mediaObject = imageObject;
        }
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, so two sends in the same
        // millisecond share an id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        InviteInstallAnzhiActivity.getWeiboShareApi(activity).sendRequest(activity, request);
    }
}
