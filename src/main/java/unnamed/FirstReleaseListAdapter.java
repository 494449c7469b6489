/*
 * Sectioned timeline adapter whose rows come from a FirstReleaseListTask built in
 * computeGroupHeight, with the request path taken from idPrefix. The variant picks alternate
 * layout and child-row resource ids. refreshLists sets a one-shot flag so that the next load adds
 * a variant-specific suffix to the path. Group headers, the section header and the pinned header
 * are all styled by reading each group as a SortableItemList for its name and as a PriorityInfo
 * for its level. Level 0 gets the starters background and any other level gets the notice
 * background.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.priravan.market.model.AppInfo;
import com.azyx.R;

import java.util.List;

public class FirstReleaseListAdapter extends TimelineListAdapter
implements AbsListView.OnScrollListener {
  
  /**
   * One-shot flag: refreshLists sets it, and the next computeGroupHeight uses it and clears it.
   */
  private boolean needsRefresh = false;
  
  /**
   * Only the values 1 and 2 change anything; any other value keeps the superclass ids and the
   * plain idPrefix path.
   */
  private int variant;
  private String idPrefix;

  /**
   * These bridges cast both groups to SortableItemList and call the typed overloads, so any other
   * group type throws ClassCastException.
   */
  @Override
  protected int mergeSection(SectionGroup a, SectionGroup b) {
    return mergeSection((SortableItemList) a, (SortableItemList) b);
  }

  @Override
  public boolean sameSection(SectionGroup a, SectionGroup b) {
    return sameSection((SortableItemList) a, (SortableItemList) b);
  }
  
  /**
   * Passes null as the superclass's fourth argument and starts with hasMore set to true.
   */
  public FirstReleaseListAdapter(MarketActivity context,
      List items,
      ListView listView,
      int used, String ids) {
    super(context, items, listView, null);
    this.variant = used;
    this.idPrefix = ids;
    this.setHasMore(true);
  }

  @Override
  public int getPreloadCount() {
    return 20;
  }

  @Override
  public SectionHeaderItem createSectionHeader() {
    StyledSectionHeaderItem headerItem = new StyledSectionHeaderItem(getContext(),
        new PriorityInfo());
    headerItem.setCountVisible(false);
    // Reads group 0, so the group list must be non-empty and its first entry must be a
    // PriorityInfo.
    if(((PriorityInfo) getGroups().get(0)).getLevel() == 0) {
      headerItem.setTitleBackground(getContext().getThemeDrawable(R.drawable.bg_starters));
    } else {
      headerItem.setTitleBackground(getContext().getThemeDrawable(R.drawable.bg_notice));
    }
    headerItem.setTitleBackground(getContext().getThemeDrawable(R.drawable.bg_starters));
    headerItem.setTitleSize(getContext().getDimensionPixel(R.dimen.first_release_section_title_size));
    headerItem.setTitleColor(getContext().getColor(R.color.white));
    return headerItem;
  }

  @Override
  protected int computeGroupHeight(List items, int absPos, int size) {
    // A new task is built on every call, so no request state is carried between loads.
    FirstReleaseListTask task = new FirstReleaseListTask(getContext());
    
    // Example: after refreshLists with variant 1, this load uses idPrefix + ",36700165" and clears
    // the flag, and later loads use idPrefix alone. If the variant is neither 1 nor 2, no path is
    // set on the refreshing call.
    if(needsRefresh) {
      if(variant == 1) 
        task.setPath(idPrefix + ",36700165");
      else if(variant == 2)
        task.setPath(idPrefix + ",37748741");
      needsRefresh = false;
    } else
      task.setPath(idPrefix);
    
    // absPos and size give the requested range, and results go into items. The int from execute is
    // returned as this method's result.
    return task.setRequestArgs(absPos, size, variant).setResponseArgs(items).execute();
  }

  @Override
  public void refreshLists() {
    // The flag is set before delegating, so any load that the superclass refresh starts sees it.
    needsRefresh = true;
    super.refreshLists();
  }

  /**
   * Appends b's items onto a and returns b's count, so the caller learns how many entries were
   * merged. For example, merging a group of 4 into a group of 6 gives a group of 10 and returns 4.
   */
  protected int mergeSection(SortableItemList a, SortableItemList b) {
    a.addAllItems(b.getItems());
    return b.getCount();
  }

  @Override
  public boolean isSectionHeaderEnabled() {
    return true;
  }

  /**
   * A null on either side counts as the same section. Otherwise the names are compared with
   * equals, which requires a's name to be non-null.
   */
  public boolean sameSection(SortableItemList a, SortableItemList b) {
    if(a == null || b == null)
      return true;
    return a.getName().equals(b.getName());
  }

  @Override
  protected int getResourceIdForType(int tag) {
    int resId = super.getResourceIdForType(tag);
    // Only tags 0, 5 and 8 get variant-specific ids. All other tags keep the superclass id.
    switch(tag) {
    case 0:
      if(variant == 1)
        resId = 36700162;
      else if(variant == 2)
        resId = 37748738;
      break;
    case 5:
      if(variant == 1)
        resId = 36700163;
      else if(variant == 2)
        resId = 37748739;
      break;
    case 8:
      if(variant == 1)
        resId = 36700164;
      else if(variant == 2)
        resId = 37748740;
      break;
    }
    return resId;
  }

  @Override
  protected int getLayoutId() {
    int resId = super.getLayoutId();
    if(variant == 1) {
       resId = 36700161;
    } else if(variant == 2) {
       resId = 37748737;
    }
    return resId;
  }

  @Override
  protected ItemHost getGroupView(int type, int position, ItemHost convertView) {
    StyledSectionHeaderItem headerItem;
    if(convertView instanceof StyledSectionHeaderItem) {
      headerItem = (StyledSectionHeaderItem) convertView;
    } else {
      headerItem = new StyledSectionHeaderItem(getContext(), getGroups().get(position));
    }
    headerItem.setName(((SortableItemList) getGroups().get(position)).getName());
    // The same group object must be both a SortableItemList and a PriorityInfo.
    if(((PriorityInfo) getGroups().get(position)).getLevel() == 0) {
      headerItem.setTitleBackground(getContext().getThemeDrawable(R.drawable.bg_starters));
    } else {
      headerItem.setTitleBackground(getContext().getThemeDrawable(R.drawable.bg_notice));
    }
    headerItem.setTitleSize(getContext().getDimensionPixel(R.dimen.first_release_section_title_size));
    headerItem.setTitleColor(getContext().getColor(R.color.white));
    return headerItem;
  }

  @Override
  protected ItemHost getChildView(int type, int groupPosition, int childPosition, ItemHost convertView) {
    Object child = getChild(type, groupPosition, childPosition);
    TagAppItem itemView = null;
    if(child instanceof AppInfo) {
      AppInfo appInfo = (AppInfo) child;
      int itemType = getChildViewType(type, groupPosition, childPosition);
      
      if(convertView instanceof TagAppItem) {
        itemView = (TagAppItem) convertView;
        itemView.bindAppInfo(appInfo);
      } else {
        itemView = new TagAppItem(getContext(), this, appInfo, itemType, this.variant);
        itemView.setListener(this);
      }
      itemView.setIndex(type);
      bindAppItem(type, itemView, appInfo);
    }
    return itemView;
  }

  private void bindAppItem(int type, TagAppItem itemView, AppInfo appInfo) {
    itemView.setTitle(appInfo.getAppName());
    itemView.setDownloadCount(appInfo.getUpdateType());
    itemView.setRatingVisible(false);

    itemView.bindTags();

    // The center info width is changed only when its params are RelativeLayout params.
    ViewGroup.LayoutParams lp = itemView.getCenterInfoLayoutParams();
    if(lp instanceof RelativeLayout.LayoutParams) {
      ((RelativeLayout.LayoutParams) lp).width = getContext().getDimensionPixel(R.dimen.list_item_center_right_info_wrap_width);
    }

    bindItemSize(type, itemView, appInfo);

    View[] views = itemView.getIconViews();
    // Indexes 0 to 2 are read, so any non-empty icon array needs at least three views. They are
    // chained left to right: the first after txt_center_info, the second after img_1 and the third
    // after img_2.
    if(views != null && views.length > 0) {
      RelativeLayout.LayoutParams params;
      
      // Place the icons in a row to the right of the center info
      params = (RelativeLayout.LayoutParams) views[0].getLayoutParams();
      params.addRule(RelativeLayout.RIGHT_OF, R.id.txt_center_info);
      params.leftMargin = getContext().getDimensionPixel(R.dimen.prominent_game_middle_image_margin);
      
      params = (RelativeLayout.LayoutParams) views[1].getLayoutParams();
      params.addRule(RelativeLayout.RIGHT_OF, R.id.img_1);
      params.leftMargin = getContext().getDimensionPixel(R.dimen.prominent_game_middle_inner_margin);        
      
      params = (RelativeLayout.LayoutParams) views[2].getLayoutParams();
      params.addRule(RelativeLayout.RIGHT_OF, R.id.img_2);
      params.leftMargin = getContext().getDimensionPixel(R.dimen.prominent_game_middle_inner_margin);
    }

    itemView.setRatingVisible(false);
    itemView.setBottomInfo(appInfo.getBriefDescription());

    // The background is set again on every bind so that recycled rows do not keep an earlier
    // drawable.
    itemView.getItemView().setBackgroundDrawable(getContext().getThemeDrawable(R.drawable.bg_list_item));
    bindDownloadProgress(itemView, appInfo);
  }

  @Override
  public void onHeaderUpdate(View headerItem, int section, int position) {
    if(headerItem == null || !(headerItem.getTag() instanceof StyledSectionHeaderItem)) {
      return;
    }
    StyledSectionHeaderItem header = (StyledSectionHeaderItem) headerItem.getTag();
    int currentSection = getSectionForPosition(section);
    if(currentSection != lastSectionPosition) {
      // Bounds-checked because the mapped section can be -1 or past the end of sections.
      if(sections != null && currentSection >= 0 && currentSection < sections.size()) {
        header.setName(getSectionTitle(currentSection));
      }
      header.setCount(getChildCount(currentSection));
      header.setup(isArrowVisible(currentSection),
          getArrowResource(currentSection),
          getSectionClickListener(currentSection));
      if(getListView() instanceof PinnedHeaderListView) {
        ((PinnedHeaderListView) getListView()).refreshHeader();
      }
      lastSectionPosition = currentSection;
    }
    // The starters background is used only when the current section is 0 and group 0 has level 0.
    if(lastSectionPosition == 0 && ((PriorityInfo) getGroups().get(0)).getLevel() == 0) {
      header.setTitleBackground(getContext().getThemeDrawable(R.drawable.bg_starters));
    } else {
      header.setTitleBackground(getContext().getThemeDrawable(R.drawable.bg_notice));
    }
  }

  /**
   * Starts at -1 so that the first onHeaderUpdate always differs from any valid section and
   * performs the full setup.
   */
  private int lastSectionPosition = -1;
}
