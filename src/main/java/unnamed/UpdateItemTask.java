/*
 * Runnable that refreshes one favorite row. It applies the given status to the item, then sets the
 * bottom text either to a not-adaptive warning when the adaptive state is "0", or to a size text
 * built by getSizeTextWithDelta from the file size, aid and package name. The adapter passes the
 * same view as both item and itemView.
 */
package unnamed;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.FavoritesInfo;
import com.azyx.R;

class UpdateItemTask implements Runnable {
	final FavoritesAdapter adapter;
	final DownloadOptionMenu item;
	final Integer position;
	final FavoritesInfo info;
	final DownloadOptionMenu itemView;

	UpdateItemTask(FavoritesAdapter adap, DownloadOptionMenu item, Integer pos,
			FavoritesInfo info, DownloadOptionMenu itemView) {
		this.adapter = adap;
		this.item = item;
		this.position = pos;
		this.info = info;
		this.itemView = itemView;
	}

	@Override
	public void run() {
		item.updateStatus(position);
		// Returning early keeps the warning text and color and skips the size text, matching the
		// non-adaptive layout in bindFavoriteItem.
		if(info.getAdaptiveState() != null && "0".equals(info.getAdaptiveState())){
			itemView.setBottomInfo(adapter.activity
					.getThemeString(R.string.favorites_is_not_adaptive));
			itemView.setBottomInfoColor(adapter.activity.getThemeColor(R.color.no_adaptive));
			return;
		}
		CharSequence fileSize = AppManager.getSizeTextWithDelta(this.adapter.activity,
				info.getFileSize(), info.getAid(), info.getPackageName(), false); 
		itemView.setBottomInfo(fileSize);
		itemView.setBottomInfoColor(adapter.activity.getThemeColor(R.color.item_content));
	}
}
