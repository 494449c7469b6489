/*
 * A package-private, one-method callback with no state of its own.
 */
package unnamed;

/**
 * Told when a prize icon of a wheel has been loaded, so that the wheel is drawn again.
 */
interface WheelInvalidateCallback {
	void onInvalidate();
}
