/*
 * Splits a list of app entries into named, prioritised SortableItemList groups for display.
 * Subclasses implement group() with their own logic, calling classify to set an entry's install
 * state and fill the six status lists, addToGroup to file it in a bucket found by name in groups,
 * or both. Entries are placed at the position Collections.binarySearch reports, so each list must
 * already be sorted by the comparator used for that search. Subclasses change the order inside
 * groups by overriding infoComparator, and the order of the groups by overriding groupComparator.
 */
package unnamed;

import android.content.Context;

import com.priravan.market.app.MarketApplication;
import com.priravan.market.control.AppManager;
import com.priravan.market.model.SortAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class AppGrouper {
	/**
	 * Input entries; subclasses iterate over a copy of this list rather than the list itself.
	 */
	protected List apps;
	/**
	 * Result list: addToGroup appends new groups here and group() returns it, so each call to
	 * group() on one instance adds to the same list.
	 */
	protected List groups;
	protected int type;
	protected Context context;
	protected AppManager appManager;
	/**
	 * Status lists filled by classify; they start with no name or priority, which
	 * UpdateStatusGrouper sets before returning them as result groups.
	 */
	protected SortableItemList installedGroup;
	protected SortableItemList uninstalledGroup;
	protected SortableItemList damagedGroup;
	protected SortableItemList newVersionGroup;
	protected SortableItemList oldVersionGroup;
	protected SortableItemList sameGroup;
	/**
	 * Download-directory prefix; when a duplicate is found, an entry whose icon URL starts with it
	 * is treated as the local copy in addToSameGroup.
	 */
	private String ownerPrefix;
	/**
	 * Static, so it applies to every grouper at once; when true, classify and addToSameGroup mark
	 * duplicate and damaged entries as selected.
	 */
	public static boolean markDamaged = true;

	public AppGrouper(int type, List apps, Context context) {
		this.apps = apps;
		this.groups = new ArrayList();
		this.type = type;
		// A null context falls back to the application context, so AppManager and the later
		// getString calls still get one.
		this.context = context != null ? context : MarketApplication
				.getInstance().getApplicationContext();
		appManager = AppManager.getInstance(this.context);
		installedGroup = new SortableItemList();
		uninstalledGroup = new SortableItemList();
		damagedGroup = new SortableItemList();
		newVersionGroup = new SortableItemList();
		oldVersionGroup = new SortableItemList();
		sameGroup = new SortableItemList();
		ownerPrefix = AppStorage.getDownloadDirectory(this.context);
	}

	public abstract List group();

	/**
	 * 按安装状态将应用归入对应分组，并设置其状态
	 * @param info
	 */
	public void classify(SortAppInfo info) {
		InstallState installState = null;
		// Entries for which isFree() returns true go straight to the damaged list through addItem,
		// with no search and no version check.
		if (info.isFree()) {
			  damagedGroup.addItem(info);
			  installState = InstallState.damaged;
		} else {
			// A null code is treated as the package not being installed, which sends the entry to
			// the uninstalled list.
			Integer installedVersionCode = appManager.getVersionCode(info
					.getPackageName());
			if (installedVersionCode != null) {
				// Example: installed code 5 against entry code 7 gives newVersion; 9 against 7
				// gives oldVersion; equal codes give installed.
				if (installedVersionCode < info.getVersionCode()) {
					int insertPos = Collections.binarySearch(
							newVersionGroup.getItems(), info,
							packageVersionComparator());
					// A negative result means no entry with this package and version is listed
					// yet; the raw value, the binarySearch encoding -(insertion point) - 1, is
					// passed to insertItem unchanged.
					if (insertPos < 0) {
						newVersionGroup.insertItem(info, insertPos);
						installState = InstallState.newVersion;
					} else {
						// A match means the same package and version is already listed;
						// addToSameGroup decides which copy stays, and a false return gives this
						// entry the same state.
						if (addToSameGroup(newVersionGroup, insertPos, info,
								GroupType.Type_newVersion)) {
							installState = InstallState.newVersion;
						} else {
							installState = InstallState.same;
						}
					}
				} else if (installedVersionCode > info.getVersionCode()) {
					int insertPos = Collections.binarySearch(
							oldVersionGroup.getItems(), info,
							packageVersionComparator());
					if (insertPos < 0) {
						oldVersionGroup.insertItem(info, insertPos);
						installState = InstallState.oldVersion;
					} else {
						if (addToSameGroup(oldVersionGroup, insertPos, info,
								GroupType.Type_oldVersion)) {
							installState = InstallState.oldVersion;
						} else {
							installState = InstallState.same;
						}
					}
				} else {
					int insertPos = Collections.binarySearch(
							installedGroup.getItems(), info,
							packageVersionComparator());
					if (insertPos < 0) {
						installedGroup.insertItem(info, insertPos);
						installState = InstallState.installed;
					} else {
						if (addToSameGroup(installedGroup, insertPos, info,
								GroupType.Type_installed)) {
							installState = InstallState.installed;
						} else {
							installState = InstallState.same;
						}
					}
				}
			} else {
				int insertPos = Collections.binarySearch(
						uninstalledGroup.getItems(), info,
						packageVersionComparator());
				if (insertPos < 0) {
					uninstalledGroup.insertItem(info, insertPos);
					installState = InstallState.uninstalled;
				} else {
					if (addToSameGroup(uninstalledGroup, insertPos, info,
							GroupType.Type_uninstalled)) {
						installState = InstallState.uninstalled;
					} else {
						installState = InstallState.same;
					}
				}
			}
		}
		// Every branch above assigns installState, so it is non-null here, which the switch below
		// depends on.
		info.setAppState(installState);
		//以下是设置是否選中
		if (markDamaged) {
			// Duplicates and damaged entries are pre-selected; other states keep whatever
			// selection they already had.
			switch (installState) {
			case same:
			case damaged:
				info.setSelected(true);
				break;
			default:
				break;
			}
		}
	}

	/*
	 * put the info to sameGroup when appInfo has same packageName and version
	 */
	private boolean addToSameGroup(SortableItemList owner, int position,
			SortAppInfo info, GroupType groupType) {
		boolean containedSameOwner = false;
		// For a local copy, the new entry takes the existing entry's slot in owner, and the entry
		// setItemAt returns is marked same and moved to sameGroup; otherwise the new entry itself
		// goes to sameGroup.
		if (info.getIconUrl().startsWith(ownerPrefix)) {
			SortAppInfo tmpInfo = (SortAppInfo) owner.setItemAt(position, info);
			tmpInfo.setAppState(InstallState.same);
			if (markDamaged) {
				// Every GroupType that classify passes here is listed, so with markDamaged set the
				// moved entry is always selected.
				switch (groupType) {
				case Type_newVersion:
				case Type_uninstalled:
				case Type_installed:
				case Type_oldVersion:
					tmpInfo.setSelected(true);
					
				}
			}
			// sameGroup is searched with the same package-then-version comparator as the status
			// lists.
			int insertPos = Collections.binarySearch(sameGroup.getItems(),
					tmpInfo, packageVersionComparator());
			sameGroup.insertItem(tmpInfo, insertPos);
			containedSameOwner = true;
		} else {
			int insertPos = Collections.binarySearch(sameGroup.getItems(),
					info, packageVersionComparator());
			sameGroup.insertItem(info, insertPos);
			containedSameOwner = false;
		}
		// true tells classify the new entry kept its place in the status list; false means it
		// became the duplicate.
		return containedSameOwner;
	}

	/**
	 * A new comparator on each call: package name ignoring case, then higher version first.
	 */
	private Comparator packageVersionComparator() {
		return new PackageVersionComparator(this);
	}

	protected void addToGroup(SortAppInfo item, String name) {
		addToGroup(item, name, 0);
	}

	/**
	 * Priority is applied only when the group is created, so later calls with another priority for
	 * the same name leave it unchanged.
	 */
	protected void addToGroup(SortAppInfo item, String name, int priority) {
		SortableItemList group = findGroup(name);

		if (group == null) {
			SortableItemList newGroup = new SortableItemList();
			newGroup.setName(name);
			newGroup.setPriority(priority);
			// On a fresh, empty list the search returns -1, the encoding for insertion point 0.
			int insertPos = Collections.binarySearch(newGroup.getItems(), item,
					infoComparator());
			newGroup.insertItem(item, insertPos);
			groups.add(newGroup);
		} else {
			int insertPos = Collections.binarySearch(group.getItems(), item,
					infoComparator());
			group.insertItem(item, insertPos);
		}
	}

	/**
	 * Linear, case-sensitive match on name; null when no group has that name, which tells
	 * addToGroup to create one.
	 */
	private SortableItemList findGroup(String name) {
		for (Iterator i = groups.iterator(); i.hasNext();) {
			SortableItemList group = (SortableItemList) i.next();
			if (group.getName().equals(name)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Sets the order inside each group; subclasses override it, so the searches in addToGroup
	 * follow the subclass order.
	 */
	protected Comparator infoComparator() {
		return new NameComparator(this);
	}

	/**
	 * Sets the order of the groups themselves; by default lower priority comes first.
	 */
	protected Comparator groupComparator() {
		return new GroupOrderComparator(this);
	}

}
