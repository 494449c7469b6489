/*
 * Stand-in for the Weibo share SDK's share API, which can't be had here: the Weibo client can't
 * be reached, so the app is told that no supported client is there and nothing is sent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
