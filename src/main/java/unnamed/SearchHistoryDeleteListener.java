/*
 * Callback that receives the search-history row whose delete image was clicked.
 */
package unnamed;

public interface SearchHistoryDeleteListener {

    public void onDelete(SearchHistoryItem searchHistoryItem);

}
