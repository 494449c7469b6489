/*
 * Posted by GiftAdapter.isSpecialView when a BannerGroup holds type-15 data; it calls onRecycle on
 * that group.
 */
package unnamed;

class RefreshBannerGroupTask implements Runnable {

    final GiftAdapter adapter;

    final BannerGroup bannerGroup;

    RefreshBannerGroupTask(GiftAdapter giftadapter, BannerGroup bannergroup) {
        this.adapter = giftadapter;
        this.bannerGroup = bannergroup;
    }

    @Override
    public void run() {
        bannerGroup.onRecycle();
    }
}
