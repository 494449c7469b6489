package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.GiftInfo;

/**
 * Launches the game by tip and start time, then reports usage on TaskExecutor. The analytics path
 * is read at click time.
 */
class LaunchGameClickListener implements android.content.DialogInterface.OnClickListener {
    final GiftListAdapter adapter;
    final GiftInfo gift;

    LaunchGameClickListener(GiftListAdapter a, GiftInfo g) {
        adapter = a;
        gift = g;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.getActivity().startActivityForBackupLauncher(gift.getTip(), gift.getStartTime());
        String session = NavigationPath.getPath();

        TaskExecutor.execute(new ReportUsageTask(this, session));
    }
}
