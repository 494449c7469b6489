/*
 * Receives a pager's page-selected and page-settled notifications, each carrying the page index.
 */
package unnamed;

public abstract interface PageChangeListener
{
    public abstract void onPageChanged( int index, boolean scrolling );
    
    public abstract void onPageSelected( int index );
}
