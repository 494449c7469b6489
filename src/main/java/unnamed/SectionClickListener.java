/*
 * A no-argument callback run when a section header row is clicked.
 */
package unnamed;

public interface SectionClickListener {
	void onSectionClick();
}
