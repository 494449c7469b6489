/*
 * Stand-in for the WeChat SDK's share message, which can't be had here; no share is ever sent
 * (see unnamed.WeixinApi).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    /**
     * Takes only a web page, where WeChat's class takes any IMediaObject.
     */
    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
