/*
 * Shows a paged grid of LaunchRecord items as ActionItemView cells and opens an
 * ActionWebPageActivity when a cell is tapped. loadData fetches each page through an
 * ActivityListRequest whose path is statKey, and after onRefresh sets refreshPending the next load
 * sends an extended path once and clears the flag. getItemHost reuses a recycled ActionItemView
 * when given one, and bindActionItem then fills its name, state text and time color.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.priravan.market.ui.ActionWebPageActivity;
import com.azyx.R;

import java.util.List;

public class ActionGridAdapter extends ListGridAdapter {

	/**
	 * Request path sent by every page load.
	 */
	private String statKey;
    //是否刷新
    private boolean refreshPending = false;
	public ActionGridAdapter(MarketActivity context, List listData,
			GridView listView, String statKey) {
		super(context, listData, listView);
		this.statKey = statKey;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {		
		// An out-of-range position does nothing.
		if (position >= 0 && position < dataList.size()) {
			NavigationPath.appendPath(1441793);
			LaunchRecord item = (LaunchRecord)dataList.get(position);
	    	Intent intent = new Intent();
	    	intent.setClass(getActivity(), ActionWebPageActivity.class);
	    	// The record's title, versionName and fileSize fields carry the action's name, URL and
	    	// id; ACTION_FROM is 1 here where CarouselAdapter passes 2.
	    	intent.putExtra("ACTION_NAME", item.getTitle());
	    	intent.putExtra("ACTION_URL", item.getVersionName());
	    	intent.putExtra("ACTION_ID", item.getFileSize());
	    	intent.putExtra("ACTION_FROM", 1);
	    	getActivity().startActivity(intent);
		}
	}

	@Override
	protected int loadData(List datas, List refreshDatas,
			int startIndex, int pageSize) {
		
		ActivityListRequest request = new ActivityListRequest(getActivity());
		// The flag is consumed by a single load: with statKey "abc" the load after a refresh uses
		// "abc,1441794" and every later one uses "abc".
		if(refreshPending){
			request.setPath(statKey + ",1441794");
			refreshPending = false;
		}else{
			request.setPath(statKey);
		}
		// Results are written into datas and the value of execute() is returned as this page's
		// result.
		return request.setRequestArgs(
				startIndex,
				pageSize).setResponseArgs(datas).execute();
	}

	@Override
	protected ItemHost getItemHost(int position, ItemHost itemHost) {
		// Stays null when position is outside the data, so no host is returned.
		ItemHost nestItemHost = null;

		if (position >= 0 && position < dataList.size()) {
			LaunchRecord record = (LaunchRecord) dataList.get(position);

			ActionItemView nestItemView = null;
			// A recycled ActionItemView is rebound to the new record instead of building a new
			// view.
			if (itemHost instanceof ActionItemView) {
				nestItemView = (ActionItemView) itemHost;
				nestItemView.setData(record);
			} else {
				nestItemView = new ActionItemView(getActivity(),
						this, record, getListView());
			}
			nestItemHost = nestItemView;
			nestItemView.setIndex(position);
			bindActionItem(nestItemView, record);
		}
		return nestItemHost;
	}

	private void bindActionItem(ActionItemView actionItemView,
			LaunchRecord record) {
		if (actionItemView == null) {
			return;
		}

		if (record == null) {
			return;
		}
		actionItemView.setNameText(record.getTitle());
		// A versionCode of 2 picks action_imjoin and any other value picks action_imview; the same
		// value also selects the time color.
		actionItemView.setStateText(getActivity().getText(record.getVersionCode() == 2 ? R.string.action_imjoin : R.string.action_imview));
		actionItemView.setTimeColor(record.getVersionCode());
		
		actionItemView.refresh();
	}
	
	@Override
	protected void onRefresh() {
		// Set before calling super so any load that call starts already sees the pending refresh.
		refreshPending = true;
		super.onRefresh();
	}
}
