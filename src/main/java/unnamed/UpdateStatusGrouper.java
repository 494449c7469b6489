/*
 * Returns the six install-status lists that classify fills as the result groups. group() names and
 * prioritises each list, classifies every entry, then appends only the non-empty lists in a fixed
 * order: same, damaged, old version, installed, new version, uninstalled.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.model.SortAppInfo;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 按app更新状态分类
 */
public class UpdateStatusGrouper extends AppGrouper {
	/**
	 * The codes rise in the same order the lists are appended, so the result is in ascending
	 * priority without a sort.
	 */
	private final int codeSame = 1, codeDamaged = 2, codeOldVersion = 3,
			codeInstalled = 4, codeNewVersion = 5, codeUninstalled = 6;

	public UpdateStatusGrouper(int type, List apps, Context context) {
		super(type, apps, context);
	}

	@Override
	public List group() {
		installedGroup.setName(context.getString(R.string.installed));
		installedGroup.setPriority(codeInstalled);
		uninstalledGroup.setName(context.getString(R.string.uninstalled));
		uninstalledGroup.setPriority(codeUninstalled);
		damagedGroup.setName(context.getString(R.string.damage));
		damagedGroup.setPriority(codeDamaged);
		newVersionGroup.setName(context.getString(R.string.new_version));
		newVersionGroup.setPriority(codeNewVersion);
		oldVersionGroup.setName(context.getString(R.string.old_version));
		oldVersionGroup.setPriority(codeOldVersion);
		sameGroup.setName(context.getString(R.string.same));
		sameGroup.setPriority(codeSame);
		List copy = new ArrayList(apps);
		for (Iterator i = copy.iterator(); i.hasNext();) {
			SortAppInfo info = (SortAppInfo) i.next();
			classify(info);
		}
		// Apart from the damaged list, which keeps the order addItem gives it, each list arrives
		// in package-then-version order from classify.
		if (sameGroup.getSize() > 0)
			groups.add(sameGroup);
		if (damagedGroup.getSize() > 0)
			groups.add(damagedGroup);
		if (oldVersionGroup.getSize() > 0)
			groups.add(oldVersionGroup);
		if (installedGroup.getSize() > 0)
			groups.add(installedGroup);
		if (newVersionGroup.getSize() > 0)
			groups.add(newVersionGroup);
		if (uninstalledGroup.getSize() > 0)
			groups.add(uninstalledGroup);
		return groups;
	}
}
