/*
 * UI step for an obtain resumed after a package install. It shows the obtain progress dialog,
 * schedules the adapter's shared timeout 40 seconds out, and shows the row as obtaining with its
 * button disabled.
 */
package unnamed;

import com.azyx.R;

class ObtainGiftUiTask implements Runnable {
    final GiftRowView itemView;
    final PackageAddedTask2 parentTask;

    ObtainGiftUiTask(PackageAddedTask2 p, GiftRowView rowView) {
        parentTask = p;
        itemView = rowView;
    }

    @Override
    public void run() {
        parentTask.adapter.giftManager.showGiftProgressDialog(0, parentTask.adapter.getActivity());
        parentTask.adapter.getActivity().postDelayed(parentTask.adapter.timeoutTask, 40000L);
        itemView.setButtonText(parentTask.adapter.getActivity().getThemeString(R.string.game_gift_obtaining));
        itemView.setButtonEnabled(false);
    }
}
