/*
 * Splits installed apps into a phone group and an SD-card group by the FLAG_EXTERNAL_STORAGE bit
 * of their ApplicationInfo. It does not call classify, and each entry must be an InstalledAppInfo
 * for the cast. The phone group, when non-empty, always comes before the SD group, and empty
 * groups are left out.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.priravan.market.model.InstalledAppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 根据安装位置分组
 */
public class InstallSourceGrouper extends AppGrouper {

	public InstallSourceGrouper(int type, List apps, Context context) {
		super(type, apps, context);
	}

	@Override
	public List group() {
		SortableItemList phoneGroup = new SortableItemList(), sdGroup = new SortableItemList();
		phoneGroup.setName(context.getString(R.string.group_name_install_phone));
		sdGroup.setName(context.getString(R.string.group_name_install_sd));
		List copy = new ArrayList(apps);
		for (Iterator i = copy.iterator(); i.hasNext();) {
			InstalledAppInfo info = (InstalledAppInfo) i.next();
			// An entry with no ApplicationInfo is counted as on the phone.
			if (info.getApplicationInfo() != null
					&& (info.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				
				// The inherited NameComparator casts to SortAppInfo, so entries must be
				// SortAppInfo instances as well.
				int insertPos = Collections.binarySearch(sdGroup.getItems(),
						info, infoComparator());
				sdGroup.insertItem(info, insertPos);
			} else {
				int insertPos = Collections.binarySearch(phoneGroup.getItems(),
						info, infoComparator());
				phoneGroup.insertItem(info, insertPos);
			}

		}
		if (phoneGroup != null && phoneGroup.getSize() > 0)
			groups.add(phoneGroup);
		if (sdGroup != null && sdGroup.getSize() > 0)
			groups.add(sdGroup);

		return groups;
	}

}
