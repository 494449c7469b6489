/*
 * Dialog click handler that asks the adapter's app manager to remove the captured favorite,
 * passing the adapter's activity and the current navigation path.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.FavoritesInfo;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final FavoritesAdapter adapter;
	private FavoritesInfo info;

	public DeleteConfirmListener(FavoritesAdapter adap, FavoritesInfo info,
			MarketActivity activity) {
		this.adapter = adap;
		this.info = info;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		adapter.appManager.removeFavorite(info, true, adapter.getActivity(),
				NavigationPath.getPath());
	}
}
