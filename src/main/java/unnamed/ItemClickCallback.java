/*
 * Callback that receives the ListItem of a clicked cell; ItemListView stores it through
 * setListener.
 */
package unnamed;

public interface ItemClickCallback {
    public void onItemClick(ListItem listItem);
}
