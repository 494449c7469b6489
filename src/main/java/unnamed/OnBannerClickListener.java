/*
 * Callback that receives the AccountMenuItem bound to a banner row when that row is tapped.
 */
package unnamed;

public interface OnBannerClickListener {
	
	void onBannerClick(AccountMenuItem item);
}
