/*
 * Lists an app's earlier versions with one DetailHistoryItem row per AppInfo, and loads further
 * pages through HistoryVersionsRequest using the path string given at construction. Each row shows
 * a version label from buildVersionLabels, the minimum system version, the file size, a date and,
 * when needed, the update description. The adapter shares state with its HistoryTab: createHolder
 * sets showUpdateDesc and bindItem reads it. versionPpt and categoryName together record the one
 * expanded row, so onExpand, onCollapse and bindItem keep that row open across rebinding. reload
 * sets a one-shot flag that fetchItems reads on the next request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HistoryListAdapter extends AppListAdapter implements DetailHistoryItemListener, ExpandListener  {
   /**
    * Display labels by list position, appended in order by buildVersionLabels; getSecondaryText
    * falls back to the plain version name for positions past the end.
    */
   private List versionLabels;
   private String historyParams;
   private boolean appendRefreshFlag;
   final HistoryTab tab;

   public HistoryListAdapter(HistoryTab historyTab, MarketActivity marketActivity, List appList, ListView versionListView, String params) {
      super(marketActivity, appList, versionListView);
      this.versionLabels = new ArrayList(20);
      this.appendRefreshFlag = false;
      this.tab = historyTab;
      this.buildVersionLabels(appList);
      this.historyParams = params;
   }

   protected Float getScore(int position, AppInfo app) {
      // History rows show no rating.
      return null;
   }

   protected CharSequence getPrimaryText(int position, AppInfo app) {
      return app.getMinSystemVersion();
   }

   protected CharSequence getSecondaryText(int position, AppInfo app) {
      return position < this.versionLabels.size()?(String)this.versionLabels.get(position):this.getActivity().getThemeString(R.string.version) + app.getVersionName();
   }

   protected ItemHost createHolder(int position, ItemHost recycled) {
      DetailHistoryItem holder;
      // A position outside items gives a null holder.
      if(position >= 0 && position < this.items.size()) {
         AppInfo app = (AppInfo)this.items.get(position);
         if(recycled instanceof DetailHistoryItem) {
            holder = (DetailHistoryItem)recycled;
            // A recycled row that held a different app id shows the update description; rebinding
            // the same app, or a holder with no data, leaves it off.
            if(holder.getData() != null && app != null && ((AppInfo)holder.getData()).getAid() != app.getAid()) {
               this.tab.showUpdateDesc = true;
            } else {
               this.tab.showUpdateDesc = false;
            }

            holder.setData(app);
         } else {
            // New rows always show the update description and get this adapter as their
            // operation-click listener.
            holder = new DetailHistoryItem(this.getActivity(), this, app);
            this.tab.showUpdateDesc = true;
            holder.setListener((OnOpClickListener)this);
         }

         holder.setIndex(position);
         this.bindItem(position, holder, app);
      } else {
         holder = null;
      }

      return holder;
   }

   private void bindItem(int position, DetailHistoryItem holder, AppInfo app) {
      // Only the row whose package name and version name both match the remembered expanded pair
      // is opened; every other row is collapsed.
      if(this.categoryName != null && app.getPackageName().equals(this.categoryName) && this.tab.versionPpt != null && app.getVersionName().equals(this.tab.versionPpt)) {
         holder.expand(false);
      } else {
         holder.collapse(false);
      }

      holder.setTitle7(this.getDisplayName(position, app));
      holder.setExpandListener(this);
      holder.setListener((DetailHistoryItemListener)this);
      // Null texts are skipped, which leaves whatever the holder already shows.
      CharSequence text = this.getSecondaryText(position, app);
      if(text != null) {
         holder.setBottomInfo2(text);
      }

      text = this.getPrimaryText(position, app);
      if(text != null) {
         holder.setCenterLeftInfo(text);
      }

      holder.setCenterMiddleInfo(SizeFormatter.formatSize(app.getFileSize()));
      if(this.tab.showUpdateDesc) {
         // An empty description is replaced by a themed placeholder string.
         if(StringUtils.isEmpty(app.getUpdateDes())) {
            holder.setUpdateDesc(this.getActivity().getThemeString(R.string.update_description_none));
         } else {
            holder.setUpdateDesc(app.getUpdateDes());
         }
      }

      holder.setUpdateDate(this.getPromulgateTime(position, app));
   }

   protected boolean isRecommendEnabled() {
      return false;
   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      if(view != null) {
         Object tag = view.getTag();
         if(tag instanceof DetailHistoryItem) {
            ((DetailHistoryItem)tag).setExpanded(true);
         }
      }

   }

   public void onOpClick(AppItemBase item) {
      if(item instanceof DetailHistoryItem) {
         DetailHistoryItem historyItem = (DetailHistoryItem)item;
         AppInfo app = (AppInfo)historyItem.getData();
         switch(historyItem.getState()) {
         // State 5 launches the installed update when the app manager holds one, and otherwise
         // downloads this version. getExtraViewType(5) returns 0 because only states 0 and 8 have
         // codes, so 0 is appended to the path.
         case 5:
            if(AppManager.getInstance(this.getActivity()).containsUpdate(app)) {
               this.getActivity().startActivityForBackupLauncher(app.getPackageName(), app.getAid());
            } else {
               NavigationPath.appendPath(this.getExtraViewType(historyItem.getState()));
               app.setSrcPosition(item.getIndex());
               this.getDownloadManager().downloadApp(this.getActivity(), app, null, null, false, true);
            }
            break;
         default:
            super.onOpClick(item);
         }
      }

   }

   /**
    * Loads items from offset startPosition with count requestSize into response and returns the
    * request's execute code.
    */
   protected int fetchItems(List response, List bannerResponse, int startPosition, int requestSize) {
      HistoryVersionsRequest request = new HistoryVersionsRequest(this.getActivity());
      // The arguments are the tab app's id, the start offset and the page size.
      request.setRequestArgs(Long.valueOf(this.tab.getInfo().getAid()), Integer.valueOf(startPosition), Integer.valueOf(requestSize));
      // One-shot flag set by reload: only the first load after a refresh gets the extra path
      // segment.
      if(this.appendRefreshFlag) {
         request.setPath(this.historyParams + ",18022403");
         this.appendRefreshFlag = false;
      } else {
         request.setPath(this.historyParams);
      }

      request.setResponseArgs(response);
      int resultCode = request.execute();
      // Runs after execute, so the labels are computed from response as the request left it.
      this.buildVersionLabels(response);
      return resultCode;
   }

   protected void reload() {
      // Set before super.reload, so the next fetchItems call adds the extra path segment.
      this.appendRefreshFlag = true;
      super.reload();
   }

   /**
    * Maps a row state to a path code: 0 gives 18022401, 8 gives 18022402, and any other state
    * gives 0.
    */
   protected int getExtraViewType(int state) {
      int viewType;
      switch(state) {
      case 0:
         viewType = 18022401;
         break;
      case 8:
         viewType = 18022402;
         break;
      default:
         viewType = 0;
      }

      return viewType;
   }

   // Adds the version code to labels of neighbouring entries that share a version name.
   private void buildVersionLabels(List apps) {
      // Appends one label per item, so labels line up with items by position; empty input adds
      // nothing, and comparisons stay inside the list passed in. For example, names A, A, B give
      // prefix+A_code0, prefix+A_code1 and prefix+B.
      if(apps.size() != 0) {
         AppInfo current = null;
         String prefix = this.getActivity().getThemeString(R.string.version);
         boolean inGroup = false;

         for(int i = 1; i < apps.size(); ++i) {
            AppInfo previous;
            if(current == null) {
               previous = (AppInfo)apps.get(i - 1);
            } else {
               previous = current;
            }

            current = (AppInfo)apps.get(i);
            // Each pass labels previous, and inGroup records whether previous matched the item
            // before it, so the last member of a run still gets its code.
            if(previous.getVersionName().equals(current.getVersionName())) {
               this.versionLabels.add(prefix + previous.getVersionName() + "_" + previous.getVersionCode());
               inGroup = true;
            } else if(inGroup) {
               this.versionLabels.add(prefix + previous.getVersionName() + "_" + previous.getVersionCode());
               inGroup = false;
            } else {
               this.versionLabels.add(prefix + previous.getVersionName());
            }
         }

         // current is the last item here, and inGroup tells whether it matched the item before it.
         if(apps.size() > 1) {
            if(inGroup) {
               this.versionLabels.add(prefix + current.getVersionName() + "_" + current.getVersionCode());
            } else {
               this.versionLabels.add(prefix + current.getVersionName());
            }
         } else {
            // A single item gets the plain label.
            this.versionLabels.add(prefix + ((AppInfo)apps.get(0)).getVersionName());
         }
      }

   }

   public void onExpand(BaseListItem item) {
      if(item instanceof DetailHistoryItem) {
         // Scrolling uses the old package name, before it is replaced with this row's.
         item.scrollToShow(this.categoryName);
         this.categoryName = ((AppInfo)((DetailHistoryItem)item).getData()).getPackageName();
         this.tab.versionPpt = ((AppInfo)((DetailHistoryItem)item).getData()).getVersionName();

         Iterator rows = this.hasFooter().iterator();
         while(rows.hasNext()) {
            ItemHost lay= (ItemHost)rows.next();
            // Every other visible history row is collapsed.
            if(lay != item && lay instanceof DetailHistoryItem) {
               ((DetailHistoryItem)lay).collapse(false);
            }
         }

         // Each expansion is counted under HISTORY_LIST_CLICK.
         BehaviorAnalyzer analyzer = BehaviorAnalyzer.getInstance(this.getActivity());
         analyzer.recordEvent("HISTORY_LIST_CLICK", 1);
      }

   }

   public void onCollapse(BaseListItem item) {
      // The remembered pair is cleared only when the collapsed row is the remembered one, so
      // collapsing other rows keeps it.
      if(item instanceof DetailHistoryItem && this.categoryName != null && ((AppInfo)((DetailHistoryItem)item).getData()).getPackageName().equals(this.categoryName) && this.tab.versionPpt != null && ((AppInfo)((DetailHistoryItem)item).getData()).getVersionName().equals(this.tab.versionPpt)) {
         this.categoryName = null;
         this.tab.versionPpt = null;
      }

   }

   public void onItemAction(int action, DetailHistoryItem historyItem) {
      AppInfo app = (AppInfo)historyItem.getData();
      Intent intent;
      switch(action) {
      // Action 0 opens a new details screen for this version with data type 1; other actions do
      // nothing.
      case 0:
         intent = new Intent(this.getActivity(), AppDetailsActivity.class);
         intent.putExtra("EXTRA_DATA_TYPE", 1);
         intent.putExtra("EXTRA_DATA", app);
         this.getActivity().startActivity(intent);
      default:
      }
   }

   public boolean isSameApp(AppInfo first, AppInfo second) {
      // Rows count as the same item when their app ids match; both arguments must be AppInfo.
      return first.getAid() == second.getAid();
   }

   public boolean isSameItem(Object first, Object second) {
      return this.isSameApp((AppInfo)first, (AppInfo)second);
   }
}
