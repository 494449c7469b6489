/*
 * Download row for an area list page that drives one shared bottom button stored on the
 * AreaListWebPageActivity instead of a control of its own. The first holder to build its op view
 * creates that TextView inside a RelativeLayout. After that, every holder's applyStateView writes
 * its label and enabled state into that same button. Icon padding and row height come from
 * area-list dimension resources.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AreaListWebPageActivity;
import com.azyx.R;
import android.view.Gravity;

public class AreaListItemHolder extends AppDownloadItem {
    final AreaListWebPageActivity activity;

    public AreaListItemHolder(AreaListWebPageActivity areaListActivity, MarketActivity activity, ItemListAdapter adapter, AppInfo info) {
        super(activity, adapter, info);
        this.activity = areaListActivity;
    }

    @Override
    protected View createDivider() {
        return null;
    }

    @Override
    public View createOpView() {
        // Holders built after the shared button exists return null here. Only one op view is ever
        // built, and its clicks go to the holder that built it.
        RelativeLayout relativeLayout = null;
        // only the first holder builds the shared bottom button
        if (AreaListWebPageActivity.getBottomTextView(this.activity) == null) {
            relativeLayout = new RelativeLayout(getContext());
            // The wrapper wraps its content in width and fills its parent in height, so the button
            // can be centred vertically inside it.
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The TextView uses the host as its context and is stored on the activity, where
            // applyStateView later looks it up.
            AreaListWebPageActivity.setBottomTextView(this.activity, new TextView(getHost()));
            AreaListWebPageActivity.getBottomTextView(this.activity).setTextColor(-1);
            // The text color -1 above is opaque white.
            AreaListWebPageActivity.getBottomTextView(this.activity).setGravity(Gravity.CENTER);
            AreaListWebPageActivity.getBottomTextView(this.activity).setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.ic_btn_download));
            // Full width and 35dp tall.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getHost().dip2px(35.0f));
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(AreaListWebPageActivity.getBottomTextView(this.activity), param);
            // The click listener goes on the wrapper, not on the TextView, and it is this holder.
            relativeLayout.setOnClickListener(this);
        }
        return relativeLayout;
    }

    @Override
    public int getIconPaddingTop() {
        // Both sizes are read from dimension resources through the host on every call.
        return getHost().getDimensionPixel(R.dimen.area_list_item_icon_top_margin);
    }

    @Override
    public int getItemHeight() {
        return getHost().getDimensionPixel(R.dimen.area_list_bottom_holder_height);
    }

    @Override
    protected void applyStateView(int state, boolean isStateTypeChangedOrDownloadProgressChanged, float progress) {
        // Each case writes to the activity's shared bottom TextView. Cases guarded by
        // isStateTypeChangedOrDownloadProgressChanged relabel only when that flag is true, while
        // states 1, 5 and 6 relabel every time. States 3, 7, 9 and 10 disable the button; every
        // other known state enables it.
        switch (state) {
            case 0:
                if (isStateTypeChangedOrDownloadProgressChanged) {
                    AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(true);
                    AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.download));
                    break;
                }
                // With the flag false the label is left as it is, but the state still reaches the
                // lastState assignment below.
                break;
            case 1:
                AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(true);
                // Progress is a fraction. For example, 0.425 gives (int) 42.5 = 42 and the label
                // "42%". The cast truncates, so 0.999 still shows "99%".
                AreaListWebPageActivity.getBottomTextView(this.activity).setText(((int) (100.0f * progress)) + "%");
                break;
            case 2:
                if (isStateTypeChangedOrDownloadProgressChanged) {
                    AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(true);
                    AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.install));
                    break;
                }
                break;
            case 3:
                if (isStateTypeChangedOrDownloadProgressChanged) {
                    AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(false);
                    AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.installing));
                    break;
                }
                break;
            case 4:
                if (isStateTypeChangedOrDownloadProgressChanged) {
                    AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(true);
                    AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.open));
                    break;
                }
                break;
            case 5:
                AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(true);
                AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.update));
                break;
            case 6:
                AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(true);
                AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.resume));
                break;
            case 7:
                if (isStateTypeChangedOrDownloadProgressChanged) {
                    AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(false);
                    AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.waiting));
                    break;
                }
                break;
            case 8:
                if (isStateTypeChangedOrDownloadProgressChanged) {
                    AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(true);
                    AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.retry));
                    break;
                }
                break;
            case 9:
                if (isStateTypeChangedOrDownloadProgressChanged) {
                    AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(false);
                    AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.wait_to_check));
                    break;
                }
                break;
            case 10:
                if (isStateTypeChangedOrDownloadProgressChanged) {
                    AreaListWebPageActivity.getBottomTextView(this.activity).setEnabled(false);
                    AreaListWebPageActivity.getBottomTextView(this.activity).setText(getHost().getString(R.string.checking));
                    break;
                }
                break;
            default:
                // An unknown state resets state to -1, is logged, and returns before lastState is
                // assigned, so lastState keeps the previous known value.
                this.state = -1;
                Logger.error("Undefined state " + state);
                return;
        }
        // Reached for every known state, including guarded cases whose flag was false.
        this.lastState = state;
    }
}
