/*
 * A no-argument callback that RecentGameOptionMenu fires after its check box changes.
 */
package unnamed;

public interface OptionChangeListener {
	void onOptionChanged();
}
