/*
 * Stand-in for the WeChat SDK's result, which can't be had here. errCode: 0 done, -2 cancelled,
 * -3 failed.
 */
package unnamed;

public class WeixinResponse {
    public int errCode;
}
