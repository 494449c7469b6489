/*
 * Checks account form input (old, new and confirmed passwords, an auth code and a phone number),
 * returning true only when every rule passes and otherwise showing a toast for the first rule that
 * fails. All methods are static and keep no state, and messages go through the application
 * singleton's showToastRes with 0 as the second argument. The three-argument checks show toasts
 * only when popSoftKey is true, while validateNewPassword always shows them.
 */
package unnamed;

import android.text.TextUtils;

import com.priravan.market.app.MarketApplication;
import com.azyx.R;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class AccountValidator {

	/**
	 * 修改密码时验证所填字段合法性
	 * 
	 * @param oldPwd
	 *            :旧密码
	 * @param newPwd
	 *            :新密码
	 * @param conNewPwd
	 *            :确认的新密码
	 * @return 是否合法
	 */
	public static boolean validateNewPassword(MarketActivity activity,
			String oldPwd, String newPwd, String conNewPwd) {
		// An empty or null old password stops here, while a non-empty one only has to fit in 16
		// bytes when encoded as GB2312.
		if (TextUtils.isEmpty(oldPwd)) {
			MarketApplication.getInstance().showToastRes(
					R.string.anzhi_user_pwd_is_null, 0);
			Logger.e(oldPwd);
			return false;
		} else {
			try {
				if (oldPwd.getBytes("GB2312").length > 16) {
					MarketApplication.getInstance().showToastRes(
							R.string.anzhi_user_pwd_oldpwderror, 0);
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				// If GB2312 is unavailable the old-password length check is skipped and validation
				// goes on to the new password.
				e.printStackTrace();
			}
		}

		if (TextUtils.isEmpty(newPwd)) {
			MarketApplication.getInstance().showToastRes(
					R.string.anzhi_user_pwd_is_null, 0);
			return false;
		}
		// Any of the four characters % , < > anywhere in the new password rejects it, so "abc,123"
		// fails here before its length is checked.
		for (char ch : "%,<>".toCharArray()) {
			if (newPwd.contains("" + ch)) {
				MarketApplication.getInstance().showToastRes(
						R.string.anzhi_user_pwd_error2, 0);
				return false;
			}
		}
		// Length is counted in bytes of the platform default charset, not characters, so a
		// password of multi-byte characters can fail where an ASCII one of the same character
		// count passes.
		if (newPwd.getBytes().length < 6
				|| newPwd.getBytes().length > 16) {
			MarketApplication.getInstance().showToastRes(
					R.string.anzhi_user_pwd_error1, 0);
			return false;
		}
		// The confirmation is compared last, so a mismatch is reported only after the new password
		// passes, and a null confirmation always fails.
		if (!newPwd.equals(conNewPwd)) {
			MarketApplication.getInstance().showToastRes(
					R.string.anzhi_user_change_pwd_no_same, 0);
			return false;
		}

		return true;
	}

	/**
	 * 验证码
	 * 
	 * @param authCode
	 * @return 是否合法
	 */
	public static boolean validateAuthCode(MarketActivity activity,
			String authCode, boolean popSoftKey) {
		if (TextUtils.isEmpty(authCode)) {
			if (popSoftKey) {
				MarketApplication
						.getInstance()
						.showToastRes(R.string.immediately_register_code_input_hint, 0);
			}
		} else {

			// Only the length is checked, so any 6-character string passes whether or not it is
			// all digits.
			if (authCode.length() != 6) {
				if (popSoftKey) {
					MarketApplication.getInstance().showToastRes(
							R.string.anzhi_user_auth_code_txt, 0);
				}
			} else {
				return true;
			}
		}

		return false;
	}

	/**
	 * 验证密码设置字段合法性
	 * 
	 * @return 是否合法
	 */
	public static boolean validatePassword(MarketActivity activity,
			String pwdStr, boolean popSoftKey) {

		if (!TextUtils.isEmpty(pwdStr)) {

			for (char ch : "%,<>".toCharArray()) {
				if (pwdStr.contains("" + ch)) {
					if (popSoftKey) {
						MarketApplication.getInstance().showToastRes(
								R.string.anzhi_user_pwd_error2, 0);
					}
					return false;
				}
			}
			// Same 6 to 16 byte range as validateNewPassword, tested after the forbidden
			// characters so that toast takes precedence.
			if (pwdStr.getBytes().length >= 6
					&& pwdStr.getBytes().length <= 16) {
				return true;
			} else {
				if (popSoftKey) {
					MarketApplication.getInstance().showToastRes(
							R.string.anzhi_user_pwd_error1, 0);
				}
				return false;
			}
		} else { // 判断是否为空
			if (popSoftKey) {
				MarketApplication.getInstance().showToastRes(
						R.string.anzhi_user_pwd_is_null, 0);
			}
		}

		return false;
	}

	/**
	 * 手机号验证
	 * 
	 * @param phoneNum
	 * @return 是否合法
	 */
	public static boolean validatePhone(MarketActivity activity,
			String phoneNum, boolean popSoftKey) {
		if (TextUtils.isEmpty(phoneNum)) {
			if (popSoftKey) {
				MarketApplication.getInstance().showToastRes(
						R.string.anzhi_user_tel_txt, 0);
			}
		} else if (!Pattern.compile("\\d+").matcher(phoneNum)
				.matches()) {
			if (popSoftKey) {
				MarketApplication.getInstance().showToastRes(
						R.string.anzhi_user_tel_error, 0);
			}
		} else {
			// Any non-empty run of ASCII digits passes whatever its length, while "138 0000" fails
			// on the space.
			return true;
		}
		return false;
	}

}
