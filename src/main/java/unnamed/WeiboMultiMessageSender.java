/*
 * Runnable that sends a multi-part Weibo message through the activity's share API. A built image,
 * if any, goes into the message's imageObject slot before a timestamped request is made.
 */
package unnamed;

import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

public class WeiboMultiMessageSender implements Runnable {

    final InviteInstallAnzhiActivity activity;
    final WeiboMultiMessage message;

    public WeiboMultiMessageSender(InviteInstallAnzhiActivity activity, WeiboMultiMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        ImageObject imageObject = InviteInstallAnzhiActivity.buildWeiboImage(activity);
        if (imageObject != null) {
            // Unlike WeiboMessageSender, the image fills imageObject rather than mediaObject.
            // Other parts set on the message are left as they are.
            message.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction  = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        InviteInstallAnzhiActivity.getWeiboShareApi(activity).sendRequest(activity, request);
    }
}
