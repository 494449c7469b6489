/*
 * Process-wide relay for share results: it holds one Weibo share listener and one Weixin API
 * listener, and each dispatch passes a non-null response to whichever listener is currently set.
 * Setting a listener replaces the previous one, and a null response or unset listener makes
 * dispatch do nothing. It also holds the SMS content URIs that SmsObserver queries.
 */
package unnamed;

import android.net.Uri;

import com.sina.weibo.sdk.api.share.BaseResponse;

/**
 * 分享结果集中处理
 */
public class ShareResultHub {

    public static final Uri SMS_URI = Uri.parse("content://sms");
    public static final Uri OUTBOX_URI = Uri.parse("content://sms/outbox");

    /**
     * Volatile so a dispatch on another thread sees the most recently set listener.
     */
    private volatile WeiboResponseListener shareListener;
    private volatile ApiResponseListener apiListener;
    private static ShareResultHub instance = null;

    /**
     * 不允许直接构造
     */
    private ShareResultHub() {
    }

    /**
     * 获取ShareResultHub对象
     */
    public static ShareResultHub getInstance() {
        if (instance == null) {
            instance = new ShareResultHub();
        }
        return instance;
    }

    public void setShareListener(WeiboResponseListener listener) {
        this.shareListener = listener;
    }

    public void setApiListener(ApiResponseListener listener) {
        this.apiListener = listener;
    }

    public void dispatchShareResponse(BaseResponse response) {
        if (shareListener != null && response != null) {
            shareListener.onShareResponse(response);
        }
    }

    public void dispatchApiResponse(WeixinResponse response) {
        if (apiListener != null && response != null) {
            apiListener.onApiResponse(response);
        }
    }

}
