package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

/**
 * Pager adapter with one page per tab. Item ids are positions, and getItem always returns null.
 */
class TabPagerAdapter extends BaseAdapter {
   public RelativeLayout.LayoutParams params;
   final DetailTabLayout tabLayout;

   TabPagerAdapter(DetailTabLayout var1) {
      super();
      this.tabLayout = var1;
   }

   public int getCount() {
      return this.tabLayout.tabs.length;
   }

   public Object getItem(int var1) {
      return null;
   }

   public long getItemId(int var1) {
      return var1;
   }

   public View getView(int var1, View var2, ViewGroup var3) {
      // The convert view is ignored. Each position's page is created once, stored in pages and
      // returned again on later calls until destroy clears it.
      StateFrameLayout var4 = this.tabLayout.pages[var1];
      if(var4 == null) {
         var4 = new NoContentTabView(this, this.tabLayout.activity, var1);
         var4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         this.tabLayout.pages[var1] = var4;
      }

      return var4;
   }
}
