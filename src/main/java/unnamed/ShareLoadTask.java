/*
 * Builds the share targets for the app detail page and passes them to
 * AppDetailsActivity.showShareDialog through activity.post. The list is built on whichever thread
 * calls run().
 */
package unnamed;

import com.priravan.market.ui.AppDetailsActivity;

import java.util.Vector;

/**
 * Builds the share targets of the app detail page and posts them to its share dialog.
 */
public class ShareLoadTask implements Runnable {

    final AppDetailsActivity activity;

    public ShareLoadTask(AppDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This is the same builder the web pages use, so both screens list the same channels in
        // the same order.
        final Vector targets = ShareTargetLoader.buildShareTargets(activity);
        activity.post(new Runnable() {
            public void run() {
                AppDetailsActivity.showShareDialog(activity, targets);
            }
        });
    }
}
