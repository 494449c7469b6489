/*
 * Click handler for items on the detail intro page that opens AppDetailsActivity for the tapped
 * item's app.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.AppDetailsActivity;

class DetailsClickListener implements View.OnClickListener {
    final AppDetailIntroPage host;

    DetailsClickListener(AppDetailIntroPage host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Ignored while the page is not resumed; only a view tagged with a DownloadButtonItem that
        // holds data opens details.
        if (host.resumed) {
            Object object = view.getTag();
            if (object != null && object instanceof DownloadButtonItem) {
                object = ((DownloadButtonItem) object).getData();
                if (object != null) {
                    // A navigation path entry is added before the new activity is started.
                    NavigationPath.appendPath(17891329);
                    // The data is cast without a check, so any DownloadButtonItem tagged on these
                    // views must carry an AppInfo, or a ClassCastException is thrown.
                    AppInfo appInfo = (AppInfo) object;
                    Intent intent = new Intent(host.getDetailsActivity(), AppDetailsActivity.class);
                    // The extras pair data type 2 with the AppInfo itself, the same pairing
                    // SameAuthorItemClickListener uses.
                    intent.putExtra("EXTRA_DATA_TYPE", 2);
                    intent.putExtra("EXTRA_DATA", appInfo);
                    host.getDetailsActivity().startActivity(intent);
                }
            }
        }
    }
}
