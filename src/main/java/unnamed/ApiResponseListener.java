/*
 * Callback that ShareResultHub.dispatchApiResponse calls with each non-null WeixinResponse.
 */
package unnamed;

/**
 * 分享结果监听器
 */
public interface ApiResponseListener {

    public void onApiResponse(WeixinResponse response);
}
