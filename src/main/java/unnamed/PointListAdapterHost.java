/*
 * Shows LaunchInfo2 entries as title-and-summary rows in a TextLinkView2 and launches a tapped
 * entry through LaunchRouter. The constructor copies the initial items and registers this adapter
 * with the view and with AppManager as a list listener. unregister undoes only the AppManager
 * registration. onListLoaded keeps entries whose kind has every bit of filterFlags, then posts an
 * ItemsUpdater that calls replaceItems and refreshes the view.
 */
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

 public class PointListAdapterHost extends BaseAdapter
    implements ViewChangeListener, ListCallback
{




	private MarketActivity host ;

	// 过滤器 用来过滤不需要接受的ACT数据
	private int filterFlags;

	/**
	 * Owned here; replaceItems clears and refills it in place.
	 */
	private List items = new ArrayList(5);

	TextLinkView2 listView;

	@Override
    public Object getItem(int location)
    {
        return getItemAt(location);
    }

    public PointListAdapterHost(TextLinkView2 linkView, MarketActivity marketActivity, int kindFilter,List initialItems)
    {
        this.host = marketActivity;
        this.filterFlags = kindFilter;
        this.listView = linkView;

        this.items.addAll(initialItems);
        linkView.setChangeListener(this);

        AppManager.getInstance(marketActivity).addListListener(this);
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    public LaunchInfo2 getItemAt(int position)
    {
        // Positions past the end give null, while a negative position reaches List.get and throws.
        if (position >= this.items.size())
            return null;
        return (LaunchInfo2)this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public int getTrackingId()
    {
        return 0;
    }

    @Override
    public void onItemChanged(final int position, View view)
    {
        NavigationPath.appendPath(getTrackingId());
        LaunchInfo2 launchInfo = getItemAt(position);
        LaunchRouter.getInstance().dispatchLaunch(launchInfo.getBaseInfo(), this.host, 3, launchInfo.getId() + "");
    }

    @Override
    public void onListLoaded(List loadedList)
    {
        ArrayList filteredList = new ArrayList(loadedList.size());
        Iterator iterator = loadedList.iterator();
        while (true)
        {
            if (!iterator.hasNext())
            {
                // The filtered list is applied later through the host's post, not during this
                // callback.
                this.host.post(new ItemsUpdater(this,filteredList));
                return;
            }
            LaunchInfo2 launchInfo = (LaunchInfo2)iterator.next();
            // An entry is kept only if its kind has all the filter bits. With filterFlags 6, kind
            // 7 passes and kind 2 fails, and filterFlags 0 keeps everything.
            if ((launchInfo.getKind() & this.filterFlags) != this.filterFlags)
                continue;
            filteredList.add(launchInfo);
        }
    }

    public void replaceItems(List newItems)
    {
        // A null or empty list leaves the current rows in place, so an empty load never clears
        // them.
        if ((newItems == null) || (newItems.size() == 0))
            return;


        this.items.clear();
        this.items.addAll(newItems);
        if (this.items.size() == 0)
            updateEmptyState(View.GONE);
        else
            updateEmptyState(View.VISIBLE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        LaunchInfo2 launchInfo = getItemAt(position);

        TextLinkView textLinkView;
        View itemView;
        if (convertView == null)
        {
       
            textLinkView = new TextLinkView(this.host,launchInfo);
            itemView = textLinkView.getItemView();
            itemView.setTag(textLinkView);
        }
        else
        {
        	// A recycled row carries its TextLinkView in the tag, set when that row was first
        	// built.
        	textLinkView = (TextLinkView)convertView.getTag();
        }
        textLinkView.setContent(launchInfo.getSummary());
        textLinkView.setTitle(launchInfo.getTitle());
        return textLinkView.getItemView();
    }
  
    public void unregister()
    {
        // Removes only the AppManager listener added in the constructor; the change listener set
        // on the view stays.
        AppManager.getInstance(this.host).removeListListener(this);
    }

    private void updateEmptyState(int visibility)
    {
        // Visibility changes only when the list's direct parent is a ViewGroup with id
        // text_link_lay. In that case both the parent and the list get the same visibility.
        if ((this.listView.getParent() instanceof ViewGroup))
        {
            ViewGroup parent = (ViewGroup)this.listView.getParent();
            if (parent.getId() == R.id.text_link_lay)
            {
                parent.setVisibility(visibility);
                this.listView.setVisibility(visibility);
            }
        }
    }

}
