/*
 * Builds and drives one cell of the share list: a RelativeLayout with an icon centred above a
 * one-line label, both sized from theme dimensions. As a DrawableLoadCallback it takes part in
 * ImageLoader icon loading keyed by the share's label. onShow cancels any load for the previous
 * key and starts one for the current key, onHide cancels it, and results for a key that no longer
 * matches are dropped. The icon can also be set directly, with or without a shade layer, or from a
 * fixed drawable chosen by share index.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.priravan.market.model.AppShareInfo;
import com.azyx.R;

class ShareItemHolder extends ItemHolderBase implements ItemHost,
        DrawableLoadCallback {
    final ShareListAdapter adapter;
    protected RelativeLayout container;
    private IconView iconView;
    private TextView labelView;
    protected ImageLoader imageCache;
    /**
     * Key of the load in flight, kept so that onShow and onHide can cancel that exact load after
     * the holder is rebound.
     */
    protected Object iconKey;

    public ShareItemHolder(ShareListAdapter adapter, MarketActivity host, AppShareInfo data) {
        super(host, data);
        this.adapter = adapter;
        this.imageCache = ImageLoader.getInstance(host);
        buildViews();
    }

    private void buildViews() {
        // Uses the adapter's activity, so the constructor must assign adapter before calling this.
        container = new RelativeLayout(adapter.activity);
        iconView = new IconView(adapter.activity);
        iconView.setId(R.id.share_icon);
        iconView.setIconResource(Integer.valueOf(R.drawable.ic_app_default));

        labelView = new TextView(adapter.activity);
        int size = adapter.activity.getThemeDimensionPixel(R.dimen.dlg_share_list_item_text_size);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        labelView.setTypeface(Typeface.DEFAULT);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        labelView.setTextColor(adapter.activity
                .getThemeColor(R.color.dlg_share_list_item_text_color));
        labelView.setLines(1);
        labelView.setGravity(Gravity.CENTER);
        labelView.setId(R.id.share_text);

        int sideSize = adapter.activity.getThemeDimensionPixel(R.dimen.share_icon_side);
        // The icon is a square of the share_icon_side dimension; the label goes below it with a
        // themed top margin, and both are centred horizontally.
        RelativeLayout.LayoutParams params = new LayoutParams(sideSize, sideSize);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(iconView, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, iconView.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int topMargin = adapter.activity
                .getThemeDimensionPixel(R.dimen.dlg_share_list_item_text_margin_top);
        params.topMargin = topMargin;
        container.addView(labelView, params);

        int height = adapter.activity.getThemeDimensionPixel(R.dimen.dlg_share_list_item_height);

        // AbsListView params give the cell full width and a fixed themed height inside the list.
        container.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    @Override
    public View getItemView() {
        return container;
    }

    public void setIcon(Drawable icon) {
        setIconVisible(true);
        iconView.setIconDrawable(icon, false);
    }

    public void setIconWithShade(Drawable icon) {
        setIconVisible(true);
        iconView.setBackgroundDrawable(icon);
        // The given drawable becomes the view background, and the shade drawable is drawn as the
        // icon over it.
        final int defaultIconResource = R.drawable.bg_share_shade;
        iconView.setIconDrawable(adapter.activity.getResDrawable(defaultIconResource), false);
    }

    public void setIconWithVisibility(Drawable icon, boolean visibility) {
        setIconVisible(true);
        iconView.setIconDrawable(icon, visibility);
    }

    public void setIconVisible(boolean visible) {
        if (visible) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the label placed below it does
            // not move.
            iconView.setVisibility(View.INVISIBLE);
        }
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }

    @Override
    public Drawable loadDrawable(Object key) {
        // Reads the primary cache only; a miss returns null.
        return isIconEnabled() == false ? null : DrawableCache.getFromPrimary(key);
    }

    @Override
    public Drawable getPlaceholder(Object key) {
        // The key's hash code names the cached image and the key itself, cast to String, is the
        // download source, so a key that is not a String fails the cast.
        String imageId = String.valueOf(key.hashCode());
        Drawable drawable = ImageLoader.getCachedIconOfType(getHost(), imageId, true,
                ImageLoadType.ICON_SHARE_IMAGELOAD);
        if (drawable == null) {
            drawable = ImageLoader.downloadIconOfType(getHost(), imageId,
                    (String) key, true,
                    ImageLoadType.ICON_SHARE_IMAGELOAD);
        }
        return drawable;
    }

    @Override
    public boolean shouldLoad(Object key) {
        // Only the current key is loaded, so a rebound holder skips requests for its old label.
        return key.equals(getKey()) ? isIconRequired() : false;
    }

    @Override
    public void setDrawable(Object key, Drawable drawable) {
        // Results for a stale key are dropped; accepted ones are cached and queued in the primary
        // cache before being shown.
        if (key.equals(getKey())) {
            DrawableCache.putInPrimary(key, drawable);
            DrawableCache.addToPrimaryQueue(drawable);
            setIconWithVisibility(drawable, false);
        }
    }

    @Override
    public void onShow() {
        // The cancel has to use the old key, so it runs before iconKey is replaced.
        imageCache.cancelLoad(iconKey, this);
        iconKey = getKey();
        imageCache.loadInto(iconKey, this);
    }

    @Override
    public void onHide() {
        imageCache.cancelLoad(iconKey, this);
    }

    protected Object getKey() {
        AppShareInfo data = (AppShareInfo) getData();
        // The label text serves as the image key.
        return data.getLabel();
    }

    public boolean isIconRequired() {
        return isIconEnabled();
    }

    public boolean isIconEnabled() {
        return true;
    }

    public void setIconByType(int index) {
        // Unchecked icons exist for indexes 1, 2, 3, 4 and 6; any other index, including 0, gets
        // the default app icon, and all are drawn with the shade.
        switch (index) {
            case 1:
                setIconWithShade(getHost().getResDrawable(R.drawable.share_weibo_none));
                break;
            case 2:
                setIconWithShade(getHost().getResDrawable(R.drawable.share_qzone_none));
                break;
            case 3:
                setIconWithShade(getHost().getResDrawable(R.drawable.share_weixin_friend_none));
                break;
            case 4:
                setIconWithShade(getHost().getResDrawable(R.drawable.share_weixin_circle_none));
                break;
            case 6:
                setIconWithShade(getHost().getResDrawable(R.drawable.share_qq_none));
                break;

            default:
                setIconWithShade(getHost().getResDrawable(R.drawable.ic_app_default));
                break;
        }
    }
}
