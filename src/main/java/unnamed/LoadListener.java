/*
 * Notified by the web layout when the user asks to retry loading.
 */
package unnamed;

public interface LoadListener {
	public abstract void onLoadRequested();
}
