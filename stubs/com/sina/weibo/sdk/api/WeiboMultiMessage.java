/*
 * Stand-in for the Weibo share SDK's multi-part message, which can't be had here; no share is
 * ever sent (see IWeiboShareAPI).
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
