/*
 * Weibo OAuth listener for the invite activity. Cancel and SDK errors show a themed toast.
 * Completion parses an access token; a valid one updates and saves the activity's token, then
 * sends the Weibo share. An invalid one shows the returned code, if any, and records a
 * SHARE_INVITE event.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.azyx.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthCallback implements WeiboAuthListener {

    final InviteInstallAnzhiActivity activity;

    public WeiboAuthCallback(InviteInstallAnzhiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_cancle), 0);
    }

    @SuppressLint({"NewApi"})
    @Override
    public void onComplete(Bundle bundle) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        // On a valid session, uid, token and expiry are copied into the activity's token, and the
        // auth time is set to now. The token is saved before sendWeiboShare runs, and the early
        // return skips the failure handling below.
        if (accessToken.isSessionValid()) {
            InviteInstallAnzhiActivity.getAccessToken(activity).setUid(accessToken.getUid());
            InviteInstallAnzhiActivity.getAccessToken(activity).setToken(accessToken.getToken());
            InviteInstallAnzhiActivity.getAccessToken(activity).setExpiresTime(accessToken.getExpiresTime());
            InviteInstallAnzhiActivity.getAccessToken(activity).setAuthTime(System.currentTimeMillis());
            InviteInstallAnzhiActivity.getSettings(activity).saveSinaToken(InviteInstallAnzhiActivity.getAccessToken(activity));
            InviteInstallAnzhiActivity.sendWeiboShare(activity, true, true, false, false, false, false);
            return;
        }
        // An invalid session with no "code" entry shows no toast but still records event 8. With a
        // code, the toast shows the sign-error text followed by ", " and the code.
        String code = bundle.getString("code");
        if (code != null) {
            activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_sign_error) + ", " + code, 0);
        }
        BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_INVITE", 8);
    }

    @Override
    public void onWeiboException(WeiboException wec) {
        activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_error), 0);
    }
}
