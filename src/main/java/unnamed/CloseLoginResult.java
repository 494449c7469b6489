/*
 * Result codes for closing the login page, numbered 0 to 3, with a lookup from a stored int back
 * to its constant.
 */
package unnamed;

public enum CloseLoginResult {
	// 登录成功关闭登录页面
	CLOSE_LOGIN_SUCESS(0),
	// 登录失败关闭登录页面
	CLOSE_LOGIN_FAILD(1),
	// 取消登录页面
	CLOSE_LOGIN_CANCEL(2),
	// 登录页面返回
	CLOSE_LOGIN_PRESS_BACK(3);

	private int code;

	CloseLoginResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static CloseLoginResult fromCode(int code) {
		switch (code) {
		case 0:
			return CLOSE_LOGIN_SUCESS;
		case 1:
			return CLOSE_LOGIN_FAILD;
		case 2:
			return CLOSE_LOGIN_CANCEL;
		case 3:
			return CLOSE_LOGIN_PRESS_BACK;
		}
		// Any code outside 0 to 3 falls back to cancel, so fromCode(7) returns CLOSE_LOGIN_CANCEL.
		return CLOSE_LOGIN_CANCEL;
	}
}
