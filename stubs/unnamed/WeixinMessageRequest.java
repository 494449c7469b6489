/*
 * Stand-in for the WeChat SDK's send-message request, which can't be had here. scene: 0 a chat,
 * 1 the friend circle.
 */
package unnamed;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WeixinMessageRequest {
    public String transaction;
    public WXMediaMessage message;
    public int scene;
}
