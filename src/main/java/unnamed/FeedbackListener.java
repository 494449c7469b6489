/*
 * Callbacks that signal when an update starts and when it finishes.
 */
package unnamed;

public interface FeedbackListener {
	public abstract void onUpdateStarted();
	public abstract void onUpdateFinished();
}
