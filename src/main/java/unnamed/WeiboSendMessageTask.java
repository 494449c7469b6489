/*
 * Runnable that sends a single Weibo message through the activity's Weibo API, first attaching the
 * activity's share image as mediaObject when there is one.
 */
package unnamed;

import com.priravan.market.ui.WebPageBaseActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;

public class WeiboSendMessageTask implements Runnable {

	final WeiboMessage weiboMessage;
	final WebPageBaseActivity activity;

	public WeiboSendMessageTask(WebPageBaseActivity webpagebaseactivity, WeiboMessage weibomessage)
	{
		super();
		activity = webpagebaseactivity;
		weiboMessage = weibomessage;
	}

	public void run()
	{
		ImageObject imageobject = WebPageBaseActivity.getShareImageObject(activity);
		if(imageobject != null)
			weiboMessage.mediaObject = imageobject;
		SendMessageToWeiboRequest sendmessagetoweiborequest = new SendMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds as a string. getWeiboShareApi
		// must return the API object that the share click stored.
		sendmessagetoweiborequest.transaction = String.valueOf(System.currentTimeMillis());
		sendmessagetoweiborequest.message = weiboMessage;
		WebPageBaseActivity.getWeiboShareApi(activity).sendRequest(activity, sendmessagetoweiborequest);
	}

}
