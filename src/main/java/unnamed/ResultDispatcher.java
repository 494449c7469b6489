package unnamed;

import java.util.List;

/**
 * Routes loader results into the owning page's adapters. An event is dropped when args, the list
 * adapter or the handler is missing.
 */
class ResultDispatcher implements EventSink {
    final AppsTabPage owner;

    ResultDispatcher(AppsTabPage owner) {
        this.owner = owner;
    }

    @Override
    public void getCacheFilePrefix() {
        if (this.owner.trendAdapter != null) {
            this.owner.trendAdapter.blockLoading();
        }
    }

    @Override
    public void onEvent(int type, Object... args) {
        if (args != null && this.owner.trendAdapter != null && this.owner.getHandler() != null) {
            ItemList bannerGroup;
            // With three or more args, args[1] loses its type 10/11 entry, which replaces the
            // owner's topItemList (null when absent). The rest is posted to the handler.
            if (args.length >= 3) {
                bannerGroup = null;
                List list = (List) args[1];
                // the first entry of type 10 or 11 is taken out of the list and kept apart
                for (int i = 0; i < list.size(); i++) {
                    BaseInfo baseInfo = (BaseInfo) list.get(i);
                    if (10 == baseInfo.getVersionCode() || baseInfo.getVersionCode() == 11) {
                        bannerGroup = (ItemList) baseInfo;
                        list.remove(bannerGroup);
                        i--;
                        break;
                    }
                }
                this.owner.topItemList = bannerGroup;
                this.owner.getHandler().post(new ResultUpdateTask(this, args));
            } else if (args.length >= 2) {
                this.owner.trendAdapter.updateItemsAndBanner((List) args[0], (List) args[1]);
            } else if (args.length >= 1) {
                this.owner.trendAdapter.updateItems((List) args[0]);
            }
        }
    }
}
