/*
 * Dialog button handler that opens the task center screen from the lottery activity with an
 * explicit intent; the lottery activity is not finished here.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.priravan.market.ui.LotteryActivity;
import com.priravan.market.ui.TaskCenterActivity;

public class LotteryTaskCenterClickListener implements DialogInterface.OnClickListener {
    final LotteryActivity activity;

    public LotteryTaskCenterClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent taskInfoItent = new Intent();
        taskInfoItent.setClass(activity, TaskCenterActivity.class);
        activity.startActivity(taskInfoItent);
    }
}
