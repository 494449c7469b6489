/*
 * ScrollView that asks the personal account activity to update its header color on every scroll
 * change, before the base class handles the change.
 */
package unnamed;

import android.content.Context;
import android.widget.ScrollView;

import com.priravan.market.ui.AccountPersonalActivity;

public class ScrollNotifyView extends ScrollView
{

	public ScrollNotifyView(AccountPersonalActivity activity, Context ctx)
	{
		super(ctx);
		this.activity = activity;
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		AccountPersonalActivity.triggerUpdateHeaderColor(activity);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	final AccountPersonalActivity activity;
}
