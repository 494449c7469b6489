package unnamed;

import com.priravan.market.model.AppInfo;

/**
 * App row used for type 1 entries; keeps a reference to the adapter that created it.
 */
class NewServerItem extends AppItemView {
	final NewServerAdapter owner;
	
	NewServerItem(NewServerAdapter owner, BaseActivity context, ItemListAdapter baseListAdapter, AppInfo info) {
		super(context, baseListAdapter, info);
		this.owner = owner;
	}
}
