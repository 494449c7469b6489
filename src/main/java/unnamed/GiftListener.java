/*
 * Callback pair told with a GiftInfo when a gift is added or removed.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

public interface GiftListener {
    public void onGiftAdded(GiftInfo gift);
    
    public void onGiftRemoved(GiftInfo gift);
}
