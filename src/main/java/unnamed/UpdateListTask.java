/*
 * Replaces the grid adapter's items with the list given at construction.
 */
package unnamed;

import java.util.List;

class UpdateListTask implements Runnable {

	final BaseGridAdapter owner;
	final List list;

	UpdateListTask(BaseGridAdapter owner, List list) {
		this.owner = owner;
		this.list = list;
	}

	@Override
	public void run() {
		owner.setItems(list);
	}

}
