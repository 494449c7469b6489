/*
 * Stand-in for the Weibo share SDK's web page part, which can't be had here. It only carries what
 * the app puts into a share; no share is ever sent (see IWeiboShareAPI).
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
