/*
 * Runnable that asks the adapter's activity, cast to MyFavoritesActivity, to reload its content.
 */
package unnamed;

import com.priravan.market.ui.MyFavoritesActivity;

class RefreshFavoritesTask implements Runnable {
	final FavoritesAdapter adapter;

	RefreshFavoritesTask(FavoritesAdapter adap) {
		adapter = adap;
	}

	@Override
	public void run() {
		((MyFavoritesActivity) (adapter.activity)).refreshContent();
	}
}
