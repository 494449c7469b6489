/*
 * Posted by GiftAdapter.isSpecialView when an AppListGroup holds type-18 data; it calls onRecycle
 * on that group.
 */
package unnamed;

class RefreshAppListGroupTask implements Runnable {

    final GiftAdapter adapter;

    final AppListGroup appGroup;

    RefreshAppListGroupTask(GiftAdapter giftadapter, AppListGroup applistgroup) {
        this.adapter = giftadapter;
        this.appGroup = applistgroup;
    }

    @Override
    public void run() {
        appGroup.onRecycle();
    }
}
