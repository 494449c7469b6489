/*
 * Named, ordered container of arbitrary items, with a priority and sort order, exposed as a
 * LayoutIdProvider and a SectionGroup. Most item accessors create an empty ArrayList on first use.
 * getCount, getLayoutId and getItemUnchecked do not, so they see a list that setItems or setApps
 * left null. Two instances are equal when their names are equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SortableItemList implements LayoutIdProvider, SectionGroup {
    protected int sortOrder;
    protected String name;
    protected int priority;
    protected List items;

    public SortableItemList() {
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * setTitle and setName write the same field.
     */
    public void setTitle(String title) {
        this.name = title;
    }

    public void setApps(List apps) {
        this.items = apps;
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Same as getCount; it exists as a second name for the item count.
     */
    public int getSize() {
        return getCount();
    }

    public List getItems() {
        if(this.items == null) {
            this.items = new ArrayList();
        }

        return this.items;
    }

    public Object setItemAt(int index, Object item) {
        if(this.items == null) {
            this.items = new ArrayList();
        }

        // Returns the element that was replaced, or null with no change when the index is outside
        // 0..size-1.
        return index >= 0 && index < this.items.size()?this.items.set(index, item):null;
    }

    public Object getItemAt(int index) {
        if(this.items == null) {
            this.items = new ArrayList();
        }

        return index >= 0 && index < this.items.size()?this.items.get(index):null;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void insertItem(Object item, int position) {
        if(this.items == null) {
            this.items = new ArrayList();
        }

        // Null items and items already present by equals are skipped, so this never adds a
        // duplicate.
        if(item != null && !this.items.contains(item)) {
            if(position < 0) {
                // A negative position is decoded as -(position)-1, the form
                // java.util.Collections.binarySearch returns for a missing key: -3 inserts at
                // index 2. A non-negative position inserts just after that index, so 4 inserts at
                // 5. An index past the end makes add throw.
                this.items.add(-position - 1, item);
            } else {
                this.items.add(position + 1, item);
            }
        }

    }

    public void addItem(Object item) {
        if(this.items == null) {
            this.items = new ArrayList();
        }

        this.items.add(item);
    }

    public void addAllItems(List list) {
        if(this.items == null) {
            this.items = new ArrayList();
        }

        // Unlike addItem, this neither filters nulls nor skips duplicates; a null list argument
        // makes addAll throw.
        this.items.addAll(list);
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int getLayoutId() {
        // The layout id is simply the current item count, 0 when the list is null.
        return this.items != null?this.items.size():0;
    }

    public Object getItemUnchecked(int index) {
        // No lazy creation or bounds check: a null list or a bad index throws.
        return this.items.get(index);
    }

    @Override
    public boolean equals(Object o) {
        // Compares names only, so items and priority are ignored; a null name on this instance
        // makes the call throw NullPointerException.
        return o instanceof SortableItemList?this.name.equals(((SortableItemList)o).getName()):false;
    }
}
