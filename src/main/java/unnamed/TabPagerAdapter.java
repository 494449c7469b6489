/*
 * Supplies the pager's pages from DetailTabLayout. The count follows tabs, and each position's
 * view is built once as a NoContentTabView, stored in the layout's pages array and returned again
 * on later calls; convertView is not used.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

class TabPagerAdapter extends BaseAdapter {
   public RelativeLayout.LayoutParams params;
   final DetailTabLayout tabLayout;

   TabPagerAdapter(DetailTabLayout layout) {
      super();
      this.tabLayout = layout;
   }

   public int getCount() {
      return this.tabLayout.tabs.length;
   }

   public Object getItem(int position) {
      return null;
   }

   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      // A null slot means the page has not been built yet or destroy has cleared it.
      StateFrameLayout page = this.tabLayout.pages[position];
      if(page == null) {
         page = new NoContentTabView(this, this.tabLayout.activity, position);
         page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         this.tabLayout.pages[position] = page;
      }

      return page;
   }
}
