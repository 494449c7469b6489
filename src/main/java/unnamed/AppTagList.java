/*
 * Pairs a name and description with a caller-supplied list of AppListInfo entries and the BaseInfo
 * fields. The list stays null until setItems is called.
 */
package unnamed;

import java.util.List;

public class AppTagList extends BaseInfo {
    private String name;
    private String description;
    private List items;

    public AppTagList() {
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

    public AppListInfo getItem(int index) {
        // Null when items was never set or the index is out of range, so callers must check the
        // result.
        return this.items != null && index >= 0 && index < this.items.size()?(AppListInfo)this.items.get(index):null;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
