/*
 * Posted by GiftAdapter.isSpecialView when an AppCardGroup holds type-13 data; it calls onRecycle
 * on that group through the activity.
 */
package unnamed;

class RefreshAppCardGroupTask implements Runnable {

    final GiftAdapter adapter;

    final AppCardGroup appCardGroup;

    RefreshAppCardGroupTask(GiftAdapter giftadapter, AppCardGroup appcardgroup) {
        this.adapter = giftadapter;
        this.appCardGroup = appcardgroup;
    }

    @Override
    public void run() {
        appCardGroup.onRecycle();
    }
}
