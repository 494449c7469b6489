/*
 * Handles the result of Weibo authorization for sharing from the details screen. On a valid
 * session, the uid, token, expiry and current time are copied into the activity's access token,
 * which is saved to app settings before a share is dispatched. Otherwise, any error code in the
 * bundle is shown in a toast and an event is recorded. Exceptions and cancellation each show their
 * own toast.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Toast;

import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博分享授权操作
 */
public class WeiboShareAuthListener implements WeiboAuthListener {
	public WeiboShareAuthListener(AppDetailsActivity activity) {
		this.activity = activity;
	}
	
	final AppDetailsActivity activity;

    @Override
    @SuppressLint("NewApi")
	public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid()) {
			AppDetailsActivity.getAccessToken(activity).setUid(accessToken.getUid());
			AppDetailsActivity.getAccessToken(activity).setToken(accessToken.getToken());
			AppDetailsActivity.getAccessToken(activity).setExpiresTime(accessToken.getExpiresTime());
			// The local time of authorization is stored next to the expiry time given by the
			// token.
			AppDetailsActivity.getAccessToken(activity).setTime(System.currentTimeMillis());
			AppDetailsActivity.getAppSettings(activity).saveAccessToken(AppDetailsActivity.getAccessToken(activity));
			AppDetailsActivity.dispatchWeiboSend(activity, true, true, false, false, false, false);
		} else {
			// Without a code, no toast appears and only the event is recorded.
			final String code = values.getString("code");
            if (code != null) {
                activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_sign_error) + ", " + code, Toast.LENGTH_SHORT);
            }
            final BehaviorAnalyzer ba = BehaviorAnalyzer.getInstance(activity);
            ba.recordEvent("SHARE_5400", 8);
        }
	}

	@Override
	public void onWeiboException(WeiboException ex) {
        activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_error), Toast.LENGTH_SHORT);
	}

	@Override
	public void onCancel() {
        activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_cancle), Toast.LENGTH_SHORT);
	}
}
