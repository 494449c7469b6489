/*
 * Callback interface receiving a row index together with its InstalledItemHolder.
 */
package unnamed;

import com.priravan.market.ui.holder.InstalledItemHolder;

public interface InstalledItemCallback {
	void onInstalledItemUpdate(int index, InstalledItemHolder holder);
}
