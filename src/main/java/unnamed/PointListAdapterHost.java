package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priravan.market.control.AppManager;
import com.azyx.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

 /**
  * Adapter for LaunchInfo2 links. It registers itself with AppManager as a list callback, and only
  * unregister() removes it.
  */
 public class PointListAdapterHost extends BaseAdapter
    implements ViewChangeListener, ListCallback
{




	private MarketActivity host ;

	// 过滤器 用来过滤不需要接受的ACT数据
	private int filterFlags;

	private List items = new ArrayList(5);

	TextLinkView2 listView;

	@Override
    public Object getItem(int location)
    {
        return getItemAt(location);
    }

    public PointListAdapterHost(TextLinkView2 paramMarketListView, MarketActivity paramMarketActivity, int paramInt,List localList)
    {
        this.host = paramMarketActivity;
        this.filterFlags = paramInt;
        this.listView = paramMarketListView;

        this.items.addAll(localList);
        paramMarketListView.setChangeListener(this);

        AppManager.getInstance(paramMarketActivity).addListListener(this);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    public LaunchInfo2 getItemAt(int paramInt)
    {
        // A position past the end gives null. Negative positions are not checked here.
        if (paramInt >= this.items.size())
            return null;
        return (LaunchInfo2)this.items.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt)
    {
        return paramInt;
    }

    public int getTrackingId()
    {
        return 0;
    }

    @Override
    public void onItemChanged(final int paramInt, View paramView)
    {
        NavigationPath.appendPath(getTrackingId());
        LaunchInfo2 localLaunchInfo2 = getItemAt(paramInt);
        LaunchRouter.getInstance().dispatchLaunch(localLaunchInfo2.getBaseInfo(), this.host, 3, localLaunchInfo2.getId() + "");
    }

    @Override
    public void onListLoaded(List paramList)
    {
        ArrayList localArrayList = new ArrayList(paramList.size());
        Iterator localIterator = paramList.iterator();
        while (true)
        {
            if (!localIterator.hasNext())
            {
                // The filtered list is applied later through host.post by ItemsUpdater, not inside
                // this callback.
                this.host.post(new ItemsUpdater(this,localArrayList));
                return;
            }
            LaunchInfo2 localLaunchInfo2 = (LaunchInfo2)localIterator.next();
            // An entry is kept only if its kind has every bit of filterFlags set. For example,
            // flags 0b0110 keep kind 0b0111 and drop kind 0b0100. With flags 0, every entry is
            // kept.
            if ((localLaunchInfo2.getKind() & this.filterFlags) != this.filterFlags)
                continue;
            localArrayList.add(localLaunchInfo2);
        }
    }

    public void replaceItems(List paramList)
    {
        // A null or empty result leaves the current items as they are, so a load never clears the
        // list.
        if ((paramList == null) || (paramList.size() == 0))
            return;


        this.items.clear();
        this.items.addAll(paramList);
        if (this.items.size() == 0)
            updateEmptyState(View.GONE);
        else
            updateEmptyState(View.VISIBLE);

    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {

        LaunchInfo2 localLaunchInfo2 = getItemAt(paramInt);

        TextLinkView localTextLinkView;
        View localView2;
        // A new row stores its TextLinkView as the tag, so a recycled convertView can be rebound
        // without rebuilding it.
        if (paramView == null)
        {
       
            localTextLinkView = new TextLinkView(this.host,localLaunchInfo2);
            localView2 = localTextLinkView.getItemView();
            localView2.setTag(localTextLinkView);
        }
        else
        {
        	localTextLinkView = (TextLinkView)paramView.getTag();
        }
        localTextLinkView.setContent(localLaunchInfo2.getSummary());
        localTextLinkView.setTitle(localLaunchInfo2.getTitle());
        return localTextLinkView.getItemView();
    }
  
    public void unregister()
    {
        AppManager.getInstance(this.host).removeListListener(this);
    }

    private void updateEmptyState(int paramInt)
    {
        // Visibility changes only when the list's direct parent is the text_link_lay container.
        // Otherwise nothing is changed.
        if ((this.listView.getParent() instanceof ViewGroup))
        {
            ViewGroup localViewGroup = (ViewGroup)this.listView.getParent();
            if (localViewGroup.getId() == R.id.text_link_lay)
            {
                localViewGroup.setVisibility(paramInt);
                this.listView.setVisibility(paramInt);
            }
        }
    }

}
