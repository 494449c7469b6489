/*
 * An IconView that ignores layout requests after its first onLayout. Until then requestLayout is
 * passed to the superclass. After that every request is dropped, so later changes to this view
 * start no new layout pass through it.
 */
package unnamed;

import android.content.Context;

class ListIconView extends IconView
{
	final PrizeDialogContent owner;
	private boolean laidOut;
	
	ListIconView(PrizeDialogContent owner,Context context)
	{		
		super(context);
		laidOut = false;
		this.owner = owner;
	}

	@Override
	public void requestLayout() 
	{
		if (!laidOut)
			super.requestLayout();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		laidOut = true;
		super.onLayout(changed, l, t, r, b);
	}
}
