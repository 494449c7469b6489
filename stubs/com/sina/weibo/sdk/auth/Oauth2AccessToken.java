/*
 * Stand-in for the Weibo sign-in SDK's token, which can't be had here. It reads a sign-in result
 * bundle (uid, access_token, expires_in in seconds); the stand-in SsoHandler never produces one.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (bundle != null) {
            accessToken.uid = bundle.getString("uid", "");
            accessToken.token = bundle.getString("access_token", "");
            try {
                // Stored as a lifetime in ms, whereas the Weibo SDK adds the current time to keep
                // the moment of expiry.
                accessToken.expiresTime = Long.parseLong(bundle.getString("expires_in", "0")) * 1000;
            } catch (NumberFormatException e) {
                accessToken.expiresTime = 0;
            }
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > 0;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** Lifetime of the token in ms. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
