/*
 * Status listener for the battle plugin download dialog. A failure shows the button bar and the
 * positive button so the user can retry. Success closes the dialog, finishes the activity, deletes
 * the plugin's cached dex file and starts a new BattleplatformActivity.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.BattleplatformActivity;

import java.io.File;

class DownloadCallback implements StatusListener2 {
    final BattlePluginDialogTask task;
    final DialogBuilder dialog;
    final BaseDialog progressDialog;

    DownloadCallback(BattlePluginDialogTask battlePluginDialogTask, DialogBuilder dialogBuilder, BaseDialog baseDialog) {
        this.task = battlePluginDialogTask;
        this.dialog = dialogBuilder;
        this.progressDialog = baseDialog;
    }

    @Override
    public void onFailed() {
        this.dialog.setButtonBarVisible(true);
        this.dialog.setPositiveVisible(true);
    }

    @Override
    public void onSuccess() {
        this.progressDialog.dismiss();
        this.task.activity.finish();
        try {
            // drop the cached dex of the old plugin before restarting
            File dir = this.task.activity.getDir("dex", 0);
            File f = new File(dir.getAbsolutePath() + "/" + this.task.info.getPackageName() + ".dex");
            if (f.exists()) {
                f.delete();
            }
            Intent intent = new Intent(this.task.activity, BattleplatformActivity.class);
            // Any exception above silently skips the restart.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.task.activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
