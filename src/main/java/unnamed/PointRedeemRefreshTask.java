/*
 * Runs after a redeem attempt. If the activity flagged success, it shows the redeem dialog for
 * TaskPointManager's selected item. In every case it then clears the flag and dismisses the
 * progress dialog when one exists.
 */
package unnamed;

import com.priravan.market.ui.PointRedeemActivity;

public class PointRedeemRefreshTask implements Runnable {

	final PointRedeemActivity activity;
	
	public PointRedeemRefreshTask(PointRedeemActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		if (PointRedeemActivity.isRedeemSuccess(this.activity))
			TaskPointManager.getInstance().showRedeemDialog(this.activity, TaskPointManager.getInstance().getSelectedItem());
		
		PointRedeemActivity.setRedeemSuccess(this.activity, false);
		if (PointRedeemActivity.getProgressDialog(this.activity) != null)
			PointRedeemActivity.getProgressDialog(this.activity).dismissSafely();
	}
}
