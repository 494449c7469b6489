/*
 * UI step posted by ObtainGiftRunnable: sets the row's button to the obtaining text and disables
 * it while the request runs.
 */
package unnamed;

import com.azyx.R;

class ShowObtainingStatusTask implements Runnable {
    final ObtainGiftRunnable parentTask;

    ShowObtainingStatusTask(ObtainGiftRunnable obtainGiftRunnable) {
        parentTask = obtainGiftRunnable;
    }

    @Override
    public void run() {
        parentTask.itemView.setButtonText(parentTask.adapter.getActivity().getThemeString(R.string.game_gift_obtaining));
        parentTask.itemView.setButtonEnabled(false);
    }
}
