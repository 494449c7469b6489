/*
 * Runnable that calls notifyDataSetChanged on the given adapter, so the refresh can be posted to
 * run later.
 */
package unnamed;

import android.widget.BaseAdapter;

class NotifyDataSetChangedTask implements Runnable {

	final UiHelper outer;

	private final BaseAdapter adapter;

	NotifyDataSetChangedTask(UiHelper outer, BaseAdapter adapter) {
		this.outer = outer;
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}

}
