/*
 * Click handler for items in the same-author row that opens AppDetailsActivity for the AppInfo
 * held by the tapped view's DownloadButtonItem tag.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

class SameAuthorItemClickListener implements View.OnClickListener {
    final AppDetailIntroPage host;

    SameAuthorItemClickListener(AppDetailIntroPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped while the page is not resumed.
        if (host.resumed) {
            Object object = view.getTag();
            if (object != null && object instanceof DownloadButtonItem) {
                object = ((DownloadButtonItem) object).getData();
                if (object != null) {
                    // The data is cast without a check, so tags in this row must carry AppInfo
                    // data. Unlike DetailsClickListener, no navigation path entry is added.
                    AppInfo appInfo = (AppInfo) object;
                    Intent intent = new Intent(host.getDetailsActivity(), AppDetailsActivity.class);
                    intent.putExtra("EXTRA_DATA_TYPE", 2);
                    intent.putExtra("EXTRA_DATA", appInfo);
                    host.getDetailsActivity().startActivity(intent);
                }
            }
        }
    }
}
