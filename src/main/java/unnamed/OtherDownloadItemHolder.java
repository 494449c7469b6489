/*
 * Download button item for the other-download row that swaps in its own codes for base states 0
 * and 5 and keeps the base result for every other state.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class OtherDownloadItemHolder extends DownloadButtonItem {
    final AppDetailIntroPage host;

    OtherDownloadItemHolder(AppDetailIntroPage host, MarketActivity activity, AppInfo info, int flags) {
        super(activity, info, flags);
        this.host = host;
    }

    @Override
    protected int getExtraState(int state) {
        // The base method is always called first, even when its result is then replaced.
        int status = super.getExtraState(state);
        switch (state) {
            case 0:
                return 17891347;
            case 5:
                return 17891348;
        }
        return status;
    }
}
