/*
 * Click handler for a menu row. If the row's tag is an ActionItemData and the activity has an item
 * listener, it closes the expanded menu, clears the selected tag and then passes the item on.
 */
package unnamed;

import android.view.View;

import com.priravan.market.ui.ActionBarActivity;

class MenuItemClickListener implements View.OnClickListener {
	final MenuItemView itemView;
	final ActionBarActivity activity;

	MenuItemClickListener(final MenuItemView menuItemView,
			final ActionBarActivity actionBarActivity) {
		this.itemView = menuItemView;
		this.activity = actionBarActivity;
	}

	@Override
	public void onClick(final View view) {
		// The tag is the ActionItemData that MenuAdapter.getView sets on the row; any other tag is
		// ignored.
		final Object tag = view.getTag();
		if (((tag instanceof ActionItemData))
				&& (ActionBarActivity
						.getItemClickListener(this.itemView.activity) != null)) {
			ActionBarActivity.getExpandedMenu(this.itemView.activity)
					.setVisibility(View.GONE);
			ActionBarActivity.setSelectedTag(this.itemView.activity,
					null);

			ActionBarActivity
					.getItemClickListener(this.itemView.activity)
					.onMenuItemSelected((ActionItemData) tag);
		}
	}
}
