package unnamed;

/**
 * Posted by refreshItemById to update one theme row. A null state reaches updateState as is.
 */
class ItemRefresher
    implements Runnable
{
    final ThemeGridAdapter adapter;
    final ThemeItemView item;
    final Integer state;

    ItemRefresher(ThemeGridAdapter paramThemeGridAdapter, ThemeItemView paramThemeItemView, Integer paramInteger)
    {
        this.adapter = paramThemeGridAdapter;
        this.item = paramThemeItemView;
        this.state = paramInteger;
    }

    @Override
    public void run()
    {
        this.item.updateState(this.state, false);
    }
}
