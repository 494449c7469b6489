/*
 * Runnable that ThemeGridAdapter posts to its host. It calls updateState on one ThemeItemView with
 * the given state, which may be null, and false.
 */
package unnamed;

class ItemRefresher
    implements Runnable
{
    final ThemeGridAdapter adapter;
    final ThemeItemView item;
    final Integer state;

    ItemRefresher(ThemeGridAdapter themeGridAdapter, ThemeItemView themeItemView, Integer itemState)
    {
        this.adapter = themeGridAdapter;
        this.item = themeItemView;
        this.state = itemState;
    }

    @Override
    public void run()
    {
        this.item.updateState(this.state, false);
    }
}
