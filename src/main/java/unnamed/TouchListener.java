/*
 * One-method, argument-free callback fired at the start of a touch.
 */
package unnamed;

/**
 * Told when a touch starts on an EditListView, before the list handles it.
 */
public interface TouchListener {
	void onTouchStart();
}
