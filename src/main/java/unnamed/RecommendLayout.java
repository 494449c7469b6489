/*
 * A RelativeLayout that keeps a reference to its DownloadRecommendHolder and adds no behaviour.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

class RecommendLayout extends RelativeLayout {
  final DownloadRecommendHolder holder;

  RecommendLayout(DownloadRecommendHolder holder, Context ctx) {
    super(ctx);
    this.holder = holder;
  }
}
