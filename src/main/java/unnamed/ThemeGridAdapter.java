/*
 * Shows themes in a GridView and drives their downloads through the DownloadManager2 returned by
 * releaseAllItems. A tap acts according to the item view's state: it downloads, applies, retries,
 * finishes or downloads by id. As a download listener, the adapter refreshes the grid when
 * downloads are created or change state and refreshes matching items on progress. A download
 * reaching state 5 applies that theme. resume and pause add and remove the listener, and pause
 * marks a full refresh for the next resume.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.model.ThemeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemeGridAdapter extends ItemListAdapter
  implements AdapterView.OnItemClickListener, DownloadListener
{
	MarketActivity host;
    private boolean loaded = false;

    /**
     * Set by pause, so the next resume redraws once to show download events that arrived while the
     * listener was removed.
     */
    private boolean pendingRefresh = false;

    private List themes;

    public ThemeGridAdapter(MarketActivity act, List themes, GridView gridView)
    {
        super(act);
        // The grid never pages: hasMore is false here and canLoadMore returns false.
        setHasMore(false);
        this.host = act;
        if (themes != null){
            // Copies the given list, so later changes to the caller's list are not seen.
            // setThemes, by contrast, keeps the reference it is given.
            this.themes = new ArrayList(themes);
        }
        else{
            this.themes = new ArrayList();
        }
        setListView(gridView);
        if (gridView != null){
            gridView.setOnItemClickListener(this);
        }

    }

    final MarketActivity getHost(){
        return this.host;
    }

    protected DownloadManager2 releaseAllItems(){
       return DownloadManager2.getInstance(host);
    }

    public void setThemes(List themes){
        this.themes = themes;
    }

    public void resume(){
        if (this.pendingRefresh)
        {
        	getHost().refreshAdapterViewSafe(this);
            this.pendingRefresh = false;
        }

        releaseAllItems().addListener(this);
    }

    public void pause(){
        releaseAllItems().removeListener(this);
        this.pendingRefresh = true;
    }

    @Override
    public Object getItem(int position){
       // Out-of-range positions, negatives included, give null instead of throwing.
       if (position >= 0 && position < themes.size() ){
            return themes.get(position);
        }
        else{
            return null;
        }
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getDataCount(){
        return themes.size();
    }


    @Override
    protected int getExtraViewTypeCount(){
       return 1;
    }


    @Override
    protected int getRowViewType(int position, int count){
        // Every row uses view type 0.
        return 0;
    }

    @Override
    public boolean canLoadMore()
    {
        return false;
    }


    @Override
    protected ItemHost createHolder(int position, ItemHost itemHost){
        ItemHost holder = null ;
        Object item = getItem(position);
        if (item instanceof ThemeInfo){
        	ThemeInfo itemInfo = (ThemeInfo)item;
        	ThemeItemView itemView = null;
            if (itemHost instanceof ThemeItemView){
            	itemView = (ThemeItemView)itemHost;
            }
            else{
        		itemView = new ThemeItemView(getHost(),this,itemInfo);
        	}

        	itemView.bindTheme(itemInfo);
            String appliedTheme = AppManager.getInstance(getHost()).getThemeName();
        	// Only a view whose currentSkin differs from the applied theme name gets
        	// refreshCurrentSkin.
        	if (!appliedTheme .equals(itemView.currentSkin))
        		 itemView.refreshCurrentSkin();
            holder = itemView;
        }
        return holder;
    }

  
    @Override
    public void onDownloadCreated(DownloadInfo info){
        refreshView();
    }

    @Override
    public void onDownloadStateChanged(long[] ids, int state){
    	refreshView();
        // Only ids[0] is matched, and only the first theme with that id is applied, on
        // HighPriorityTaskQueue rather than in this callback.
        if (state == 5){
           for (Iterator iterator = themes.iterator() ; iterator.hasNext(); ){
        	   ThemeInfo info = (ThemeInfo)iterator.next();
        	   if (info.getId() == ids[0]){
        		     HighPriorityTaskQueue.execute(new ThemeApplyDirect(this,info));
        		    break;
        	   }
           }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
          Object viewTag = view.getTag();
          if (viewTag instanceof ThemeItemView){
        	  ThemeItemView ownerView = (ThemeItemView)viewTag;
        	  // The AppInfo is built from the view's own theme, not from position, and its file
        	  // type is set to 0 before any download call.
        	  AppInfo info = ((ThemeInfo)ownerView.getData()).toAppInfo(getHost());
        	  info.setFileType(0);

              // States other than 0, 1, 3, 5 and 7 do nothing.
              switch (ownerView.getState()){
              case 0 :
            	   NavigationPath.appendPath(11534337);
            	   releaseAllItems().downloadApp(getHost(), info);
                break;
              case 7 :
            	  ThemeInfo themeInfo = (ThemeInfo)ownerView.getData();
                  HighPriorityTaskQueue.execute(new ThemeApplyTask(this,themeInfo));
          	  break ;
               case 1 :
            	   releaseAllItems().retryById(info.getAid());
            	   break;
               case 3 :
   	    		   releaseAllItems().finishById(info.getAid());
   	    	      break;
               case 5 :
            	   releaseAllItems().downloadById(getHost(), info.getAid());
            	   break;
            default :
            	  break;
              }
          }
    }


    private void refreshItemById(long aid){
        refreshItemById(aid, null);
    }

    private void refreshItemById(long aid, Integer state){
    	 try{
             // Walks the holders listed by hasFooter and posts an ItemRefresher for each
             // ThemeItemView whose theme id equals aid, so one id can refresh several views.
             List footers =  hasFooter();
             for (int i=0 ; i < footers.size() ; i++){
                ItemHost holder = (ItemHost)footers.get(i);
                if ((holder instanceof ThemeItemView) ){
                	ThemeItemView itemView = (ThemeItemView)holder;
                    ThemeInfo info = (ThemeInfo)itemView.getData();
                    if (aid == info.getId()){
                    	getHost().post(new ItemRefresher(this,itemView,state));
                    }
                }
             }
          }
          catch(IndexOutOfBoundsException e){
            Logger.error(e);
          }

    }


    @Override
    public View getLoadingView(int position, View convertView, ViewGroup parent)
    {
        // No loading row is produced, which matches canLoadMore returning false.
        return null;
    }

    //重新加载数据
    public void refreshView()
    {
    	getHost().refreshAdapterViewSafe(this);
    }

    @Override
    public void onDownloadDeleted(long[] ids){}

    @Override
    public void onDownloadProgressed(long aid,long downloadSize,long totalSize){
        // Progress redraws only the items whose theme id matches, not the whole grid.
        refreshItemById(aid);
    }
}
