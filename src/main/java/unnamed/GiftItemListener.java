/*
 * Callbacks for a gift row's action button and its check box.
 */
package unnamed;

public interface GiftItemListener {

	public void onGiftClicked(GiftItem item);
	
	public void onGiftChecked(GiftItem item, boolean checked);
}
