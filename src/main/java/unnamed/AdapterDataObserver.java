/*
 * Calls requestRefresh on the given GalleryView whenever its adapter data set is changed or
 * invalidated.
 */
package unnamed;

import android.database.DataSetObserver;

class AdapterDataObserver extends DataSetObserver {
	final GalleryView adapter;

	AdapterDataObserver(GalleryView adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onChanged() {
		adapter.requestRefresh();
	}

	@Override
	public void onInvalidated() {
		adapter.requestRefresh();
	}
}
