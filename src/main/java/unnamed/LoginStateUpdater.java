/*
 * Runnable that reacts to a changed preference value on the personal account screen. The "land"
 * key switches the header between the logged-out and logged-in layouts, and "FAV_CNT" refreshes
 * the shown favourite count from AppPrefs. Any other key does nothing.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.priravan.market.ui.AccountPersonalActivity;

public class LoginStateUpdater implements Runnable
{

	public LoginStateUpdater(AccountPersonalActivity activity, String key, Object newValue)
	{
		this.activity = activity;
		this.key = key;
		value = newValue;
	}

	public void run()
	{
		// Skips all view work once the activity is finishing.
		if (activity.isFinishing())
		{
			return;
		}

		if (key.equals("land"))
		{
			Logger.log((new StringBuilder(">>>>>> ")).append(
					UserCenterView.class.getSimpleName()).append(
					" DataPref.TAG_USERNAME newValue:").append(value)
					.toString());
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) AccountPersonalActivity.
					getUserPanel(activity).getLayoutParams();
			// A null or empty value counts as logged out: the header shrinks to 130dp, the point,
			// prize and collect counters reset to 0, and the menu is hidden. Any other value sets
			// the header to 190dp and shows the menu.
			if (value == null || value.toString().length() == 0)
			{
				AccountPersonalActivity.setHeaderHeight(activity, activity.dip2px(130F));
				AccountPersonalActivity.getUserPanel(activity).getMenuView().updateCount(ItemType.POINT,
						0L);
				AccountPersonalActivity.getUserPanel(activity).getMenuView().updateCount(ItemType.PRIZE,
						0L);
				AccountPersonalActivity.getUserPanel(activity).getMenuView().updateCount(ItemType.COLLECT,
						0L);
				AccountPersonalActivity.getUserPanel(activity).getMenuView().setVisibility(
						android.view.View.GONE);
			} else
			{
				AccountPersonalActivity.setHeaderHeight(activity, activity.dip2px(190F));
				AccountPersonalActivity.getUserPanel(activity).getMenuView().setVisibility(
						android.view.View.VISIBLE);
			}
			// Copies the stored header height into the panel's params. No requestLayout is issued
			// here, so the new height takes effect on the next layout pass.
			lp.height = AccountPersonalActivity.getHeaderHeight(activity);
		} else
		if (key.equals("FAV_CNT"))
		{
			AccountPersonalActivity.refreshCollectCount(activity, AppPrefs.
					getInstance(activity.getApplicationContext()).getFavCount());
		}
	}

	final AccountPersonalActivity activity;
	final String key;
	final Object value;
}
