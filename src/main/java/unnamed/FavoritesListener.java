/*
 * Callback for favorite changes, a flagged variant, and the end of favorites loading.
 */
package unnamed;

import com.priravan.market.model.FavoritesInfo;

public interface FavoritesListener
{

    void onFavoriteChanged(boolean added, FavoritesInfo favorite);

    void onFavoriteChangedWithFlags(boolean added, boolean removed, FavoritesInfo favorite);

    void onFavoritesLoaded();
}
