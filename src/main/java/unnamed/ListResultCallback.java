/*
 * Single-method callback that is handed a received list of items.
 */
package unnamed;

import java.util.List;

public interface ListResultCallback
{

    void onListReceived(List list);
}
