/*
 * Runnable that sends a logout request for the personal account activity, tagged with the current
 * navigation path.
 */
package unnamed;

import com.priravan.market.ui.AccountPersonalActivity;

public class ShowDialogTask implements Runnable
{

	public ShowDialogTask(AccountPersonalActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		LogoutRequest request = new LogoutRequest(activity);
		request.setPath(NavigationPath.getPath());
		request.execute();
	}

	final AccountPersonalActivity activity;
}
