/*
 * Dialog click handler that starts deleting a list of local apks. It shows a waiting dialog that
 * cannot be cancelled, then queues a LocalApkDeleteTask on the low-priority queue. That task reads
 * this listener's list, batch flag and activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.LocalPackageActivity;
import com.azyx.R;

import java.util.List;

public class LocalApkDeleteListener implements DialogInterface.OnClickListener {
	final LocalPackageActivity activity;
	public List list;
	boolean batchDelete;
	private MarketActivity context;
	
	public LocalApkDeleteListener(LocalPackageActivity localPackageActivity, List _list , MarketActivity _context, boolean _batchDelete) {
		activity = localPackageActivity;
		list = _list;
		context = _context;
		batchDelete = _batchDelete;
	}

	public void onClick(DialogInterface dialog, int which) {
		final LoadingDialog loadingdialog = new LoadingDialog(context);
		loadingdialog.setCancelable(false);
		loadingdialog.setMessage(R.string.waiting);
		loadingdialog.show();
		// The dialog is handed to the task so the task can dismiss it once deletion has finished.
		LowPriorityTaskQueue.execute(new LocalApkDeleteTask(this, loadingdialog));
	}
	
}
