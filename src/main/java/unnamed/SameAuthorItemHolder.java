/*
 * Download button item for the same-author row that swaps in its own codes for base states 0 and 5
 * and keeps the base result otherwise.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

class SameAuthorItemHolder extends DownloadButtonItem {
    final AppDetailIntroPage host;

    SameAuthorItemHolder(AppDetailIntroPage host, MarketActivity activity, AppInfo info, int flags) {
        super(activity, info, flags);
        this.host = host;
    }

    @Override
    protected int getExtraState(int state) {
        // The base method runs even for states whose result is replaced.
        int status = super.getExtraState(state);
        switch (state) {
            case 0:
                return 17891345;
            case 5:
                return 17891346;
        }
        return status;
    }
}
