package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.priravan.market.ui.MyFavoritesActivity;

/**
 * Page helper for {@link com.priravan.market.ui.MyFavoritesActivity}.
 */
public class MyFavoritesPageHelper extends StateFrameLayout {

	final MyFavoritesActivity activity;

	public MyFavoritesPageHelper(final MyFavoritesActivity activity,
			final Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * StateFrameLayout's constructor calls this before this class's activity is set, so the
	 * frame's own activity (the same one, as the context) is used.
	 */
	@Override
	public View createNoContentView() {
		return MyFavoritesActivity.getEmptyView((MyFavoritesActivity) super.activity);
	}

	@Override
	public boolean fillContent(View contentView) {
		return activity.initViews();
	}

	@Override
	public View createLoadedView() {
		return activity.createListView();
	}

	/**
	 * Unlike the gifts page, refresh hands off to the activity.
	 */
	@Override
	public void onRefresh() {
		activity
				.onDataRefreshed();
	}

	/**
	 * True only when the favorites list exists and is not empty. Null and empty lists both count
	 * as no content.
	 */
	@Override
	public boolean isContentAvailable() {
		return MyFavoritesActivity.getFavorites(activity) != null && 
				((MyFavoritesActivity.getFavorites(activity).size() > 0) ? true:false);
	}

	@Override
	public ImageView getIconView() {
		return MyFavoritesActivity.getEmptyIcon(activity);
	}

	@Override
	public int getIconType() {
		return 32;
	}

}
