/*
 * Collapses raw AppPermissionInfo entries into one entry per group, split into danger groups (type
 * above zero) and normal groups, optionally adds an ad or no-ad entry, and shows the result in a
 * MarketListView. The items list is shared with PermissionAdapter, which reads it directly, so
 * bindPermissions fills it before the adapter is attached. The list view is then given an explicit
 * height that covers every row.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.priravan.market.model.AppPermissionInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionListBuilder {

    MarketActivity context;
    private MarketListView listView;
    /**
     * Shared with PermissionAdapter; bindPermissions only appends, so a second call adds to the
     * entries already there.
     */
    List items;

    public PermissionListBuilder(MarketActivity context) {
        this.context = context;
        items = new ArrayList();
        listView = new MarketListView(context);
        listView.setVerticalFadingEdgeEnabled(false);
    }

    public View getView() {
        return listView;
    }

    // 绑定权限数据函数
    public void bindPermissions(ConfigBase info, List permissions) {
        // 判断权限列表是否为空
        if (permissions == null || permissions.size() == 0)
            return;

        // 危险权限与一般权限分别建立哈希表
        Map dangerGroups = new HashMap();
        Map normalGroups = new HashMap();

        // 按权限组合并描述
        for (int i = 0, size = permissions.size(); i < size; i++) {
            AppPermissionInfo permission = (AppPermissionInfo) permissions
                    .get(i);
            // A type above zero goes to the danger map; zero and negative types go to the normal
            // map.
            if (permission.getType() > 0) {
                if (dangerGroups.containsKey(permission.getGroup())) {
                    AppPermissionInfo p = (AppPermissionInfo) dangerGroups
                            .get(permission.getGroup());
                    // Joins the descriptions of one group with commas: "A" and then "B" in group G
                    // give "A,B". The first entry's type is kept.
                    p.setDescription(p.getDescription() + ","
                            + permission.getDescription());
                } else {
                    // A new merged entry is built instead of altering the input, so the caller's
                    // entries stay unchanged. Its id holds the drawable for the row icon.
                    AppPermissionInfo p = new AppPermissionInfo();
                    p.setDescription(permission.getDescription());
                    p.setGroup(permission.getGroup());
                    p.setType(permission.getType());
                    p.setId(R.drawable.ic_key_permission_yellow);
                    dangerGroups.put(permission.getGroup(), p);
                }
            } else {
                if (normalGroups.containsKey(permission.getGroup())) {
                    AppPermissionInfo p = (AppPermissionInfo) normalGroups
                            .get(permission.getGroup());
                    p.setDescription(p.getDescription() + ","
                            + permission.getDescription());
                } else {
                    AppPermissionInfo p = new AppPermissionInfo();
                    p.setDescription(permission.getDescription());
                    p.setGroup(permission.getGroup());
                    p.setType(permission.getType());
                    p.setId(R.drawable.ic_key_permission_green);
                    normalGroups.put(permission.getGroup(), p);
                }
            }
        }

        // Danger groups come before normal ones. The order within each follows HashMap iteration,
        // which is not defined.
        items.addAll(dangerGroups.values());
        items.addAll(normalGroups.values());

        // 添加是否有广告属性
        if (info != null && info.getLevel() != 0) {
            // Only added when some ad flag is set. isEnabled chooses the text and icon.
            AppPermissionInfo permission = new AppPermissionInfo();
            if (info.isEnabled()) {
                permission.setType(-1);
                permission.setGroup(context.getThemeString(R.string.app_ad_title));
                permission.setDescription(context.getThemeString(R.string.app_ad_content));
                permission.setId(R.drawable.ic_key_permission_red);
            } else {
                permission.setType(-2);
                permission.setGroup(context.getThemeString(R.string.app_no_ad_title));
                permission.setDescription(context.getThemeString(R.string.app_no_ad_content));
                permission.setId(R.drawable.ic_key_permission_blue);
            }

            // Bit 1 puts the entry first and is checked before bit 2, which appends it last. So
            // level 3 goes first, and a level such as 4 builds the entry but never adds it.
            if ((info.getLevel() & 1) != 0) {
                items.add(0, permission);
            } else if ((info.getLevel() & 2) != 0) {
                items.add(permission);
            }
        }

        PermissionAdapter adapter = new PermissionAdapter(this);
        listView.setAdapter(adapter);

        // The height is the row count times the item height plus the divider: 4 rows at 40 px with
        // a 1 px divider give 4 * 41 = 164 px.
        int height = items.size()
                * (context
                        .getDimensionPixel(R.dimen.detail_permission_item_height) + listView
                        .getDividerHeight());

        listView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height));
    }
}
