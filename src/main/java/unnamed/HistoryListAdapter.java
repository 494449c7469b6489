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

/**
 * Adapter for the version-history list. versionLabels holds one label per item position, built by
 * buildVersionLabels.
 */
class HistoryListAdapter extends AppListAdapter implements DetailHistoryItemListener, ExpandListener  {
   private List versionLabels;
   private String historyParams;
   private boolean appendRefreshFlag;
   final HistoryTab tab;

   public HistoryListAdapter(HistoryTab var1, MarketActivity var2, List var3, ListView var4, String var5) {
      super(var2, var3, var4);
      // Initial capacity 20 matches the first-page size requested by HistoryTab.
      this.versionLabels = new ArrayList(20);
      this.appendRefreshFlag = false;
      this.tab = var1;
      this.buildVersionLabels(var3);
      this.historyParams = var5;
   }

   protected Float getScore(int var1, AppInfo var2) {
      return null;
   }

   protected CharSequence getPrimaryText(int var1, AppInfo var2) {
      return var2.getMinSystemVersion();
   }

   protected CharSequence getSecondaryText(int var1, AppInfo var2) {
      // Uses the computed label when one exists for this position; otherwise falls back to the
      // version string plus the version name.
      return var1 < this.versionLabels.size()?(String)this.versionLabels.get(var1):this.getActivity().getThemeString(R.string.version) + var2.getVersionName();
   }

   protected ItemHost createHolder(int var1, ItemHost var2) {
      DetailHistoryItem var3;
      // Out-of-range positions yield no holder.
      if(var1 >= 0 && var1 < this.items.size()) {
         AppInfo var4 = (AppInfo)this.items.get(var1);
         if(var2 instanceof DetailHistoryItem) {
            var3 = (DetailHistoryItem)var2;
            // showUpdateDesc is a field on the tab shared by all rows and is read by bindItem
            // right after. It is true when a reused holder held a different aid, and always true
            // for a new holder.
            if(var3.getData() != null && var4 != null && ((AppInfo)var3.getData()).getAid() != var4.getAid()) {
               this.tab.showUpdateDesc = true;
            } else {
               this.tab.showUpdateDesc = false;
            }

            var3.setData(var4);
         } else {
            var3 = new DetailHistoryItem(this.getActivity(), this, var4);
            this.tab.showUpdateDesc = true;
            var3.setListener((OnOpClickListener)this);
         }

         var3.setIndex(var1);
         this.bindItem(var1, var3, var4);
      } else {
         var3 = null;
      }

      return var3;
   }

   private void bindItem(int var1, DetailHistoryItem var2, AppInfo var3) {
      // A row counts as selected when package and version name both match the entry last expanded
      // in onExpand.
      if(this.categoryName != null && var3.getPackageName().equals(this.categoryName) && this.tab.versionPpt != null && var3.getVersionName().equals(this.tab.versionPpt)) {
         var2.expand(false);
      } else {
         var2.collapse(false);
      }

      var2.setTitle7(this.getDisplayName(var1, var3));
      var2.setExpandListener(this);
      var2.setListener((DetailHistoryItemListener)this);
      CharSequence var4 = this.getSecondaryText(var1, var3);
      if(var4 != null) {
         var2.setBottomInfo2(var4);
      }

      var4 = this.getPrimaryText(var1, var3);
      if(var4 != null) {
         var2.setCenterLeftInfo(var4);
      }

      var2.setCenterMiddleInfo(SizeFormatter.formatSize(var3.getFileSize()));
      // The description is only written when showUpdateDesc is set, so a holder rebound to the
      // same aid keeps its current text.
      if(this.tab.showUpdateDesc) {
         if(StringUtils.isEmpty(var3.getUpdateDes())) {
            var2.setUpdateDesc(this.getActivity().getThemeString(R.string.update_description_none));
         } else {
            var2.setUpdateDesc(var3.getUpdateDes());
         }
      }

      var2.setUpdateDate(this.getPromulgateTime(var1, var3));
   }

   protected boolean isRecommendEnabled() {
      return false;
   }

   public void onItemClick(AdapterView var1, View var2, int var3, long var4) {
      if(var2 != null) {
         Object var7 = var2.getTag();
         if(var7 instanceof DetailHistoryItem) {
            ((DetailHistoryItem)var7).setExpanded(true);
         }
      }

   }

   public void onOpClick(AppItemBase var1) {
      if(var1 instanceof DetailHistoryItem) {
         DetailHistoryItem var2 = (DetailHistoryItem)var1;
         AppInfo var3 = (AppInfo)var2.getData();
         switch(var2.getState()) {
         // State 5: an app with a pending update goes to the backup launcher; otherwise the path
         // is extended and the open action runs for this version.
         case 5:
            if(AppManager.getInstance(this.getActivity()).containsUpdate(var3)) {
               this.getActivity().startActivityForBackupLauncher(var3.getPackageName(), var3.getAid());
            } else {
               NavigationPath.appendPath(this.getExtraViewType(var2.getState()));
               var3.setSrcPosition(var1.getIndex());
               this.getDownloadManager().downloadApp(this.getActivity(), var3, null, null, false, true);
            }
            break;
         default:
            super.onOpClick(var1);
         }
      }

   }

   /**
    * Loads items from offset var3 with count var4 into var1 and returns the request's execute
    * code.
    */
   protected int fetchItems(List var1, List var2, int var3, int var4) {
      HistoryVersionsRequest var5 = new HistoryVersionsRequest(this.getActivity());
      var5.setRequestArgs(Long.valueOf(this.tab.getInfo().getAid()), Integer.valueOf(var3), Integer.valueOf(var4));
      // One-shot flag set by reload: only the first load after a refresh gets the extra path
      // segment.
      if(this.appendRefreshFlag) {
         var5.setPath(this.historyParams + ",18022403");
         this.appendRefreshFlag = false;
      } else {
         var5.setPath(this.historyParams);
      }

      var5.setResponseArgs(var1);
      int var6 = var5.execute();
      // Runs after execute, so the labels are computed from var1 as the request left it.
      this.buildVersionLabels(var1);
      return var6;
   }

   protected void reload() {
      this.appendRefreshFlag = true;
      super.reload();
   }

   /**
    * Only states 0 and 8 map to a path code; every other state gives 0.
    */
   protected int getExtraViewType(int var1) {
      int var2;
      switch(var1) {
      case 0:
         var2 = 18022401;
         break;
      case 8:
         var2 = 18022402;
         break;
      default:
         var2 = 0;
      }

      return var2;
   }

   // Adds the version code to labels of neighbouring entries that share a version name.
   private void buildVersionLabels(List var1) {
      // Version names must be non-null, since they are compared with equals. An empty list adds
      // nothing; a single item gets the plain name.
      if(var1.size() != 0) {
         AppInfo var3 = null;
         String var4 = this.getActivity().getThemeString(R.string.version);
         boolean var5 = false;

         // Example with names A, A, B and codes 1, 2, 3: the labels become "A_1", "A_2", "B", each
         // after the version prefix. That gives exactly one label per item.
         for(int var6 = 1; var6 < var1.size(); ++var6) {
            AppInfo var2;
            if(var3 == null) {
               var2 = (AppInfo)var1.get(var6 - 1);
            } else {
               var2 = var3;
            }

            var3 = (AppInfo)var1.get(var6);
            if(var2.getVersionName().equals(var3.getVersionName())) {
               this.versionLabels.add(var4 + var2.getVersionName() + "_" + var2.getVersionCode());
               var5 = true;
            } else if(var5) {
               this.versionLabels.add(var4 + var2.getVersionName() + "_" + var2.getVersionCode());
               var5 = false;
            } else {
               this.versionLabels.add(var4 + var2.getVersionName());
            }
         }

         // var3 is the last item here, and var5 tells whether it matched the item before it.
         if(var1.size() > 1) {
            if(var5) {
               this.versionLabels.add(var4 + var3.getVersionName() + "_" + var3.getVersionCode());
            } else {
               this.versionLabels.add(var4 + var3.getVersionName());
            }
         } else {
            this.versionLabels.add(var4 + ((AppInfo)var1.get(0)).getVersionName());
         }
      }

   }

   public void onExpand(BaseListItem var1) {
      if(var1 instanceof DetailHistoryItem) {
         // Scrolls using the previously selected package, before it is overwritten below.
         var1.scrollToShow(this.categoryName);
         this.categoryName = ((AppInfo)((DetailHistoryItem)var1).getData()).getPackageName();
         this.tab.versionPpt = ((AppInfo)((DetailHistoryItem)var1).getData()).getVersionName();

         Iterator var3 = this.hasFooter().iterator();
         while(var3.hasNext()) {
            ItemHost lay= (ItemHost)var3.next();
            // Every other visible history row is collapsed.
            if(lay != var1 && lay instanceof DetailHistoryItem) {
               ((DetailHistoryItem)lay).collapse(false);
            }
         }

         BehaviorAnalyzer var2 = BehaviorAnalyzer.getInstance(this.getActivity());
         var2.recordEvent("HISTORY_LIST_CLICK", 1);
      }

   }

   public void onCollapse(BaseListItem var1) {
      // The selection is cleared only when the collapsed row is the selected one; collapsing any
      // other row leaves it set.
      if(var1 instanceof DetailHistoryItem && this.categoryName != null && ((AppInfo)((DetailHistoryItem)var1).getData()).getPackageName().equals(this.categoryName) && this.tab.versionPpt != null && ((AppInfo)((DetailHistoryItem)var1).getData()).getVersionName().equals(this.tab.versionPpt)) {
         this.categoryName = null;
         this.tab.versionPpt = null;
      }

   }

   public void onItemAction(int var1, DetailHistoryItem var2) {
      AppInfo var3 = (AppInfo)var2.getData();
      Intent var4;
      switch(var1) {
      case 0:
         var4 = new Intent(this.getActivity(), AppDetailsActivity.class);
         // Action 0 opens a new details screen for this specific version entry. Other actions do
         // nothing.
         var4.putExtra("EXTRA_DATA_TYPE", 1);
         var4.putExtra("EXTRA_DATA", var3);
         this.getActivity().startActivity(var4);
      default:
      }
   }

   public boolean isSameApp(AppInfo var1, AppInfo var2) {
      // Entries count as the same when their aid matches, whatever the version.
      return var1.getAid() == var2.getAid();
   }

   public boolean isSameItem(Object var1, Object var2) {
      return this.isSameApp((AppInfo)var1, (AppInfo)var2);
   }
}
