/*
 * Posted by GiftAdapter.isSpecialView when a ListBanner holds type-14 data; it calls onRecycle on
 * that banner.
 */
package unnamed;

class RefreshListBannerTask implements Runnable {

    final GiftAdapter adapter;

    final ListBanner collectBanner;

    RefreshListBannerTask(GiftAdapter giftadapter, ListBanner listbanner) {
        this.adapter = giftadapter;
        this.collectBanner = listbanner;
    }

    @Override
    public void run() {
        collectBanner.onRecycle();
    }
}
