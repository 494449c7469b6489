/*
 * Supplies the tab bar's labels, one row per entry in the tab layout's tabs array. Each row is a
 * DialogHolder whose color, title and text size come from the layout's activity theme. These are
 * set on every bind, so recycled rows are fully relabeled.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.azyx.R;

class DetailTabAdapter extends BaseAdapter
{
	final DetailTabLayout tabPage;
	
	DetailTabAdapter(DetailTabLayout layout)
	{
		this.tabPage = layout;
	}
	
	@Override
	public int getCount()
	{
		return tabPage.tabs.length;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DialogHolder view;
		// Reuse the recycled view only if it is a DialogHolder.
		if (convertView instanceof DialogHolder)
		{
			view = (DialogHolder) convertView;
		}
		else
		{
			view = new DialogHolder(this.tabPage.activity, 0, false);
		}
		
		view.setLabelColor(this.tabPage.getActivity().getThemeColorStateList(R.color.tab_tag));
		
		// For a self app, position 1 skips ahead one title. For example, positions 0 and 1 show
		// TAB_TITLES[0] and TAB_TITLES[2].
		if (this.tabPage.isSelfApp && position == 1)
		{
			view.setLabel(this.tabPage.activity.getThemeString(DetailTabLayout.TAB_TITLES[position + 1]));
		}
		else
		{
			view.setLabel(this.tabPage.activity.getThemeString(DetailTabLayout.TAB_TITLES[position]));
		}
		view.setLabelSize(0, tabPage.activity.getThemeDimensionPixel(R.dimen.tab_bar_text));
		
		return view;
	}
	
}
