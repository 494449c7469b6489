/*
 * Runnable that labels the delete-all view with the theme string, its NUM placeholder replaced by
 * the given size text and parsed as HTML. It does nothing when that view has not been created.
 */
package unnamed;

import android.text.Html;

import com.priravan.market.ui.DownloadActivity;
import com.azyx.R;

class SetDelAllTextTask implements Runnable {
    final DownloadTabPage page;
    final String text;

    SetDelAllTextTask(DownloadTabPage downloadtabpage, String sizeText) {
        page = downloadtabpage;
        text = sizeText;
    }

    @Override
    public void run() {
        if (DownloadActivity.getCountTextView(page.activity) != null)
            DownloadActivity.getCountTextView(page.activity).setText(
                    Html.fromHtml(page.activity.getThemeString(
                            R.string.del_all_download).replace("NUM", text)));
    }
}
