/*
 * Drives a PagerLayout from a ScrollDriver: each update scrolls the pager to the reported left,
 * and a reset update also snaps it to the nearest page.
 */
package unnamed;

import android.view.View;

class PagerScroller extends ScrollDriver
{
    final PagerLayout pager;
    
    PagerScroller( PagerLayout pager, View animatedView )
    {
        super( animatedView );
        this.pager = pager;
    }
    
    @Override
    public void onScrollUpdate( long t, int dt, int left, int top, int direction, boolean reset )
    {
        pager.scrollTo( left, 0 );
        
        if( reset )
            pager.settle( pager.isSmoothScroll() );
    }
}
