/*
 * Opens AppDetailsActivity for the owning row's data after appending a navigation path. The data
 * goes in as a Parcelable extra with data type 1, so it must implement Parcelable.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.priravan.market.ui.AppDetailsActivity;

class OpenDetailsClickListener2 implements android.view.View.OnClickListener {

	final DownloadAppItemHolder owner;

	OpenDetailsClickListener2(DownloadAppItemHolder holder) {
		owner = holder;
	}

	@Override
	public void onClick(View view) {
		NavigationPath.appendPath(6291465);
		Intent intent = new Intent(owner.getHost(), AppDetailsActivity.class);
		intent.putExtra("EXTRA_DATA_TYPE", 1);
		intent.putExtra("EXTRA_DATA", (Parcelable) owner.getData());
		owner.getHost().startActivity(intent);
	}
}
