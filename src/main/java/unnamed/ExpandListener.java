/*
 * Callback that BaseListItem notifies after its expand area is shown or hidden.
 */
package unnamed;

public interface ExpandListener {
	void onExpand(BaseListItem item);

	void onCollapse(BaseListItem item);
}
