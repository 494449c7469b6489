/*
 * List row built on the download row: it records its position and lines the indicator view up with
 * the icon's left padding as soon as it is built. Subclasses change the gap right of the icon by
 * overriding getIconSpacing, which getIconPaddingRight forwards to.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.priravan.market.model.AppInfo;

import java.util.List;

/**
 * App row of the banner list. Subclasses choose the gap right of the icon (getIconSpacing) and
 * where the indicator sits beside it (adjustIconMargin).
 */
public class AppListItem extends AppDownloadItem {

    public AppListItem(MarketActivity host, ItemListAdapter adapter, AppInfo info, int position,
            int launchFrom, List batchedIds) {
        super(host, adapter, info, launchFrom, batchedIds);
        setIndex(position);
        adjustIconMargin(getIconPaddingLeft());
    }

    /**
     * Puts the indicator's left edge at marginLeft, the icon's left margin.
     */
    protected void adjustIconMargin(int marginLeft) {
        View indicator = getIndicatorView();
        if (indicator != null && indicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
            params.leftMargin = marginLeft;
            // Setting the params again makes the view lay itself out with the new margin; a view
            // without RelativeLayout params is left as it was.
            indicator.setLayoutParams(params);
        }
    }

    /**
     * Gap right of the icon.
     */
    protected int getIconSpacing() {
        // Calls super explicitly: getIconPaddingRight here forwards to this method, so calling it
        // without super would recurse forever.
        return super.getIconPaddingRight();
    }

    @Override
    public int getIconPaddingRight() {
        return getIconSpacing();
    }
}
