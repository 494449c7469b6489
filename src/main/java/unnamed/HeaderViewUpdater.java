/*
 * Runnable that sets a BannerListAdapter's header view and notifies it, so setHeaderView can defer
 * this to the UI thread.
 */
package unnamed;

import android.view.View;

class HeaderViewUpdater implements Runnable {

	final BannerListAdapter adapter;
	final View view;
	
	HeaderViewUpdater(BannerListAdapter adapter, View view){
		this.adapter = adapter;
		this.view = view;
	}
	
	
	@Override
	public void run() {
		adapter.headerView = view;
        adapter.notifyDataSetChanged();
	}

}
