/*
 * Receives a finished gift fetch for one tab and stores the list in the active group's cache map
 * under the tab's category id. It then posts the matching update runnable through the activity.
 * fillPageContent creates one instance per call, and the runnables read categoryId, tabIndex and
 * page from it.
 */
package unnamed;

import java.util.List;

public class GiftCacheCallback implements EventSink {
    int categoryId;

    int tabIndex;

    final GiftCategoryFragment page;

    public GiftCacheCallback(GiftCategoryFragment fragment, int position, int cateId) {
        page = fragment;
        categoryId = cateId;
        tabIndex = position;
    }

    @Override
    public void getCacheFilePrefix() {
    }

    @Override
    public void onEvent(int event, Object... what) {
        Logger.log("[onCacheRefreshed] with GiftList");

        // The event code is ignored. what[0] must be a List or the cast throws ClassCastException,
        // and page styles other than 1 or 2 drop the result.
        if ((what != null) && (what.length >= 1)) {
            List gifts = (List) what[0];

            switch (page.getPageStyle()) {
                case 1:
                    page.cacheManager.getFirstGroupMap().put(categoryId, gifts);
                    page.getActivity().post(new ExclusiveUpdateRunnable(this));
                    break;
                case 2:
                    page.cacheManager.getSecondGroupMap().put(categoryId, gifts);
                    page.getActivity().post(new NewbieUpdateRunnable(this));
                    break;
            }
        }

    }
}
