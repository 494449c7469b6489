/*
 * Stand-in for the Weibo share SDK's single-part message, which can't be had here. The app sets
 * a text or an image as its media; no share is ever sent (see IWeiboShareAPI).
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public Object mediaObject;
}
