/*
 * Click handler for an IconLabelItem. It skips items lacking data or base info; otherwise it
 * appends the item's type to NavigationPath and has the item's LaunchRouter launch the entry.
 */
package unnamed;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
	final IconLabelItem owner;
	
	ItemClickListener2(IconLabelItem owner) {
		this.owner = owner;
	} 

	@Override
	public void onClick(View v) {
		if( owner.getData() == null || ((LaunchEntryInfo)owner.getData()).getBaseInfo() == null) {
			return;
		}
		NavigationPath.appendPath(owner.getItemType());
		owner.clickHandler.dispatchLaunch(((LaunchEntryInfo)owner.getData()).getBaseInfo(), owner.position, owner.getHost(), 2, ((LaunchEntryInfo)owner.getData()).getPkgName());
	}
}
