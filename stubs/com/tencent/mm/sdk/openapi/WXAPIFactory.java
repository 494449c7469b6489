/*
 * Stand-in for the WeChat SDK's entry point, which can't be had here. The API it hands out
 * (unnamed.WeixinApi) can't reach WeChat and sends nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import unnamed.WeixinApi;

public class WXAPIFactory {

    /**
     * Context and checkSignature are ignored, unlike in WeChat's factory.
     */
    public static WeixinApi createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeixinApi(appId);
    }
}
