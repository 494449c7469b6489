/*
 * Feeds a PermissionListBuilder's grouped permission entries to its list view. It reads
 * owner.items on every call, so it shows whatever the builder holds at that moment.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priravan.market.model.AppPermissionInfo;
import com.azyx.R;

class PermissionAdapter extends BaseAdapter {

    final PermissionListBuilder owner;

    public int getCount() {
        return owner.items.size();
    }

    public Object getItem(int position) {
        return owner.items.get(position);
    }

    public long getItemId(int position) {
        // The position is the id, so ids follow list order rather than the entry itself.
        return position;
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        // A recycled view is reused only if its tag holds a PermissionInfoView, which new rows
        // store on themselves.
        PermissionInfoView view;

        // 构造Item View
        if (contentView == null || !(contentView.getTag() instanceof PermissionInfoView)) {
            view = new PermissionInfoView(owner.context);
            view.getView().setTag(view);
        } else {
            view = (PermissionInfoView) contentView.getTag();
        }

        // 设置Item View属性
        AppPermissionInfo permission = (AppPermissionInfo) owner.items.get(position);
        // The type picks the title color: -2 is the no-ad entry, -1 the ad entry and 0 a normal
        // group; any other value, including positive danger types, gets the danger color.
        switch (permission.getType()) {
        case -2:
            view.setTitle(permission.getGroup(), owner.context.getThemeColor(R.color.detail_permissioln_no_ad_title));
            break;
        case -1:
            view.setTitle(permission.getGroup(), owner.context.getThemeColor(R.color.detail_permissioln_ad_title));
            break;
        case 0:
            view.setTitle(permission.getGroup(), owner.context.getThemeColor(R.color.detail_permissioln_normal_title));
            break;
        default:
            view.setTitle(permission.getGroup(), owner.context.getThemeColor(R.color.detail_permissioln_danger_title));
            break;
        }
        view.setInfo(permission.getDescription());
        // The entry's id holds a drawable resource chosen by the builder, not a permission id.
        view.setIcon(owner.context.getThemeDrawable(permission.getId()));

        return view.getView();
    }

    PermissionAdapter(PermissionListBuilder permissionlistbuilder) {
        super();
        owner = permissionlistbuilder;
    }
}
