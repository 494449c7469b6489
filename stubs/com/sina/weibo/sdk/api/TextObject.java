/*
 * Stand-in for the Weibo share SDK's text part, which can't be had here. It only carries what
 * the app puts into a share; no share is ever sent (see IWeiboShareAPI).
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String title;
    public String text;
}
