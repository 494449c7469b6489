/*
 * A plain IconView that keeps a reference to its owning PrizeIconLayout and adds no behaviour.
 */
package unnamed;

import android.content.Context;

class PrizeIconImageView extends IconView
{
	final PrizeIconLayout owner;
	
	PrizeIconImageView(PrizeIconLayout owner,Context context)
	{		
		super(context);
		this.owner = owner;
	}
}
