package unnamed;

/**
 * Ways the login flow can close, one constant per case and no attached code.
 */
public enum LoginCloseAction {

	LOGIN_SUCESSFUL_CLOSE, REGISTER_SUCESSFUL_CLOSE, CANCEL_LOGIN, RESUME_CLOSE
}
