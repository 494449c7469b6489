/*
 * UI step before a resumed reservation: shows progress dialog 1, as handleGiftAction does for
 * reservations, and schedules the shared 40-second timeout.
 */
package unnamed;

class ReserveStartTask implements Runnable {
    final PackageAddedTask2 parentTask;

    ReserveStartTask(PackageAddedTask2 p) {
        parentTask = p;
    }

    @Override
    public void run() {
        parentTask.adapter.giftManager.showGiftProgressDialog(1, parentTask.adapter.getActivity());
        parentTask.adapter.getActivity().postDelayed(parentTask.adapter.timeoutTask, 40000L);
    }
}
