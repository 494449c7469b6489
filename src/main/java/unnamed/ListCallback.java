/*
 * Single-method callback that receives a list once it has loaded.
 */
package unnamed;

import java.util.List;

public interface ListCallback
{

    void onListLoaded(List list);
}
