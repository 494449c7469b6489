/*
 * Callback that receives a changed key together with its old and new values.
 */
package unnamed;

public interface ValueListener {
	abstract void onValueChanged(String key, Object oldValue, Object newValue);
}
