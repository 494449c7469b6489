/*
 * Stand-in for the WeChat SDK's API object (handed out by WXAPIFactory), which can't be had
 * here. WeChat can't be reached, so nothing is registered or sent and each call answers false.
 */
package unnamed;

public class WeixinApi {
    private final String appId;

    public WeixinApi(String appId) {
        this.appId = appId;
    }

    /**
     * The WeChat SDK registers this id with WeChat; here it is ignored.
     */
    public boolean registerApp(String appId) {
        return false;
    }

    public boolean sendReq(WeixinMessageRequest request) {
        return false;
    }

    public boolean sendRequest(WeixinMessageRequest request) {
        return sendReq(request);
    }
}
