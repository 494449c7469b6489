/*
 * Stand-in for the Weibo share SDK's entry point, which can't be had here. The API it hands out
 * reports no supported Weibo client, so the app shows its "can't share" dialog and sends nothing.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {

    /**
     * Always returns this API whatever the key, unlike the Weibo SDK, whose API checks the
     * installed Weibo client.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new UnavailableShareApi();
    }

    private static class UnavailableShareApi implements IWeiboShareAPI {

        public boolean isWeiboAppSupportAPI() {
            return false;
        }

        /** No client, so no API level: -1. */
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        public boolean registerApp() {
            return false;
        }

        public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
            return false;
        }

        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            return false;
        }
    }
}
