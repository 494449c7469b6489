/*
 * The constructor copies the given list's elements once; a null list gives an empty snapshot.
 * Later changes to the source list do not show up here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A copy of the favourites list taken when it is made, so it can be walked while the list is
 * reloaded.
 */
public class FavoritesSnapshot extends ArrayList {

    public FavoritesSnapshot(List favorites) {
        super(favorites != null ? favorites : new ArrayList());
    }
}
