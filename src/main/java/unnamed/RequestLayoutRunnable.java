/*
 * Requests a new layout of a HitItem's root view when it runs.
 */
package unnamed;

class RequestLayoutRunnable implements Runnable {
    final HitItem item;

    RequestLayoutRunnable(HitItem base) {
        item = base;
    }

    @Override
    public void run() {
        item.itemView.requestLayout();
    }
}
