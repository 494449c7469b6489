/*
 * Supplies the slot wheels with prize icon views built from the lottery activity's list of today's
 * prizes, shown in reverse order. Each view is wired back so that its redraw invalidates all three
 * slots.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.market.ui.LotteryActivity;
import com.priravan.market.ui.widget.wheelview.WheelView;

public class LotteryWheelAdapter extends AbstractWheelAdapter {  
    final LotteryActivity activity;  
      
    /**
     * Handed to every item layout; it stays null until setWheelView is called, so it should be set
     * before items are built.
     */
    private WheelView wheelView;

    // Drawable icons
    private final int[] icons = {
    		android.R.drawable.star_big_on,
            android.R.drawable.stat_sys_warning,
            android.R.drawable.radiobutton_on_background,
    		android.R.drawable.ic_delete


    };
    private final String[] imageUrls = {
            "http://img.sc115.com/uploads/sc/png/140706/facetime.png",
            "http://p1.123.sogoucdn.com/imgu/2014/12/20141222153447_635.png",
            "http://img.sc115.com/uploads/sc/png/140706/messages.png",
            "http://img.sc115.com/uploads/sc/png/140706/calculator.png",
            "http://img.sc115.com/uploads/sc/png/140706/calendar.png"
    };
    private Context context;
    
    public LotteryWheelAdapter(LotteryActivity activity,Context context){     
        super();  
        this.activity=activity;
        this.context = context;
    }           

	public void setWheelView(WheelView wv) {
		wheelView = wv;
	}
	
    /** 
     * @return WheelViewAdapter length
     */  
    @Override
    public int getItemsCount() {  
        // A missing list counts as zero items.
        return LotteryActivity.getTodayPrizeInfos(activity)==null?0:LotteryActivity.getTodayPrizeInfos(activity).size(); 
    }  
      
    /** 
     * @param index the item index
     * @return the item view
     */  
	@Override  
    public View getItemView( int index, View cachedView,ViewGroup parent) { 
    	 PrizeIconLayout layout = (PrizeIconLayout) cachedView;
         // Recycled views are reused as they are, but each call still sets a new wheel, listener
         // and icon on them.
         if (cachedView != null) {
             layout = (PrizeIconLayout) cachedView;
         } else {
             layout = new PrizeIconLayout(activity);
         }
    	layout.setWheelView(wheelView);
        layout.setListener(new LotteryWheelInvalidateListener(this));
    	// Incremented once per call, including calls that reuse a recycled view.
    	activity.selectedIndex++;
        Logger.info("getItem getItemsCount:"+getItemsCount()+" count:"+activity.selectedIndex+" index:"+ index);

        // 列表倒序显示
        layout.setIconKey(((BaseConfig) LotteryActivity.getTodayPrizeInfos(activity).get(getItemsCount()-index-1)).getIconKey());
        // The icon key set just above comes from position getItemsCount() - index - 1. With 4
        // prizes, index 0 maps to element 3 and index 3 maps to element 0.
        layout.reloadImage();
        return layout;
    }  
}
