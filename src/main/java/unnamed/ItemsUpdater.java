/*
 * Runnable posted by PointListAdapterHost after filtering a loaded list. It replaces the adapter's
 * items, then refreshes its TextLinkView2.
 */
package unnamed;

import java.util.List;

class ItemsUpdater
  implements Runnable
{
    final PointListAdapterHost adapter;
    final List filtered;

    ItemsUpdater(PointListAdapterHost adapter, List filtered)
    {
        this.adapter = adapter;
        this.filtered = filtered;
    }

    @Override
    public void run()
    {
        this.adapter.replaceItems(this.filtered);
        this.adapter.listView.refresh();
    }
}
