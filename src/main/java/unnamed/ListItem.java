/*
 * Holder for a cell's title, numeric count and ItemType, with no setters; ItemListView and
 * ItemCell read it through the three getters.
 */
package unnamed;

public class ListItem {
    private String title;
    private long count;
    private ItemType type;

    public ListItem(String title, long value, ItemType type) {
        this.title = title;
        this.count = value;
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public long getCount() {
        return count;
    }
}
