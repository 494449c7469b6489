/*
 * Shows a toast with the feedback count that FeedbackFetchTask produced.
 */
package unnamed;

import com.priravan.market.app.MarketApplication;
import com.azyx.R;

/** feedback 提示语 */
class FeedbackResultNotifier implements Runnable {

    final FeedbackFetchTask task;
    final int resultCount;
    final FeedbackCache store;

    FeedbackResultNotifier(FeedbackFetchTask task, int resultCount, FeedbackCache store) {
        this.task = task;
        this.resultCount = resultCount;
        this.store = store;
    }

    @Override
    public void run() {
        // No toast for a count of zero or less, or while the cache is pending; a count of 3
        // formats msg_dialog_content with 3.
        if (resultCount > 0 && !store.isPending()) {
            MarketApplication.getInstance().showToast(task.owner.getActivity()
                    .getThemeString(R.string.msg_dialog_content, resultCount), 0);
        }
    }
}
