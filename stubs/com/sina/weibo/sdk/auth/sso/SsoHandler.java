/*
 * Stand-in for the Weibo sign-in SDK's single sign-on, which can't be had here. A sign-in is
 * reported to the listener as failed at once; no account or token is made.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        // Fails at once, whereas the Weibo SDK opens the Weibo client or a web sign-in here.
        listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
    }

    /**
     * authorize starts no sign-in screen, so no result comes back here; there is nothing to hand
     * on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        return;
    }
}
