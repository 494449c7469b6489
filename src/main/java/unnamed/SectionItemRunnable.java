/*
 * Posted by updateItemsForApp so that a matching row's updateState runs through the context's
 * post. The state is null when the call comes from refreshItemsForApp.
 */
package unnamed;

class SectionItemRunnable implements Runnable {
    final UpdateListAdapter owner;
    final UpdateItemView view;
    final Integer state;

    SectionItemRunnable(UpdateListAdapter owner, UpdateItemView view,
            Integer state) {
        this.owner = owner;
        this.view = view;
        this.state = state;
    }

    @Override
    public void run() {
        view.updateState(state);
    }
}
