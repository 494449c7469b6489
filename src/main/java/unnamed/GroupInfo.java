/*
 * Named task group holding an untyped item list, whose layout id is the number of items it holds.
 */
package unnamed;

import java.util.List;

/**
 * 任务分组
 */
public class GroupInfo implements LayoutIdProvider {
    private String name;
    private List items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getLayoutId() {
        // A null list gives 0, so an unset group reports the same id as an empty one.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean equals(Object o) {
        // Only SortableItemList objects with the same name compare equal; a null name here throws
        // NullPointerException.
        if (o instanceof SortableItemList) {
            return name.equals(((SortableItemList) o).getName());
        }

        return false;
    }
}
