/*
 * A state frame for the new-server screen that takes its loaded view and its loading from
 * NewServerActivity, and counts content as available only when the activity's server list has
 * entries. Its no-content view shows the new-server message in both the scroll and inner
 * containers and hides both refresh buttons.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.ui.NewServerActivity;
import com.azyx.R;

public class NewServerPage extends StateFrameLayout {

	final NewServerActivity activity;

	public NewServerPage(NewServerActivity activity,Context context) {
		super(context);
		this.activity=activity;
	}

	@Override
	public View createLoadedView() {
		return activity.initViews();
	}

	@Override
	public boolean isContentAvailable() {
		// A null server list counts the same as an empty one.
		return (NewServerActivity.getServers(activity)!=null && NewServerActivity.getServers(activity).size()>0);
	}

	@Override
	public boolean fillContent(View contentview) {
		// The activity's load result becomes the fill result.
		return NewServerActivity.callLoadServers(activity);
	}

    @Override
	public View createNoContentView() {
		View view = super.createNoContentView();
		View scrollcontainer = view.findViewById(R.id.scrollcontainer);
		View innercontainer = view.findViewById(R.id.innercontainer);
		TextView scrollTextview = (TextView) scrollcontainer.findViewById(R.id.txt_no_content);
		String msg = getContext().getString(R.string.new_server_no_content_txt);
		scrollTextview.setText(msg);
		final TextView innerTextView = (TextView) innercontainer.findViewById(R.id.txt_no_content);
		innerTextView.setText(msg);
		// Both containers get the same text and hidden button, so either orientation's container
		// shows the same state.
		scrollcontainer.findViewById(R.id.btn_no_content_refresh).setVisibility(View.GONE);
		innercontainer.findViewById(R.id.btn_no_content_refresh).setVisibility(View.GONE);
		return view;
	}

}
