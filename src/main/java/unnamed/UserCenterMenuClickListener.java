/*
 * Receives the taps that UserCenterView.onItemClick forwards from its menu strip and turns them
 * into screen launches on the owner's activity. Points, prizes and favorites open at once with no
 * login check. Gifts and recent games defer to openOrLogin, with the request codes that
 * handleActivityResult later matches.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.LocalGiftActivity;
import com.priravan.market.ui.MyFavoritesActivity;
import com.priravan.market.ui.MyPrizeActivity;
import com.priravan.market.ui.PointDetailActivity;
import com.priravan.market.ui.UserRecentGamesActivity;

/**
 * Routes each menu type to its screen, first logging an analytics event and a USER_CENTER_5500
 * record with 2, 3 or 4; the gifts and recent games go through UserCenterView.openOrLogin. Other
 * types do nothing.
 */
class UserCenterMenuClickListener implements ItemClickCallback {
    final UserCenterView owner;

    UserCenterMenuClickListener(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final ListItem item) {

        // getType must return one of the ItemType values built in initMenu; switching on a null
        // enum throws NullPointerException.
        switch (item.getType()) {
            case POINT:
                NavigationPath.logEvent(38797313);
                BehaviorAnalyzer.getInstance(owner.activity).recordEvent("USER_CENTER_5500", 2);
                owner.activity.startActivity(new Intent(owner.activity, PointDetailActivity.class));
                break;
            case PRIZE:
                NavigationPath.logEvent(38797314);
                BehaviorAnalyzer.getInstance(owner.activity).recordEvent("USER_CENTER_5500", 3);
                owner.activity.startActivity(new Intent(owner.activity, MyPrizeActivity.class));
                break;
            case COLLECT:
                NavigationPath.logEvent(38797315);
                BehaviorAnalyzer.getInstance(owner.activity).recordEvent("USER_CENTER_5500", 4);
                owner.activity.startActivity(new Intent(owner.activity, MyFavoritesActivity.class));
                break;
            case GIFT:
                // With REQUEST_LOCAL_GIFT, a guest's successful login returns to
                // handleActivityResult, which then opens the gift screen.
                owner.openOrLogin(LocalGiftActivity.class, UserCenterView.REQUEST_LOCAL_GIFT);
                break;
            case RECENT_GAME:
                // Same pattern, ending in openOrLogin's recent games screen.
                owner.openOrLogin(UserRecentGamesActivity.class, UserCenterView.REQUEST_USER_RECENT);
                break;
            default:
                break;
        }
    }
    
}
