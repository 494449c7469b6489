/*
 * Callback for actions on a history row; the details button sends action 0.
 */
package unnamed;

public interface DetailHistoryItemListener {

    public void onItemAction(int action, DetailHistoryItem item);

}
