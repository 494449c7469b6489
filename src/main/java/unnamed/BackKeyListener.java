/*
 * Key listener for the battle plugin dialog that reacts to the back key, code 4 (KEYCODE_BACK). It
 * refreshes and unregisters the plugin download view, and it also finishes the activity when the
 * task was created with finishOnCancel.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final BattlePluginDialogTask task;
    final DownloadPluginView installer;

    BackKeyListener(BattlePluginDialogTask battlePluginDialogTask, DownloadPluginView downloadPluginView) {
        this.task = battlePluginDialogTask;
        this.installer = downloadPluginView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            this.installer.refreshState();
            this.installer.unregister();
            if (this.task.finishOnCancel) {
                this.task.activity.finish();
            }
        }
        // Returning false leaves the key unconsumed, so the dialog still applies its own back
        // handling.
        return false;
    }
}
