/*
 * Runnable that rebuilds the personal account screen from the current login state. It sizes the
 * header and shows or hides the menu, then requests a user info refresh. Next it fills the menu
 * with page items and tasks and sets the info text from the current task type. Null checks guard
 * the menu and info views.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.priravan.market.ui.AccountPersonalActivity;
import android.view.View;

public class PersonalLayoutUpdater implements Runnable
{
	public PersonalLayoutUpdater(AccountPersonalActivity activity)
	{
		this.activity = activity;
	}

	public void run()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) AccountPersonalActivity.
				getUserPanel(activity).getLayoutParams();
		RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) AccountPersonalActivity.
				getUserPanel(activity).getLayoutParams();
		if (AccountPersonalActivity.isUserLoggedIn(activity))
		{
			AccountPersonalActivity.getUserPanel(activity).getMenuView().setVisibility(View.VISIBLE);
			AccountPersonalActivity.setHeaderHeight(activity, activity.dip2px(190F));
		} else
		{
			AccountPersonalActivity.getUserPanel(activity).getMenuView().setVisibility(View.GONE);
			AccountPersonalActivity.setHeaderHeight(activity, activity.dip2px(130F));
		}
		// Applies the header height chosen above (130dp when logged out, 190dp when logged in) to
		// the panel params.
		llp.height = AccountPersonalActivity.getHeaderHeight(activity);
		AccountPersonalActivity.triggerRefreshUserInfo(activity);
		if (AccountPersonalActivity.getMenuView(activity) != null)
			AccountPersonalActivity.getMenuView(activity).updateData(TaskPointManager.
					getInstance().buildPageItems(2), TaskManager.getInstance(activity).getTasks(3));

		if (AccountPersonalActivity.getUserInfoView(activity) != null)
		{
			AccountPersonalActivity.getUserInfoView(activity).setText(
					TaskPointManager.getInstance().getTaskType().getGiftDesc());
			// This second setText replaces the gift description set just before, so the remark is
			// the text that stays.
			AccountPersonalActivity.getUserInfoView(activity).setText(
					TaskPointManager.getInstance().getTaskType().getRemark());
		}
	}

	final AccountPersonalActivity activity;
}
