/*
 * Delayed task that marks the owner's list as selected and jumps it to its first position.
 */
package unnamed;

class ResetSelectionTask implements Runnable {
   final PullToRefreshView owner;
   ResetSelectionTask(PullToRefreshView owner) {
      this.owner = owner;
   }

   public void run() {
      this.owner.listView.setSelected(true);
      this.owner.listView.setSelection(0);
   }
}
