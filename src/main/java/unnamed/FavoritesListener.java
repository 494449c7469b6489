package unnamed;

import com.priravan.market.model.FavoritesInfo;

/**
 * Receives favorite changes with one or two flags, and a loaded signal.
 */
public interface FavoritesListener
{

    void onFavoriteChanged(boolean flag, FavoritesInfo favoritesinfo);

    void onFavoriteChangedWithFlags(boolean flag, boolean flag1, FavoritesInfo favoritesinfo);

    void onFavoritesLoaded();
}
