/*
 * Click handler that opens the text of a given TextView as a web address in a viewing activity. It
 * reads the bound view's text, not the clicked view's.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.priravan.market.ui.InviteInstallAnzhiActivity;

public class SiteLinkClickListener implements View.OnClickListener {

    final InviteInstallAnzhiActivity activity;
    final TextView view;

    public SiteLinkClickListener(InviteInstallAnzhiActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View clickedView) {
        String link = view.getText().toString();
        if (!StringUtils.isEmpty(link)) {
            Uri uri = Uri.parse("http://" + link);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(it);
            } catch (ActivityNotFoundException e) {
                // With no activity able to view the URI, the exception is logged and the click has
                // no effect.
                Logger.logException(e);
            }
        }
    }
}
