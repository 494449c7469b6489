/*
 * A single-method callback that carries progress values.
 */
package unnamed;

/**
 * Receives the progress an arc progress view draws, as it changes.
 */
public interface ProgressDisplay {
	void onProgressChanged(float progress);
}
