/*
 * Plain LinearLayout holding an ActionBanner; the banner argument is not kept.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

class BannerLayout extends LinearLayout
{
  BannerLayout(ActionBanner banner, Context context)
  {
    super(context);
  }
}
