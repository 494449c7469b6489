/*
 * Closes the plugin screen from a dialog button. It reads the mShowing field from the superclass
 * of the clicked dialog's class and sets it to true on the stored DialogBuilder. It then refreshes
 * and unregisters the download view and finishes the activity. A reflection failure is only
 * logged, so the remaining steps still run.
 */
package unnamed;

import android.content.DialogInterface;

import com.priravan.market.ui.PluginActivity;

import java.lang.reflect.Field;

public class DialogCloseListener implements DialogInterface.OnClickListener {

	final PluginActivity activity;
	final DialogBuilder dialog;
	final DownloadPluginView callback;
	
	public DialogCloseListener(PluginActivity activity,DialogBuilder dialog,DownloadPluginView callback) {
		this.activity = activity;
		this.dialog = dialog;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try
		{
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(this.dialog, Boolean.valueOf(true));
		}
		catch (Exception e)
		{
			Logger.logException(e);
		}
		
		this.callback.refreshState();
		this.callback.unregister();
		this.activity.finish();
	}
	
}
