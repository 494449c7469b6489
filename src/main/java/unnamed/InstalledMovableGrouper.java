/*
 * Sorts only movable installed apps into a phone group and an SD-card group by the
 * FLAG_EXTERNAL_STORAGE bit; entries whose isCanMove() is false are left out of the result. Each
 * group is ordered most recently updated first through InstalledTimeComparator, and the phone
 * group, when non-empty, comes before the SD group. classify is not called, so install states are
 * not touched.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.priravan.market.model.InstalledAppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 可移动的应用按安装位置分组
 */
public class InstalledMovableGrouper extends AppGrouper {

	public InstalledMovableGrouper(int type, List apps, Context context) {
		super(type, apps, context);
	}

	@Override
	public List group() {
		SortableItemList phoneGroup = new SortableItemList(), sdGroup = new SortableItemList();
		phoneGroup.setName(context.getString(R.string.local_install_section_phone));
		sdGroup.setName(context.getString(R.string.local_install_section_sd));
		SortableItemList nonMoveGroup = new SortableItemList();
		nonMoveGroup.setName(context.getString(R.string.group_name_non_move));
		List copy = new ArrayList(apps);
		for (Iterator i = copy.iterator(); i.hasNext();) {
			InstalledAppInfo info = (InstalledAppInfo) i.next();
			if (info.isCanMove()) {
				// A movable entry with a null ApplicationInfo goes to the phone group.
				if (info.getApplicationInfo() != null
						&& (info.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
					int insertPos = Collections.binarySearch(
							sdGroup.getItems(), info, infoComparator());
					sdGroup.insertItem(info, insertPos);
				} else {
					int insertPos = Collections.binarySearch(
							phoneGroup.getItems(), info, infoComparator());
					phoneGroup.insertItem(info, insertPos);
				}
			}
		}
		if (phoneGroup != null && phoneGroup.getSize() > 0)
			groups.add(phoneGroup);
		if (sdGroup != null && sdGroup.getSize() > 0)
			groups.add(sdGroup);
		return groups;
	}

	@Override
	protected Comparator infoComparator() {
		// Replaces the name order, so the binary searches above run on update time.
		return new InstalledTimeComparator(this);
	}
}
