/*
 * Applies one preference change to a UserCenterView's header. For "land", a null or empty value
 * resets the avatar and the login label, and a non-empty value shows the nickname or land token,
 * marks the user logged in and loads the avatar. "AVATAR_URL" reloads the avatar,
 * "AVATAR_UPLOAD_URL" stores the value as the upload key, and other keys do nothing.
 */
package unnamed;

import android.text.TextUtils;

import com.azyx.R;

class UserInfoUpdater implements Runnable {

	final UserCenterView host;
	final String key;
	final Object value;

	UserInfoUpdater(UserCenterView host, String key, Object value) {
		this.host = host;
		this.key = key;
		this.value = value;
	}

	public void run() {
		if (host.activity == null || host.activity.isFinishing())
			return;

		if (key.equals("land")) {
			Logger
					.log(">>>> "
							+ UserCenterView.class.getSimpleName()
							+ " DataPref.TAG_USERNAME newValue:" + value);
			if (value == null || value.toString().length() == 0) {
				// The placeholder drawable is shown at once, and the default avatar URL, if one is
				// set, then loads into host through drawableCache.
				host.applyAvatarDrawable(host.activity
						.getThemeDrawable(R.drawable.bg_photo), true);
				host.usernameView.setText(R.string.menu_login);
				host.setLoginState(false);

				String avatarUrl = host.accountManager.getAvatarDefaultUrl();

				if (!TextUtils.isEmpty(avatarUrl)) {
					host.drawableCache.loadInto(avatarUrl,
							host);
				}
			} else {
				String landToken = host.accountManager.getLandToken();
				String ucNick = host.accountManager.getUcNick();
				// A third-party account with a non-empty nickname shows the nickname. Every other
				// case shows the land token.
				if (host.accountManager.isThirdPartyAccount()
						&& !StringUtils.isEmpty(ucNick)) {
					host.usernameView.setText(ucNick);
				} else {
					// A doubled suffix is collapsed, so "name@qq@qq" becomes "name@qq", and a
					// single suffix is left unchanged.
					if (!StringUtils.isEmpty(landToken)
							&& (landToken.endsWith("@qq") || landToken
									.endsWith("@weibo"))) {
						landToken = landToken.replace("@qq@qq", "@qq").replace(
								"@weibo@weibo", "@weibo");
					}
					host.setUsernameText(
							host.usernameView, landToken);
				}
				host.setLoginState(true);
				String avatarUrl = host.accountManager.getAvatarUrl();
				Logger
				.log(">>>> "
						+ UserCenterView.class.getSimpleName()
						+ " DataPref.TAG_USERNAME bef avatar_url:" + avatarUrl);
		        // Falls back to the default avatar URL when the user has none. If both are empty,
		        // no load starts and the current avatar stays.
		        if (TextUtils.isEmpty(avatarUrl)) {
		            avatarUrl = host.accountManager.getAvatarDefaultUrl();
		        }
		        Logger
				.log(">>>> "
						+ UserCenterView.class.getSimpleName()
						+ " DataPref.TAG_USERNAME aft avatar_url:" + avatarUrl);
		        if (!TextUtils.isEmpty(avatarUrl)) {
		        	Logger.error("avatar_url=" + avatarUrl);
		        	host.drawableCache.loadInto(avatarUrl,
		        			host);
		        }
			}
		} else if (key.equals("AVATAR_URL")) {
			final String avatarUrl = host.accountManager.getAvatarUrl();
			Logger.error(">>>" +avatarUrl);
	        if (!TextUtils.isEmpty(avatarUrl)) {
	        	host.drawableCache.loadInto(avatarUrl,
	        			host);
	        }
		} else if (key.equals("AVATAR_UPLOAD_URL")) {
			// Throws ClassCastException if the value is not a String. A null value is stored as
			// null.
			host.uploadKey = (String) value;
		} else if ("UC_BIND_TEL".equals(key)) {

		}
	}
}
