/*
 * Runnable posted by ResultDispatcher to apply a three-part result to its AppsTabPage. args[2]
 * becomes the header items, and args[0] and args[1] go to the trend adapter. It also pushes the
 * separated topItemList to the trend panel. Finally it ends the loading block that
 * ResultDispatcher.getCacheFilePrefix started.
 */
package unnamed;

import java.util.List;

class ResultUpdateTask implements Runnable {
    final ResultDispatcher parent;
    final Object[] args;

    ResultUpdateTask(ResultDispatcher resultDispatcher, Object[] objArr) {
        this.parent = resultDispatcher;
        this.args = objArr;
    }

    @Override
    public void run() {
        if (this.parent.owner.trendPanel != null) {
            // headerItems is replaced wholesale by args[2]. The header is updated only when the panel view
            // exists.
            this.parent.owner.headerItems.clear();
            this.parent.owner.headerItems.addAll((List) this.args[2]);
            if (this.parent.owner.trendPanel.getView() != null) {
                this.parent.owner.trendPanel.updateHeader(this.parent.owner.trendListView, this.parent.owner.headerItems);
            }
            this.parent.owner.trendPanel.setData(this.parent.owner.topItemList);
        }
        // Loading is unblocked only when the adapter exists, and only after its items and banners
        // have been replaced.
        if (this.parent.owner.trendAdapter != null) {
            this.parent.owner.trendAdapter.updateItemsAndBanner((List) this.args[0], (List) this.args[1]);
            this.parent.owner.trendAdapter.unblockLoading();
        }
    }
}
