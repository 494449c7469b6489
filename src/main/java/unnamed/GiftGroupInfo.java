/*
 * Holds a list of gifts with a title and description, plus one selected gift that is stored apart
 * from the list. Lookups by position and in-place replacement are bounds-checked, so bad indexes
 * are ignored or return null.
 */
package unnamed;

import com.priravan.market.model.GiftInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftGroupInfo extends BaseInfo {
    private GiftInfo gift;
    private String title;
    private String description;
    /**
     * The list is created eagerly, so replaceGiftAt and getSelectedIndex, which do not check for
     * null, work on a new instance.
     */
    private List gifts = new ArrayList();

    public GiftGroupInfo() {
    }

    public GiftInfo getGift() {
        return this.gift;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public List getGifts() {
        return this.gifts;
    }

    public int getGiftCount() {
        return this.gifts == null?0:this.gifts.size();
    }

    public GiftInfo getGiftAt(int index) {
        return this.gifts != null && index >= 0 && index < this.gifts.size()?(GiftInfo)this.gifts.get(index):null;
    }

    /**
     * Index of the selected gift in gifts, or -1 when none is selected.
     */
    public int getSelectedIndex() {
        // indexOf compares with equals, so this is also -1 when the selected gift is not an
        // element of gifts.
        return this.gift == null ? -1 : this.gifts.indexOf(this.gift);
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
    }

    public void replaceGiftAt(int index, GiftInfo info) {
        // A null gift or an index outside 0..size-1 is silently ignored, so the list length never
        // changes here.
        if(info != null && index >= 0 && index < this.gifts.size()) {
            this.gifts.set(index, info);
        }

    }
}
