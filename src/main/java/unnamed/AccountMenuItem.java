/*
 * Four account menu entries, each given an integer code from 0 to 3.
 */
package unnamed;

public enum AccountMenuItem {
    TASKCENTER(0), RECEIVEGIFT(1), ACCOUNT_SAFE(2), ACCOUNT_PWDMODIFY(3);
    private int code;

    AccountMenuItem(int code) {
        this.code = code;
    }
}
