/*
 * Runnable that shows a cancelable dialog holding a DownloadPluginView for the battle platform
 * plugin and wires up its listeners. Retry, back and cancel are handled by RetryClickListener,
 * BackKeyListener and CancelClickListener. DownloadCallback shows the button bar on failure or
 * restarts the activity on success. Any exception while building or showing the dialog is
 * swallowed, and the dialog then may never appear.
 */
package unnamed;

import android.view.WindowManager;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.BattleplatformActivity;
import com.azyx.R;

public class BattlePluginDialogTask implements Runnable {
    final BattleplatformActivity activity;
    final AppInfo info;
    /**
     * BackKeyListener reads this flag: when it is true, a back press also finishes the activity.
     */
    final boolean finishOnCancel;

    public BattlePluginDialogTask(BattleplatformActivity battleplatformActivity, AppInfo appInfo, boolean z) {
        this.activity = battleplatformActivity;
        this.info = appInfo;
        this.finishOnCancel = z;
    }

    @Override
    public void run() {
        try {
            DialogBuilder dialog = new DialogBuilder(this.activity);
            BaseDialog progressDialog = dialog.getDialog();
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            DownloadPluginView installer = new DownloadPluginView(this.activity, "com.priravan.battleplatform");
            dialog.setContentView(installer.createView());
            // The view is registered before loadInfo is called. BackKeyListener and
            // CancelClickListener unregister it again.
            installer.register();
            installer.loadInfo(this.info);
            installer.setBottomInfo(this.activity.getString(R.string.update_battle_plugin));
            // The button bar starts hidden; DownloadCallback.onFailed shows it again, with the
            // positive button labelled retry.
            dialog.setPositiveVisible(false);
            dialog.setButtonBarVisible(false);
            dialog.setPositiveText(this.activity.getString(R.string.retry));
            dialog.setAutoDismiss(false);
            dialog.setContentClickListener(new RetryClickListener(this, dialog, installer));
            progressDialog.setOnKeyListener(new BackKeyListener(this, installer));
            dialog.setNegativeText(this.activity.getString(R.string.cancel));
            dialog.setNegativeListener(new CancelClickListener(this, dialog, installer));
            progressDialog.show();
            // The download listener is attached only after show, and the window attributes are
            // changed after show too, to set a dim amount of 0.7.
            installer.setListener(new DownloadCallback(this, dialog, progressDialog));
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.dimAmount = 0.7f;
            progressDialog.getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }
}
