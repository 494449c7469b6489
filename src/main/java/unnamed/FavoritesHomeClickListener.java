/*
 * Click listener that calls MarketActivity.goHomeFeatrue with the favorites activity, taking the
 * user from favorites to the home feature.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.MyFavoritesActivity;

public class FavoritesHomeClickListener implements View.OnClickListener {

	final MyFavoritesActivity activity;

	public FavoritesHomeClickListener(
			final MyFavoritesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		MarketActivity.goHomeFeatrue(activity);
	}

}
