package unnamed;

import java.util.List;

/**
 * Posted only for events with at least three args, so args[2] always exists here.
 */
class ResultUpdateTask implements Runnable {
    final ResultDispatcher parent;
    final Object[] args;

    ResultUpdateTask(ResultDispatcher resultDispatcher, Object[] objArr) {
        this.parent = resultDispatcher;
        this.args = objArr;
    }

    @Override
    public void run() {
        if (this.parent.owner.heightProvider != null) {
            // items is replaced wholesale by args[2]. Groups are pushed only when a header view
            // exists.
            this.parent.owner.items.clear();
            this.parent.owner.items.addAll((List) this.args[2]);
            if (this.parent.owner.heightProvider.getHeaderView() != null) {
                this.parent.owner.heightProvider.appendItems(this.parent.owner.groups, this.parent.owner.items);
            }
            this.parent.owner.heightProvider.setBannerGroup(this.parent.owner.bannerGroup);
        }
        if (this.parent.owner.listAdapter != null) {
            this.parent.owner.listAdapter.appendItems((List) this.args[0], (List) this.args[1]);
            this.parent.owner.listAdapter.onLoadFinished();
        }
    }
}
