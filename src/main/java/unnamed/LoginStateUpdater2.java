/*
 * Applies a posted preference change to the account center. Only the "land" key matters: a null or
 * empty value hides the account rows, and any other value shows them. Nothing happens once the
 * activity is finishing.
 */
package unnamed;

class LoginStateUpdater2 implements Runnable {

	final AccountCenterPanel owner;
	final String key;
	final Object value;

	LoginStateUpdater2(AccountCenterPanel owner, String key, Object value) {

		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	public void run() {
		if (owner.activity == null || owner.activity.isFinishing())
			return;

		if (key.equals("land")) {
			if (value == null || value.toString().length() == 0) {
				owner.setAccountItemsVisible(false);
			} else {
				owner.setAccountItemsVisible(true);
			}
		}
	}
}
