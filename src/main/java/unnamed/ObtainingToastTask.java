/*
 * Sets the obtaining text on the row of its GiftObtainDelayTask and disables the button, reading
 * that task's holder and adapter.
 */
package unnamed;

import com.azyx.R;

class ObtainingToastTask implements Runnable {

    private final GiftObtainDelayTask task;

    ObtainingToastTask(GiftObtainDelayTask giftobtaindelaytask) {
        this.task = giftobtaindelaytask;
    }

    @Override
    public void run() {
        task.holder.setButtonText(task.adapter.getActivity().getThemeString(R.string.game_gift_obtaining));
        task.holder.setButtonEnabled(false);
    }
}
