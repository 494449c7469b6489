/*
 * Builds one list row showing a permission's icon, title and description, inflated once in the
 * constructor; the setters update the bound views and getView returns the row.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.azyx.R;

public class PermissionInfoView {
    private MarketActivity host;
    private View root;

    private ImageView icon;
    private TextView title;
    private TextView info;


    public PermissionInfoView(MarketActivity host) {
        this.host = host;
        bindViews();
    }

    public void setIcon(Drawable image) {
        // Null arguments are ignored here and in the other two setters, leaving the previous
        // content in place.
        if (image != null) {
            this.icon.setImageDrawable(image);
        }
    }

    public void setTitle(CharSequence text, int color) {
        if (text != null) {
            // The color is applied only together with non-null text.
            this.title.setTextColor(color);
            this.title.setText(text);
        }
    }

    public void setInfo(CharSequence text) {
        if (text != null) {
            this.info.setText(text);
        }
    }

    private void bindViews() {
        View v = host.inflate(R.layout.permission_info_content);
        if (v != null) {
            // AbsListView params give the row full width and a fixed height taken from
            // detail_permission_item_height, for use as an item inside a list.
            v.setLayoutParams(
                    new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT,
                            host.getDimensionPixel(R.dimen.detail_permission_item_height)
                    )
            );

            this.icon = (ImageView) v.findViewById(R.id.img_permission_icon);
            this.title = (TextView) v.findViewById(R.id.txt_permission_title);
            this.info = (TextView) v.findViewById(R.id.txt_permission_info);

            root = v;
        } else {
            // Fallback so callers always get a non-null view
            root = new View(this.host);
        }
    }

    public View getView() {
        // Returns the same instance on every call.
        return root;
    }
}
