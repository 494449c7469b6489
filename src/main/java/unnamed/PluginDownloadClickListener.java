/*
 * On a dialog button click, switches the plugin dialog into its download state: it hides the
 * button bar and the positive button, clears the title, sets mShowing by reflection, shows the
 * download message and loads the app info into the plugin view.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.PluginActivity;
import com.azyx.R;

import java.lang.reflect.Field;

public class PluginDownloadClickListener implements DialogInterface.OnClickListener {

    final PluginActivity activity;
    final DialogBuilder dialogBuilder;
    final DownloadPluginView pluginView;
    final AppInfo appInfo;

    public PluginDownloadClickListener(PluginActivity activity, DialogBuilder dialogBuilder, DownloadPluginView pluginView, AppInfo appInfo) {
        this.activity=activity;
        this.dialogBuilder=dialogBuilder;
        this.pluginView=pluginView;
        this.appInfo=appInfo;
    }

    @Override
    public void onClick(DialogInterface aDialog, int which) {
        dialogBuilder.setButtonBarVisible(false);
        dialogBuilder.setPositiveVisible(false);
        pluginView.setTitle("");

        try{
            // 通过反射将dialog父类中的mShowing字段置为false
            Field declaredField = aDialog.getClass().getSuperclass().getDeclaredField("mShowing");
            declaredField.setAccessible(true);
            declaredField.set(dialogBuilder, false);
        }catch (Exception e) {
            // A failed lookup or write is only logged, so the bottom text and loadInfo still run.
            Logger.error(e);
        }

        pluginView.setBottomInfo(activity.getString(R.string.download_battle_plugin));

        pluginView.loadInfo(appInfo);
    }

}
