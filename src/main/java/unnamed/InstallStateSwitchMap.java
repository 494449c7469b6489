/*
 * Maps each InstallState to a case number: the slot at ordinal() holds 1 to 7 in declaration
 * order, so none gives 1 and uninstalled gives 7. Each assignment has its own try block catching
 * NoSuchFieldError, so a constant absent at run time leaves its slot 0 instead of failing class
 * setup.
 */
package unnamed;

public class InstallStateSwitchMap {

	// Case number used when switching on each InstallState
	public static final int[] INSTALL_STATE_CASES = new int[InstallState.values().length];

	static {
		try {
			INSTALL_STATE_CASES[InstallState.none.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			INSTALL_STATE_CASES[InstallState.same.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			INSTALL_STATE_CASES[InstallState.damaged.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			INSTALL_STATE_CASES[InstallState.oldVersion.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			INSTALL_STATE_CASES[InstallState.installed.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			INSTALL_STATE_CASES[InstallState.newVersion.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			INSTALL_STATE_CASES[InstallState.uninstalled.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}

}
