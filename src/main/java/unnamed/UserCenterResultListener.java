/*
 * Every activity result goes unchanged to the owning view's handleActivityResult, and that
 * method's boolean is returned as the answer to whether the result was handled.
 */
package unnamed;

import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * The activity-result observer of a UserCenterView. A View already has an onActivityResult of its
 * own, so the view hands the results to handleActivityResult through this observer.
 */
class UserCenterResultListener implements PreferenceManager.OnActivityResultListener {
    final UserCenterView owner;

    UserCenterResultListener(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return owner.handleActivityResult(requestCode, resultCode, data);
    }
}
