/*
 * Negative-button handler for the battle plugin dialog. It uses reflection to write true into the
 * field mShowing, declared by the superclass of the clicked dialog's class, and logs and ignores
 * any failure. It then refreshes and unregisters the download view whatever the reflection
 * outcome.
 */
package unnamed;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class CancelClickListener implements DialogInterface.OnClickListener {
    final BattlePluginDialogTask task;
    final DialogBuilder dialog;
    final DownloadPluginView installer;

    CancelClickListener(BattlePluginDialogTask battlePluginDialogTask, DialogBuilder dialogBuilder, DownloadPluginView downloadPluginView) {
        this.task = battlePluginDialogTask;
        this.dialog = dialogBuilder;
        this.installer = downloadPluginView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(this.dialog, true);
        } catch (Exception e) {
            Logger.error(e);
        }
        this.installer.refreshState();
        this.installer.unregister();
    }
}
