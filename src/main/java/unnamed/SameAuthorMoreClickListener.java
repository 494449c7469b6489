package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.ui.SameAuthorActivity;

class SameAuthorMoreClickListener implements View.OnClickListener {
    final SameAuthorHeaderView header;

    SameAuthorMoreClickListener(SameAuthorHeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(View view) {
        // Ignored while the page is not resumed; otherwise adds to the navigation path and opens
        // SameAuthorActivity for the current app with data type 2.
        if (header.host.resumed) {
            NavigationPath.appendPath(17891330);
            Intent intent = new Intent(header.host.getDetailsActivity(), SameAuthorActivity.class);
            intent.putExtra("EXTRA_DATA_TYPE", 2);
            intent.putExtra("EXTRA_DATA", header.host.getInfo());
            header.host.getDetailsActivity().startActivity(intent);
        }
    }
}
