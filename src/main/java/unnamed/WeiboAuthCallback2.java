/*
 * Receives the result of a Weibo authorization. A valid token is copied into the activity's
 * access-token object, saved through AppPrefs and followed by a Weibo share. An invalid one shows
 * an error toast with the returned code, if there is one, and records SHARE_ACTION event 8. Cancel
 * and SDK errors show toasts only.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.priravan.market.ui.WebPageBaseActivity;
import com.azyx.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthCallback2 implements WeiboAuthListener{
	
	final AppPrefs configManager;
	/**
	 * Passed to shareWeibo as its third argument once a valid token has been stored.
	 */
	final boolean shareAfterAuth;
	final WebPageBaseActivity activity;

	public WeiboAuthCallback2(WebPageBaseActivity webpagebaseactivity, AppPrefs appprefs, boolean shareAfter)
	{
		super();
		activity = webpagebaseactivity;
		configManager = appprefs;
		shareAfterAuth = shareAfter;
	}

	public void onCancel()
	{
		activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_cancle), 0);
	}

	@SuppressLint({ "NewApi", "NewApi" })
	public void onComplete(Bundle bundle)
	{
		Oauth2AccessToken oauth2accesstoken = Oauth2AccessToken.parseAccessToken(bundle);
		if(oauth2accesstoken.isSessionValid())
		{
			// The uid is stored through setBrand and the token through setModel, together with the
			// expiry time and the current clock time as the save time.
			WebPageBaseActivity.getAccessToken(activity).setBrand(oauth2accesstoken.getUid());
		    WebPageBaseActivity.getAccessToken(activity).setModel(oauth2accesstoken.getToken());
		    WebPageBaseActivity.getAccessToken(activity).setExpiresTime(oauth2accesstoken.getExpiresTime());
		    WebPageBaseActivity.getAccessToken(activity).setSaveTime(System.currentTimeMillis());
		    // The token is saved before shareWeibo is called, so it is persisted even if the share
		    // fails.
		    configManager.saveSinaToken(WebPageBaseActivity.getAccessToken(activity));
		    WebPageBaseActivity.shareWeibo(activity, true, shareAfterAuth, false, false, false, false);
		} else
		{
			// A missing code still records the failure event, but shows no toast.
			String errorCode = bundle.getString("code");
			if(errorCode != null)
				activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_sign_error) + ", " + errorCode, 0);
			BehaviorAnalyzer.getInstance(activity.getApplicationContext()).recordEvent("SHARE_ACTION", 8);
		}
	}

	public void onWeiboException(WeiboException weiboexception)
	{
		activity.showToastSafe(activity.getThemeString(R.string.weibo_share_author_error), 0);
	}
}
