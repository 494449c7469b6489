/*
 * Plain LinearLayout holding a ListBanner; the banner argument is not kept.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

class ListBannerLayout extends LinearLayout
{
	ListBannerLayout(ListBanner listBanner, Context context) {
		super(context);
	}
}
