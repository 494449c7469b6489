/*
 * Builds one row of an area list from an inflated layout and offers four text setters for title,
 * content, view count and time. The views are looked up once in the constructor, so the setters
 * can be called right after construction, and getItemView hands the inflated root to the host
 * list.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AreaItemInfo;
import com.azyx.R;

public class AreaListItem extends ItemHolderBase implements ItemHost {

    private RelativeLayout root;
    private TextView titleView;
    private TextView contentView;
    private TextView browseCountView;
    private TextView timeView;

    public AreaListItem(MarketActivity activity, AreaItemInfo data) {
        super(activity, data);
        initViews();
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setBrowseCount(String browseCount) {
        // Puts the host's localized view label directly before the count, with no separator added
        // here; for example, "12" shows as the label text followed by 12.
        browseCountView.setText(getHost().getString(R.string.view_label) + browseCount);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    private void initViews() {
        root = (RelativeLayout) inflate2(R.layout.area_list_item);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        contentView = (TextView) root.findViewById(R.id.tv_content);
        browseCountView = (TextView) root.findViewById(R.id.tv_browse_count);
        timeView = (TextView) root.findViewById(R.id.tv_time);

        // End ellipsis on the content text is applied only from API 14 upward; older versions skip
        // this call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public View getItemView() {

        return getRoot();
    }

    /**
     * This row has nothing to load or release, so showing and hiding do nothing.
     */
    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    public RelativeLayout getRoot() {
        return root;
    }

}
