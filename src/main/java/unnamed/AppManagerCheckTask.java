/*
 * Runnable that makes sure the shared AppManager for the given activity has loaded, and triggers a
 * load only when it reports that it has not loaded yet.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.control.AppManager;
import com.priravan.market.ui.AccountPersonalActivity;

public class AppManagerCheckTask implements Runnable
{

	public AppManagerCheckTask(final AccountPersonalActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		if (!AppManager.getInstance(activity).isLoaded())
		{
			AppManager.getInstance(activity).load();
		}
	}

	final AccountPersonalActivity activity;
}
