/*
 * The expanded row is tracked by its package name, version name and icon URL, and the three must
 * all match for a row to count as selected. Expanding a row stores these and collapses the other
 * rows in getItemViews, and each rebind re-expands only the matching row. Group headers show the
 * group name, child count and summed file size. Option 0 asks for confirmation through
 * UninstallClickListener2, and option 1 installs at once.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.LocalApkInfo;
import com.priravan.market.ui.LocalPackageActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list of local APK entries grouped into SortableItemList sections. It also handles row clicks,
 * check toggles, expand/collapse and each row's option actions.
 */
public class InstalledAppAdapter extends AbstractAppListAdapter implements OnOpClickListener, ExpandListener,
		LocalApkItemListener {

	// package name, version name and key of the currently expanded item
	private String selectedPackageName;

	private String selectedVersionName;

	private String selectedUpdateKey;

	private MarketActivity activity;

	private boolean needsRefresh = false;

	public InstalledAppAdapter(MarketActivity activity, List dataList, ListView preInit) {
		super(activity, dataList, preInit);
		this.activity = activity;
		// Marks the list as having no more items to load.
		setHasMore(false);
	}

	/**
	 * The flag is cleared after the refresh request, so repeated calls refresh once.
	 */
	public void refreshIfNeeded() {
		if (needsRefresh) {
			getContext().refreshAdapterViewSafe(this);
			needsRefresh = false;
		}
	}

	@Override
	public SectionHeaderItem createSectionHeader() {
		SectionHeaderItem holder = new SectionHeaderItem(getContext(), new SortableItemList());
		holder.setCountVisible(false);
		return holder;
	}

	@Override
	public int getChildCount(int groupPosition) {
		return (getGroups() != null && groupPosition > -1 && getGroups().size() > groupPosition) ? ((SortableItemList) getGroups()
				.get(groupPosition)).getCount() : 0;
	}

	@Override
	public Object getChild(int listPosition, int groupPosition, int childPosition) {
		return getGroups() != null ? ((SortableItemList) getGroups().get(groupPosition)).getItemUnchecked(childPosition) : null;
	}

	@Override
	protected int computeGroupHeight(List groups, int pinLevel, int listPosition) {
		// The groups come from setGroups; this list does not page.
		return 0;
	}

	@Override
	protected ItemHost getGroupView(int listPosition, int groupPosition, ItemHost convertView) {
		SectionHeaderItem holder = null;
		if (convertView instanceof SectionHeaderItem) {
			holder = (SectionHeaderItem) convertView;
		} else {
			holder = new SectionHeaderItem(activity, getGroups().get(groupPosition));
		}
		String name = ((SortableItemList) getGroups().get(groupPosition)).getName()
				+ getContext().getThemeString(R.string.section_count_text, getChildCount(groupPosition),
						SizeFormatter.formatSize(getSectionSize(groupPosition)));
		holder.setName(name);
		return holder;
	}

	@Override
	protected CharSequence getSectionTitle(int groupPosition) {
		return ((SortableItemList) getGroups().get(groupPosition)).getName()
				+ getContext().getThemeString(R.string.section_count_text, getChildCount(groupPosition),
						SizeFormatter.formatSize(getSectionSize(groupPosition)));
	}

	/**
	 * Sums getFileSize over a copy of the group's items, for example 1000 and 2048 bytes give
	 * 3048. Returns 0 for an invalid position.
	 */
	private long getSectionSize(int groupPosition) {
		long size = 0;
		if (getGroups() != null && groupPosition > -1 && getGroups().size() > groupPosition) {
			ArrayList<LocalApkInfo> list = new ArrayList(((SortableItemList) getGroups().get(groupPosition)).getItems());
			for (LocalApkInfo item : list) {
				size = (size + item.getFileSize());
			}
		}
		return size;
	}

	@Override
	protected ItemHost getChildView(int listPosition, int groupPosition, int childPosition, ItemHost convertView) {
		long start = System.currentTimeMillis();
		LocalApkItem holder = null;
		LocalApkInfo item = null;
		Object o = getChild(listPosition, groupPosition, childPosition);
		if (o instanceof LocalApkInfo) {
			item = (LocalApkInfo) o;
		} else {
			return null;
		}
		if (convertView instanceof LocalApkItem) {
			holder = (LocalApkItem) convertView;
			holder.setData(item);
		} else {
			holder = new LocalApkItem(getContext(), this, item);
			holder.setListener(this);
		}
		holder.setIndex(listPosition);
		holder.refreshAccount();
		bindAppHolder(listPosition, holder, item);

		Logger.info("=== AppInstalledAdapter getHolder position:" + listPosition + " costTime:"
				+ (System.currentTimeMillis() - start));
		return holder;
	}

	private void bindAppHolder(int listPosition, LocalApkItem holder, LocalApkInfo item) {

		// A row expands only when all three fields match the remembered selection; any other row
		// is collapsed, so recycled holders drop another item's expanded state.
		if (selectedPackageName != null && item.getPackageName().equals(selectedPackageName)
				&& selectedVersionName != null && item.getVersionName().equals(selectedVersionName)
				&& selectedUpdateKey != null && item.getIconUrl().equals(selectedUpdateKey)) {
			holder.expand(false);
		} else {
			holder.collapse(false);
		}
		String name = item.getAppName();
		if (name != null) {
			name = name.trim();
		}
		holder.setTitle8(name);
		// Check state 2 means selected and 1 unselected, the same values onOpClick uses.
		holder.setCheckState(item.isSelected() ? 2 : 1);
		String versionName = getContext().getThemeString(R.string.version)
				+ (TextUtils.isEmpty(item.getVersionName()) ? getContext().getString(R.string.unknown) : item
						.getVersionName());
		long size = item.getFileSize();
		// A file size of -1 shows the calculating-size text instead of a number.
		holder.setLeftInfo(size == -1 ? getContext().getThemeString(R.string.calculating_size) : SizeFormatter
				.formatSize(size));
		holder.setCenterInfo4(versionName);

		AppManager appm = AppManager.getInstance(activity);
		boolean installed = appm.hasVersion(item.getPackageName(), item.getVersionCode(), true);

		boolean free = item.isFree();
		// Right info is set only inside LocalPackageActivity, and sort mode 3 hides it.
		if (activity instanceof LocalPackageActivity) {
			if (((LocalPackageActivity) activity).getSortMode() == 3) {
				holder.setRightInfoVisibility(View.INVISIBLE);
			} else {
				holder.setRightInfoVisibility(View.VISIBLE);
				String info = item.getStateText();
				holder.setRightInfo(StringUtils.highlight(info, getContext().getThemeColor(R.color.item_delta_text), 0,
						info.length()));
			}
		}
		holder.clearIcons();
		holder.setExpandListener(this);
		holder.setOptionListener(this);
		holder.setListener(this);
		// The flag is true only when the item is neither free nor installed at its version code.
		holder.onItemChanged(1, !free && !installed);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (view != null) {
			Object tag = view.getTag();
			if (tag instanceof LocalApkItem) {
				((LocalApkItem) tag).setExpanded(true);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// The long click is consumed unless the tag is something other than an LocalApkItem. A
		// null view also returns true.
		if (view != null) {
			Object tag = view.getTag();
			if (tag instanceof LocalApkItem) {
				((LocalApkItem) tag).setExpanded(true);
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	protected boolean isChildSelectable(int groupPosition) {
		return true;
	}

	@Override
	public boolean isSectionHeaderEnabled() {
		return false;
	}

	@Override
	public void onOpClick(AppItemBase holder) {
		if (holder instanceof LocalApkItem) {
			LocalApkItem h = (LocalApkItem) holder;
			// Flips selection on the data, updates the check box silently, then lets
			// LocalPackageActivity resync its selection.
			boolean isChecked = !((LocalApkInfo) h.getData()).isSelected();
			((LocalApkInfo) h.getData()).setSelected(isChecked);
			h.setCheckStateSilently(isChecked ? 2 : 1);

			if (activity instanceof LocalPackageActivity) {
				((LocalPackageActivity) activity).syncSelection();
			}
		}
	}

	@Override
	public void onExpand(BaseListItem holder) {
		if (holder instanceof LocalApkItem) {

			// Scrolling is asked with the previous selection's package name, before the new one is
			// stored.
			holder.scrollToShow(selectedPackageName);

			selectedPackageName = ((LocalApkInfo) ((LocalApkItem) holder).getData()).getPackageName();
			selectedVersionName = ((LocalApkInfo) ((LocalApkItem) holder).getData()).getVersionName();

			selectedUpdateKey = ((LocalApkInfo) ((LocalApkItem) holder).getData()).getIconUrl();
			List items = getItemViews();
			// Rows not in getItemViews are collapsed on their next bindAppHolder, since they no
			// longer match.
			for (Object item : items) {
				if (item != holder && item instanceof LocalApkItem) {
					((LocalApkItem) item).collapse(false);
				}
			}
		}
	}

	@Override
	public void onCollapse(BaseListItem holder) {
		if (holder instanceof LocalApkItem) {
			// The selection is cleared only when the collapsing row is the remembered one.
			if (selectedPackageName != null
					&& ((LocalApkInfo) ((LocalApkItem) holder).getData()).getPackageName().equals(
							selectedPackageName) && selectedVersionName != null
					&& ((LocalApkInfo) ((LocalApkItem) holder).getData()).getVersionName().equals(selectedVersionName)
					&& selectedUpdateKey != null
					&& ((LocalApkInfo) ((LocalApkItem) holder).getData()).getIconUrl().equals(selectedUpdateKey)) {
				selectedPackageName = null;
				selectedVersionName = null;
				selectedUpdateKey = null;
			}
		}
	}

	@Override
	public void onOptionSelected(int index, LocalApkItem holder) {
		Object o = holder.getData();
		switch (index) {
		// Removal runs only after the dialog's confirm button, inside DeleteApkTask.
		case 0:
			if (o instanceof LocalApkInfo) {
				LocalApkInfo item = (LocalApkInfo) o;
				activity.showCommonConfirmDialog(6, null,
						activity.getThemeString(R.string.local_uninstall, item.getAppName()),
						activity.getThemeString(R.string.ok), new UninstallClickListener2(this, item, activity), null,
						null);
			}
			break;
		// Records LOCAL_APK event 1; any index other than 0 or 1 does nothing.
		case 1:
			if (o instanceof LocalApkInfo) {
				LocalApkInfo item = (LocalApkInfo) o;
				ApkCacheManager.getInstance(activity).installApk(item);
				BehaviorAnalyzer.getInstance(getContext()).recordEvent("LOCAL_APK", 1);
			}
			break;

		}
	}
}
