/*
 * Builds ranked app rows for an AppListAdapter list, reusing AppRankItemView holders where it can.
 * createPlainAppView binds the app alone, and createAppItemView also wires a
 * DownloadRecommendHolder to the row. Both pass the app's index in getItems() to bindRankRow.
 * bindRankRow sets the rank badge and the texts from the subclass hooks, hiding each part whose
 * hook returns null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import com.priravan.market.model.AppInfo;
import com.azyx.R;

import java.util.List;

/**
 * Abstract base for ranked app lists. The row texts and rating come from getDisplayName,
 * getRating, getPrimaryText and getExtraText.
 */
@SuppressLint("ResourceAsColor")
public abstract class AppRankAdapter extends AppListAdapter
{
	
	public AppRankAdapter(MarketActivity activity,List items,List itemVector,ListView listView){
		 super(activity, items, itemVector, listView);
	}

    @Override
	protected ItemHost createPlainAppView(int position, ItemHost holder)
    {
        // Stays null, and null is returned, when the row is not an AppInfo.
        AppRankItemView c =null;
        Object item = getItem(position);
        if ((item instanceof AppInfo))
        {
            if ((holder instanceof AppRankItemView))
            {
                c = (AppRankItemView)holder;
                c.bindAppInfo((AppInfo)item);
            }
            else
            {
                c = new AppRankItemView(getActivity(),this,(AppInfo)item);
                c.setListener(this);
            }

            c.setIndex(position);
            // The rank uses the item's index in getItems() rather than the adapter position. An
            // item absent from that list gets -1, which lands in the gray badge branch with text
            // "0".
            bindRankRow(getItems().indexOf(item), c, (AppInfo)item);

        }

        return c;
    }
	// generate list item
	@Override
	protected ItemHost createAppItemView(int index, ItemHost v) {
		 Object item = getItem(index);
	        AppRankItemView appView = null;
	        
	        if ((item instanceof AppInfo))
	        {
	        	AppInfo appInfo = (AppInfo)item;
	            DownloadRecommendHolder holder = null;
	        
	            // A recycled view is rebound and its recommend holder is fetched with
	            // createRecommendHolder. A new view gets a fresh DownloadRecommendHolder with this
	            // adapter as callback, and onItemViewCreated is called only on this path.
	            if ((v instanceof AppDownloadItem)){

	            	appView = (AppRankItemView)v;
	                appView.bindAppInfo(appInfo);
	                holder = appView.createRecommendHolder();
	                holder.setIndex(index);
	                holder.bindData(appInfo.getStatusInfo());

	            }
	            else{

	            	appView = new AppRankItemView(getActivity(),this,appInfo);
	            	appView.setListener(this);
	                holder = new DownloadRecommendHolder(getActivity(),this,appInfo.getStatusInfo());
	                holder.setIndex(index);
	                holder.setCallback(this);
	                appView.addRecommendWidget(holder);
	                onItemViewCreated(index, appView, appInfo);
	            }
	           
	            // The arrow is hidden on both paths, so a recycled view does not keep an arrow
	            // state from an earlier row.
	            appView.setArrowState(View.GONE, false);
	            holder.reuseItems(appInfo.getStatusInfo());
	            int listIndex = getItems().indexOf(appInfo);  //集合中索引为0 ，1，2，3  
	            appView.setIndex(index);
	            bindRankRow(listIndex, appView, appInfo);
	        }
	           
	        return appView;
	}
	  /**
	   * index is the zero-based rank, and every badge shows index + 1.
	   */
	  private void bindRankRow(int index, final AppRankItemView itemView, AppInfo appInfo)
	    {
	        itemView.setRankVisible(true);
	        itemView.setDownloadCount(appInfo.getUpdateType());
	        CharSequence bottomText = getDisplayName(index, appInfo);
	        itemView.setTitle(bottomText);
	        Float rating = getRating(index, appInfo);
	        if (rating != null)
	        {
	            itemView.setRating(rating.floatValue());
	            itemView.setRatingVisible(true);
	        }else {
	        	itemView.setRatingVisible(false);
	        }
	        // Indexes 0 to 2 use the red top badge, so index 2 shows "3". Each branch sets the
	        // visibility of all three badge groups, so a recycled view shows exactly one badge.
	        if (index==0)
	        {
	        	itemView.setRankOtherVisible(false);
	        	itemView.setRankHundredVisible(false);
	        	itemView.setRankTopText(String.valueOf(index + 1));
	        	itemView.setRankTopBackground(Integer.valueOf(R.drawable.bg_top_list_index_red));
	        	itemView.setRankTopTextColor(Integer.valueOf(R.color.top_rank_txt_color));
	        	itemView.setRankTopVisible(true);
	           
	        	
	        

	        }
	        else if(index==1)
	        {
	        	itemView.setRankOtherVisible(false);
	        	itemView.setRankHundredVisible(false);
	        	itemView.setRankTopText(String.valueOf(index + 1));
	            itemView.setRankTopBackground(Integer.valueOf(R.drawable.bg_top_list_index_red));
	            itemView.setRankTopTextColor(Integer.valueOf(R.color.top_rank_txt_color));
	            itemView.setRankTopVisible(true);
	           
	         
	        }
	        else if(index==2)
	        {
	        	itemView.setRankOtherVisible(false);
	        	itemView.setRankHundredVisible(false);
	        	itemView.setRankTopText(String.valueOf(index + 1));
	        	itemView.setRankTopBackground(Integer.valueOf(R.drawable.bg_top_list_index_red));
	        	itemView.setRankTopTextColor(Integer.valueOf(R.color.top_rank_txt_color));
	        	itemView.setRankTopVisible(true);
	         
	           
	        }
	        else
	        {
	        	itemView.setRankTopVisible(false);
	        	// From index 99 on, the hundred badge is used, so index 120 shows "121". Indexes 3
	        	// to 98 show ranks 4 to 99 in the other badge.
	        	if (index>=99)  
	        	{   
	        		
	        		itemView.setRankOtherVisible(false);
	        		itemView.setRankHundredVisible(true);
	        		itemView.setRankHundredText(String.valueOf(index + 1));
	        		itemView.setRankHundredBackground(Integer.valueOf(R.drawable.bg_top_list_index_gray));
	        		itemView.setRankHundredTextColor(Integer.valueOf(R.color.top_rank_txt_color));
	        		
	        		
	        	}
	        	else{
	        		itemView.setRankOtherVisible(true);
	        		itemView.setRankHundredVisible(false);
	        		itemView.setRankOtherText(String.valueOf(index + 1));
	        		itemView.setRankOtherBackground(Integer.valueOf(R.drawable.bg_top_list_index_gray));
	        		itemView.setRankOtherTextColor(Integer.valueOf(R.color.top_rank_txt_color));
	        	}
	           
	        }
           
	        // A null text from getPrimaryText or getExtraText hides that field, so a recycled row
	        // never shows the last row's text.
	        CharSequence primaryText = getPrimaryText(index, appInfo);
	        if (primaryText != null)
	        {
	        	itemView.setBottomInfo(primaryText);
	        	itemView.setBottomInfoVisible(true);
	        }
	        else
	        {
	        	itemView.setBottomInfoVisible(false);
	        }
	        CharSequence extraText = getExtraText(index, appInfo);
	        if (extraText != null)
	        {
	        	itemView.setBottomRightText(extraText);
	        	itemView.setBottomRightVisible(true);
	        }
	        else
	        {
	        	itemView.setBottomRightVisible(false);
	        }
	        itemView.setExpandListener(this);
	        // onBindAppItem runs after every rank field is set, so an override sees the row fully
	        // bound and can change it.
	        onBindAppItem(itemView, appInfo);
	    }

}
