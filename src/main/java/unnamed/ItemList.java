/*
 * Ordered list of LaunchEntryInfo entries with the BaseInfo fields. Nulls are refused on add, and
 * reads and removal tolerate an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends BaseInfo {
    private List items = new ArrayList();

    public LaunchEntryInfo getItem(int index) {
        return this.items != null && index >= 0 && index < this.items.size()?(LaunchEntryInfo)this.items.get(index):null;
    }

    public List getItems() {
        return this.items;
    }

    public int getCount() {
        return this.items != null?this.items.size():0;
    }

    public void removeLast() {
        // On an empty list this does nothing instead of throwing.
        if(this.items != null && this.items.size() > 0) {
            this.items.remove(this.items.size() - 1);
        }

    }

    public void addItem(LaunchEntryInfo info) {
        // Null entries are dropped, so every stored element is non-null.
        if(info != null) {
            this.items.add(info);
        }

    }
}
