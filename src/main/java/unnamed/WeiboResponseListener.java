/*
 * Callback that ShareResultHub.dispatchShareResponse calls with each non-null Weibo BaseResponse.
 */
package unnamed;

import com.sina.weibo.sdk.api.share.BaseResponse;

/**
 * 分享结果监听器
 */
public interface WeiboResponseListener {

    public void onShareResponse(BaseResponse response);
}
