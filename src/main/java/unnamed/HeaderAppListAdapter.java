/*
 * Adds an optional leading header row to AppListAdapter. While headerView is null, every override
 * defers unchanged to the superclass. Once it is set, position 0 is the header, getItem,
 * getCustomViewType and getItemView shift the other positions down by one, and the counts grow by
 * one. setHeaderView writes the field directly on the UI thread and otherwise posts a
 * SetHeaderViewRunnable, which writes it and notifies. The header's height comes from the
 * RecommendPanel.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper of app list adapter to add a header view for the list.<br/>
 */
public class HeaderAppListAdapter extends AppListAdapter {
  /**
   * getItem returns this list as the item for the header position.
   */
  private List headerItems = new ArrayList(3);
  private RecommendPanel heightProvider;
  
  /**
   * Package-private so that SetHeaderViewRunnable can assign it; null means no header row.
   */
  View headerView = null;
  
  public HeaderAppListAdapter(MarketActivity context, List downloading, List downloaded, ListView listView, RecommendPanel tabs) {
    super(context, downloading, downloaded, listView);
    heightProvider = tabs;
  }

  public HeaderAppListAdapter(MarketActivity context, List downloading, List downloaded, ListView listView, RecommendPanel tabs,
      int viewMode) {
    super(context, downloading, downloaded, listView, viewMode);
    heightProvider = tabs;
  }

  @Override
  protected CharSequence getPrimaryText(int ind, AppInfo item) {
    return AppManager.getSizeText(getActivity(), item.getFileSize(), item.getAid(), item.getPackageName());
  }

  @Override
  protected CharSequence getSecondaryText(int ind, AppInfo item) {
    return null;
  }

  @Override
  protected int fetchItems(List items, List downloading, int loadingSize, int downloadedSize){
    return 200;
  }

  @Override
  protected void reload(){
    super.reload();
  }

  @Override
  protected int getStatId() {
    return 1114113;
  }
  
  @Override
  protected int getExtraViewType(int type) {
    switch (type) {
      case 0:
        return 1114114;
      case 5:
        return 1114115;
      case 8:
        return 1114116;
    }
    return 0;
  }

  @Override
  public int getColumnSpan(int index, int type) {
    // Types 0 to 4 map to fixed ids; other types defer to the superclass.
    switch (type) {
      case 0:
        return 1114123;
      case 1:
        return 1114124;
      case 2:
        return 1114125;
      case 3:
        return 1114126;
      case 4:
        return 1114127;
    }
    return super.getColumnSpan(index, type);
  }
  
  /**
   * Sets the view mode read from the server's tab settings (AppPrefs tab mode or state).
   */
  public void setTabMode(int mode) {
    viewMode = mode;
  }

  public void setHeaderView(View view) {
    // Compares the activity's UI thread id with the calling thread, so the field write and
    // notifyDataSetChanged happen on the UI thread either directly or through the posted runnable.
    if(getActivity().getUIThreadId() == android.os.Process.myTid()) {
      headerView = view;
      notifyDataSetChanged();
    } else {
      getActivity().post(new SetHeaderViewRunnable(this, view));
    }
  }
  
  @Override
  public Object getItem(int position) {
    if(headerView == null) {
      return super.getItem(position);
    }
    
    // Example: with a header, position 3 returns the superclass item at position 2.
    if(position == 0) return headerItems;
    else return super.getItem(position - 1);
  }
  
  @Override
  public long getItemId(int position) {
    if(headerView == null) {
      return super.getItemId(position);
    }
    
    // With a header, position 0 has id 0, and the last position returns itself (the ternary yields
    // 1 here). Example: with a superclass count of 10, position 10 gets id 10. Other positions
    // pass through to the superclass unshifted.
    if(position == 0) return 0;
    else if(position == getDataCount() - (headerView == null ? 0 : 1)) 
      return position;
    else return super.getItemId(position);
  }
  
  @Override
  public int getDataCount() {
    if(headerView == null) {
      return super.getDataCount();
    }
    
    return super.getDataCount() + 1;
  }
  
  @Override
  protected int getExtraViewTypeCount() {
    if(headerView == null) {
      return super.getExtraViewTypeCount();
    }
    
    // One extra view type is reserved for the header, which getCustomViewType reports as 10.
    return super.getExtraViewTypeCount() + 1;
  }
  
  @Override
  protected int getCustomViewType(int position) {
    if(headerView == null) {
      return super.getCustomViewType(position);
    }
    
    if(position == 0) return 10;
    else return super.getCustomViewType(position - 1);
  }
  
  @Override
  protected View getItemView(int position, View convertView, ViewGroup parent) {
    if(headerView == null) {
      return super.getItemView(position, convertView, parent);
    }
    
    View result = convertView;
    if(position == 0) {
      result = headerView;
      // The header ignores convertView and takes the list's measured width and the panel's height,
      // with its padding cleared.
      int height = heightProvider.getHeight();
      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(getListView().getMeasuredWidth(), height);
      result.setLayoutParams(lp);
      result.setPadding(0, 0, 0, 0);
    } else {
      result = super.getItemView(position, convertView, parent);
    }
    return result;
  }
  
  @Override
  protected int getMaxCount() {
    if(headerView == null) {
      return super.getMaxCount();
    }
    
    return super.getMaxCount() + 1;
  }
  
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long which) {
    if(headerView == null) {
      super.onItemClick(parent, view, position, which);
      return;
    }
    
    // Example: with a superclass count of 10, clicks at positions 0 and 10 are dropped, and all
    // others reach the superclass with their position unshifted.
    if(position ==0 || 
        position == getDataCount() - 1) {
      // Ignore the header's clicking
    } else {
      super.onItemClick(parent, view, position, which);
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // In view mode 33, scroll-state handling in the superclass is skipped.
    if(viewMode == 33) return;
    super.onScrollStateChanged(view, scrollState);
  }
}
