/*
 * Callback for a repeated tap on the tab that is already selected.
 */
package unnamed;

/**
 * Told by NaviBarView when the tab that is already selected is tapped again.
 */
public interface ActionListener {
    void onCurrentTabClicked(int position);
}
