/*
 * Single callback that receives a count, a created download and a silent flag.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

public interface DownloadStateCallback {
	public abstract void onChanged(int count, DownloadInfo created, boolean silent);
}
