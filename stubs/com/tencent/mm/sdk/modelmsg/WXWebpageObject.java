/*
 * Stand-in for the WeChat SDK's web page part, which can't be had here; no share is ever sent
 * (see unnamed.WeixinApi).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
