/*
 * Version-history page of the app-details tabs. handleUrl requests the first 20 versions into
 * historyList and tipText, and onEvent posts a HistoryRefreshTask when the request reports code
 * 200. init must run before createView and onResume, because both use listView. onResume replaces
 * any earlier adapter with a new HistoryListAdapter over the same list and the navigation path
 * captured at construction. DetailTabLayout reads getLayoutId and getType to build its navigation
 * path and uses isAttached to tell whether data has arrived.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryTab extends AbstractAppItem implements EventSink {
   private ListView listView;
   HistoryListAdapter adapter;
   boolean showUpdateDesc;
   private List historyList;
   String versionPpt;
   private String cacheKey;
   private String[] tipText;
   private View tipHeader;

   public HistoryTab(DetailTabLayout tabLayout, AppInfo appInfo) {
      super(tabLayout, appInfo);
      // A one-element array, so the request can write the tip text back into it.
      this.tipText = new String[1];
      this.historyList = new ArrayList();
      this.cacheKey = NavigationPath.getPath();
   }

   public View createView() {
      this.listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      return this.listView;
   }

   public void onResume() {
      if(this.getDetailsActivity() != null) {
         if(this.adapter != null) {
            // The old adapter is unregistered before it is replaced, so only the newest stays
            // registered.
            this.adapter.unregister();
         }
         this.adapter = new HistoryListAdapter(this, this.getDetailsActivity(), this.historyList, this.listView, this.cacheKey);
         this.adapter.setHeaderVisible(false);
         this.adapter.setFooterVisible(false);
         // The tip header is added only once and only for non-empty tip text; later resumes keep
         // it.
         if(this.tipHeader == null && this.tipText[0] != null && !"".equals(this.tipText[0])) {
            RelativeLayout header = (RelativeLayout)this.getDetailsActivity().inflate(R.layout.app_detail_history_tipe);
            ((TextView)header.findViewById(R.id.history_tipe_tv)).setText(this.tipText[0]);
            this.listView.addHeaderView(header);
            this.tipHeader = header;
         }

         this.listView.setAdapter(this.adapter);
         this.adapter.register();
      }

   }

   public void init() {
      this.listView = new MarketListView(this.getDetailsActivity());
   }

   public boolean handleUrl(String url) {
      boolean success = true;
      if(this.getDetailsActivity() != null) {
         HistoryVersionsRequest request = new HistoryVersionsRequest(this.getDetailsActivity());
         request.setRequestArgs(Long.valueOf(this.getInfo().getAid()), Integer.valueOf(0), Integer.valueOf(20));
         request.setResponseArgs(this.historyList, this.tipText);
         request.setListener(this);
         request.setPath(url);
         // Returns false only for a failure code from execute; with no activity it returns true
         // without making a request.
         if(CachedRequest.isFailureCode(request.execute())) {
            success = false;
         } else {
            success = true;
         }
      }

      return success;
   }

   public boolean isAttached() {
      return this.historyList != null && this.historyList.size() > 0;
   }

   public void onActivityResult2(int requestCode, int resultCode, Intent data) {
   }

   public void onPause() {
      if(this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   public void onRefresh() {
      if(this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   public void onStop() {
   }

   public void onDestroy() {
      if(this.adapter != null) {
         this.adapter.unregister();
         this.adapter = null;
      }

      if(this.listView != null) {
         this.listView.setAdapter(null);
         this.listView = null;
      }

      super.onDestroy();
   }

   public int getLayoutId() {
      return 17825795;
   }

   public int getType() {
      return 18022400;
   }

   public void reloadList() {
      if(this.adapter != null) {
         this.adapter.reload();
      }

   }

   public void onEvent(int code, Object... args) {
      if(this.getDetailsActivity() != null) {
         if(code == 200) {
            this.getDetailsActivity().post(new HistoryRefreshTask(this, args));
         }
      }

   }

   public void setSelected(boolean selected) {
   }

   public void onClear() {
      if(this.listView != null) {
         // Selecting row 0 puts the list back at the top.
         this.listView.setSelection(0);
      }

   }
}
