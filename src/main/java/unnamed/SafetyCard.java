/*
 * Shows a collapsible section on the app details page made of a strip of icons loaded from each
 * item's URL and, below it, one description row per item with its name, md5 text and a color level
 * taken from its type. onShow sizes the per-item arrays and starts one image load per URL.
 * setDrawable fills every slot whose URL matches a result, and showIcons rebuilds the strip and
 * rows once no requested icon is still outstanding. onHide cancels the loads for the same URLs.
 * The expanded state lives in the expand icon's tag as a Boolean, starting at false for collapsed.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priravan.market.model.AppOsaeInfo;
import com.azyx.R;

import java.util.List;

public class SafetyCard extends ItemHolderBase implements View.OnClickListener, ItemHost, DrawableLoadCallback {
    /**
     * Entries are read as AppOsaeInfo, and null entries are skipped in loading, cancelling and row
     * building.
     */
    private List items;
    private View rootView;
    private ImageView expandIcon;
    private LinearLayout iconLayout;
    private LinearLayout infoLayout;
    /**
     * Parallel per-item arrays for the requested URL, the received drawable and whether it
     * arrived; they stay null until onShow runs, and setDrawable depends on them being allocated.
     */
    private String iconUrls[];
    private Drawable icons[];
    private boolean iconLoaded[];
    protected ImageLoader imageLoader;

    public SafetyCard(MarketActivity activity, List items) {
        super(activity, items);
        this.items = items;
        imageLoader = ImageLoader.getInstance(activity);
        initView();
    }


    private void initView() {

        rootView = getHost().inflate(R.layout.app_detail_osae_layout);
        rootView.findViewById(R.id.safe_title_layout).setOnClickListener(this);
        iconLayout =(LinearLayout) rootView.findViewById(R.id.osae_ic_layout);
        infoLayout =(LinearLayout)  rootView.findViewById(R.id.osae_info_layout);
        expandIcon = (ImageView) rootView.findViewById(R.id.osae_expand_collapse);
        expandIcon.setTag(Boolean.valueOf(false));
    }

    @Override
    public void onShow() {
        if(items != null) {
            int len = items.size();
            // The arrays are reallocated on each show, so icons received before are dropped and
            // must arrive again before the strip is rebuilt.
            iconUrls = new String[len];
            icons = new Drawable[len];
            iconLoaded = new boolean[len];
            for(int i = 0; i < len; i++) {
                AppOsaeInfo info = (AppOsaeInfo)items.get(i);
                if(info != null) {
                    String url = info.getUrl();
                    iconUrls[i] = url;
                    imageLoader.loadInto(url, this);
                }
            }
        }
    }

    @Override
    public void onHide() {
        if(items != null) {
            int len = items.size();
            for(int i = 0; i < len; i++) {
                AppOsaeInfo info = (AppOsaeInfo)items.get(i);
                if(info != null) {
                    imageLoader.cancelLoad(info.getUrl(), this);
                }
            }
        }
    }

    @Override
    public View getItemView() {
        return rootView;
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.safe_title_layout) {
            // The tag flips the section: true hides the info rows and shows the expand image,
            // false shows them and shows the collapse image.
            if(((Boolean)expandIcon.getTag())) {
                infoLayout.setVisibility(View.GONE);
                expandIcon.setImageResource(R.drawable.ic_expand);
                expandIcon.setTag(Boolean.valueOf(false));
            } else {
                infoLayout.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.drawable.ic_collapse);
                expandIcon.setTag(Boolean.valueOf(true));
            }
            // Each toggle, in either direction, is recorded as a DETAILS event with value 1.
            BehaviorAnalyzer.getInstance(getHost()).recordEvent("DETAILS", 1);
        }
    }

    @Override
    public Drawable loadDrawable(Object token) {
        // isEnabled returns true here, so this reduces to a lookup in the primary drawable cache.
        if(!isEnabled()) {
            return null;
        } else {
            return DrawableCache.getFromPrimary(token);
        }
    }


    public boolean isEnabled() {
        return true;
    }

    @Override
    public Drawable getPlaceholder(Object token) {
        // The cached icon is keyed by the token's hash code as a string; if it is absent, the
        // token is cast to a String and used as the download source, so tokens must be the URL
        // strings passed to loadInto.
        String name = String.valueOf(token.hashCode());
        Drawable icon = ImageLoader.getCachedIcon(getHost(), name, true);
        if(icon == null) {
            icon = ImageLoader.downloadIcon(getHost(), name, (String)token, true);
        }
        return icon;
    }

    @Override
    public boolean shouldLoad(Object token) {
        return isEnabled();
    }

    @Override
    public void setDrawable(Object token, Drawable drawable) {
        // A null token is ignored.
        if(token == null) {
            return;
        }

        // Items sharing a URL share one result: it goes into the primary cache once but fills
        // every matching slot. Example: with URLs [a, b, a], when a arrives, slots 0 and 2 are
        // filled and showIcons runs, but it returns early until b also arrives.
        int len = iconUrls.length;
        boolean found = false;
        for(int i = 0; i < len; i++) {
            if(token.equals((iconUrls[i]))) {
                if(!found) {
                    DrawableCache.putInPrimary(token, drawable);
                    DrawableCache.addToPrimaryQueue(drawable);
                }
                icons[i] = drawable;
                iconLoaded[i] = true;
                found = true;
            }
        }
        if(found) {
            showIcons();
        }
    }


    // Adds the icons only once every one of them has been loaded.
    private void showIcons() {
        int ic_height;
        for(int i = 0; i < iconLoaded.length; i++) {
            // A slot with no URL, from a null item, does not block; any slot with a URL still
            // waiting stops the rebuild.
            if(!iconLoaded[i] && iconUrls[i] != null) {
                return;
            }
        }

        // Both layouts are cleared first, so repeated calls rebuild the strip and rows instead of
        // appending to them.
        iconLayout.removeAllViews();
        infoLayout.removeAllViews();
        ic_height = getHost().getThemeDimensionPixel(R.dimen.detail_osae_icon_height);
        for(int i = 0; i < icons.length; i++) {
            Drawable drawable = icons[i];
            if(drawable == null) {
                continue;
            }
            ImageView iconView = new ImageView(getHost());
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();
            iconView.setImageDrawable(drawable);
            // Width keeps the drawable's aspect ratio at the themed height, and adding 0.0 forces
            // floating division; a 40x20 drawable with ic_height 30 gets width (int)(40 * (30 /
            // 20.0)) = 60.
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams((int)(width * (ic_height / (height + 0.0)))
                    , ic_height);

            lp.gravity = Gravity.CENTER_VERTICAL;
            int margin = getHost().getThemeDimensionPixel(R.dimen.detail_osae_icon_margin);
            // Left margin and the top and bottom margins come from separate theme dimensions; the
            // right margin is 0.
            lp.setMargins(getHost().getThemeDimensionPixel(R.dimen.detail_osae_icon_margin_left), margin, 0, margin);
            iconLayout.addView(iconView, lp);
        }

        if(rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            rootView.requestLayout();
        }
        addInfoViews();
    }

    private void addInfoViews() {
        if(items != null) {
            int len = items.size();
            for(int i = 0; i < len; i++) {
                AppOsaeInfo info = (AppOsaeInfo)items.get(i);
                if(info != null) {
                    // Each row is shown before its text and color level are set, then added to the
                    // info layout in item order.
                    SafeDescribeItem describeItem = new SafeDescribeItem(getHost(), info.getName());
                    describeItem.onShow();
                    describeItem.setText(info.getMd5());
                    describeItem.setTextColorLevel(info.getType());
                    infoLayout.addView(describeItem.getItemView());
                }
            }
        }
    }


}
