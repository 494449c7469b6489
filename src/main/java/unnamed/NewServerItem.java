/*
 * Download row for new-server entries that only adds a reference to the owning NewServerAdapter.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class NewServerItem extends AppDownloadItem {
	final NewServerAdapter owner;
	
	NewServerItem(NewServerAdapter owner, MarketActivity context, ItemListAdapter baseListAdapter, AppInfo info) {
		super(context, baseListAdapter, info);
		this.owner = owner;
	}
}
