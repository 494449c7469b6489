/*
 * Retry handler for the battle plugin dialog that undoes DownloadCallback.onFailed. It hides the
 * button bar and the positive button and clears the title. It uses reflection to write false into
 * the superclass-declared mShowing field, logging any failure. It then restores the bottom text
 * and calls loadInfo again with the task's AppInfo.
 */
package unnamed;

import android.content.DialogInterface;

import com.azyx.R;

import java.lang.reflect.Field;

class RetryClickListener implements DialogInterface.OnClickListener {
    final BattlePluginDialogTask task;
    final DialogBuilder dialog;
    final DownloadPluginView installer;

    RetryClickListener(BattlePluginDialogTask battlePluginDialogTask, DialogBuilder dialogBuilder, DownloadPluginView downloadPluginView) {
        this.task = battlePluginDialogTask;
        this.dialog = dialogBuilder;
        this.installer = downloadPluginView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.setButtonBarVisible(false);
        this.dialog.setPositiveVisible(false);
        this.installer.setTitle("");
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(this.dialog, false);
        } catch (Exception e) {
            Logger.error(e);
        }
        this.installer.setBottomInfo(this.task.activity.getString(R.string.update_battle_plugin));
        this.installer.loadInfo(this.task.info);
    }
}
