/*
 * Handles keys on the plugin download dialog: Back refreshes the download view's state,
 * unregisters it and finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.priravan.market.ui.PluginActivity;

public class PluginBackKeyListener implements DialogInterface.OnKeyListener {

    final PluginActivity activity;
    final DownloadPluginView pluginView;

    public PluginBackKeyListener(PluginActivity activity, DownloadPluginView pluginView) {
        this.activity=activity;
        this.pluginView=pluginView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            pluginView.refreshState();
            pluginView.unregister();
            activity.finish();
        }
        // Returns false even for Back, so the dialog's own key handling still runs after the
        // activity is finished.
        return false;
    }

}
