/*
 * Groups a name, a description and a caller-supplied list of AppListInfo entries with the BaseInfo
 * fields. The list starts null and is read by position or as a whole.
 */
package unnamed;

import java.util.List;

public class AppTagGroup extends BaseInfo {
    private String name;
    private String description;
    private List items;

    public AppTagGroup() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List getItems() {
        return this.items;
    }

    /**
     * Null for a missing list or an out-of-range index; elements must be AppListInfo or the cast
     * throws.
     */
    public AppListInfo getItem(int index) {
        return this.items != null && index >= 0 && index < this.items.size()?(AppListInfo)this.items.get(index):null;
    }

    public void setItems(List items) {
        // Stores the passed reference, so later changes the caller makes to that list show through
        // getItems and getItem.
        this.items = items;
    }
}
