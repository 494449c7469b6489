/*
 * Handles a click on an action item's state button. It reads the LaunchRecord behind the owning
 * ActionItemView and records a navigation step. It then either passes the record's base info to
 * the launch router or opens ActionWebPageActivity with the record's fields as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.ActionWebPageActivity;

class ActionClickListener implements View.OnClickListener
{
	final ActionItemView owner;
	ActionClickListener(ActionItemView owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		LaunchRecord item = (LaunchRecord) owner.getData();
		// With no data bound, the click does nothing, not even the navigation step.
		if(item != null)
		{
			NavigationPath.appendPath(1441793);
			if(item.getBaseInfo() != null )
			{
				LaunchRouter.getInstance().dispatchLaunch(item.getBaseInfo(), owner.getHost(), 1, null);
			}
			else 
			{
				Intent intent = new Intent();
				intent.setClass(owner.getHost(), ActionWebPageActivity.class);
				intent.putExtra("ACTION_NAME",item.getTitle());			
				intent.putExtra("ACTION_URL",item.getVersionName());
				intent.putExtra("ACTION_ID",item.getFileSize());
				intent.putExtra("ACTION_FROM", 1);
				owner.getHost().startActivity(intent);
			}
		}
	}
}
