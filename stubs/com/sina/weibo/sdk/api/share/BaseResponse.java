/*
 * Stand-in for the Weibo share SDK's share result, which can't be had here. errCode: 0 done,
 * 1 cancelled, 2 failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
