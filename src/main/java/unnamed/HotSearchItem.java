/*
 * Adds a small icon to the hot-search row built by the parent class. The icon is placed in the
 * row's hot layout to the right of the hot label. It starts with a default app image and can later
 * be replaced through the drawable load callback or hidden.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.azyx.R;

public class HotSearchItem extends SearchHotItem implements ItemHost,
        DrawableLoadCallback {

    private View itemView;
    private IconView icon;
    private RelativeLayout hotLayout;

    public HotSearchItem(MarketActivity activity, SearchKeywordsInfo data) {
        super(activity, data);
        this.initViews();
    }

    private void initViews() {
        this.itemView = super.getItemView();
        this.icon = new IconView(this.getHost());
        this.icon.setIconResource(Integer.valueOf(R.drawable.ic_app_default));
        // The icon is sized 10 by 18 dip, converted to pixels by the host.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                this.getHost().dip2px(10.0F), this.getHost().dip2px(18.0F));
        // Right of the tx_hot view.
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.addRule(RelativeLayout.RIGHT_OF, R.id.tx_hot);
        // The icon is attached inside the parent's row view, so getItemView keeps returning that
        // same view captured here.
        this.hotLayout = ((RelativeLayout) this.itemView
                .findViewById(R.id.layout_hot_search));
        this.hotLayout.addView(this.icon, param);
    }

    @Override
    public void setIcon(Drawable drawable, boolean animated) {
        this.icon.setIconDrawable(drawable, animated);
    }

    public void setIconVisible(boolean visible) {
        if (visible)
            this.icon.setVisibility(View.VISIBLE);
        else
            this.icon.setVisibility(View.GONE);
    }

    @Override
    public View getItemView() {
        return this.itemView;
    }

    public boolean refreshView() {
        return true;
    }

    @Override
    public Drawable loadDrawable(Object cacheKey) {
        super.loadDrawable(cacheKey);
        // refreshView returns true here, so this reduces to the parent's work followed by a lookup
        // in the primary drawable cache.
        if (!this.refreshView())
            return null;
        return DrawableCache.getFromPrimary(cacheKey);
    }


}
