/*
 * Runnable that sets one state number on every holder the AreaListAppAdapter recorded in
 * selectedItems, and does nothing while that list is still null.
 */
package unnamed;

class StateUpdateTask implements Runnable {
    final AreaListAppAdapter parent;
    final int state;

    StateUpdateTask(AreaListAppAdapter areaListAppAdapter, int i) {
        this.parent = areaListAppAdapter;
        this.state = i;
    }

    @Override
    public void run() {
        if (this.parent.selectedItems != null) {
            for (int i = 0; i < this.parent.selectedItems.size(); i++) {
                ((AreaListItemHolder) this.parent.selectedItems.get(i)).setState(this.state);
            }
        }
    }
}
