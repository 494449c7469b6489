/*
 * Root RelativeLayout of an ActionItemView row, keeping a reference to the view holder that builds
 * it.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

class ActionItemLayout extends RelativeLayout 
{
	final ActionItemView owner;
	ActionItemLayout(ActionItemView owner, Context context)
	{
		super(context);
		this.owner = owner;
	}
}
