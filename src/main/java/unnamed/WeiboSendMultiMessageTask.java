/*
 * Runnable that sends a multi-part Weibo message through the activity's Weibo API. Unlike the
 * single-message task, it puts the share image into the imageObject slot rather than mediaObject.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

public class WeiboSendMultiMessageTask implements Runnable {
	final WebPageBaseActivity activity;
	final WeiboMultiMessage multiMessage;

	public WeiboSendMultiMessageTask(WebPageBaseActivity webpagebaseactivity, WeiboMultiMessage weibomultimessage)
	{
		super();
		activity = webpagebaseactivity;
		multiMessage = weibomultimessage;
	}

	public void run()
	{
		ImageObject imageobject = WebPageBaseActivity.getShareImageObject(activity);
		if(imageobject != null)
			multiMessage.imageObject = imageobject;
		SendMultiMessageToWeiboRequest sendmultimessagetoweiborequest = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds as a string. getWeiboShareApi
		// must return the API object that the share click stored.
		sendmultimessagetoweiborequest.transaction = String.valueOf(System.currentTimeMillis());
		sendmultimessagetoweiborequest.multiMessage = multiMessage;
		WebPageBaseActivity.getWeiboShareApi(activity).sendRequest(activity, sendmultimessagetoweiborequest);
	}

}
