/*
 * Categories of list items; getCode gives the integer key that ItemListView uses for cells.
 */
package unnamed;

public enum ItemType {
    POINT(0), PRIZE(1), COLLECT(2), GIFT(3), RECENT_GAME(4);
    private int code;

    ItemType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
