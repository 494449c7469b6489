/*
 * Opens ScreenshotsActivity when a thumbnail is tapped, passing the tapped index as EXTRA_POS
 * together with the thumbnail, 3G and Wi-Fi picture URL arrays given at construction.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.ui.ScreenshotsActivity;

class ScreenshotClickListener implements ThumbnailClickCallback {
        /**
         * 外部类的引用
         */
        final AppDetailIntroPage page;

        /**
         * 截图缩略图地址集合
         */
        final String[] thumbUrls;

        /**
         * 截图3G大图地址集合
         */
        final String[] pic3gUrls;

        /**
         * 截图Wifi大图地址集合
         */
        final String[] picWifiUrls;

        /**
         * 构造函数
         */
        ScreenshotClickListener(AppDetailIntroPage page, String[] t, String[] z, String[] w) {
            this.page = page;
            thumbUrls = t;
            pic3gUrls = z;
            picWifiUrls = w;
        }

        @Override
        public void onThumbnailClick(ThumbnailItem thumbItem) {
            Intent intent = new Intent(page.getDetailsActivity(), ScreenshotsActivity.class);
            // The index comes from the clicked ThumbnailItem and selects a position in the arrays
            // sent with it; the arrays are put in the intent as given, so a null array is sent as
            // a null extra.
            intent.putExtra("EXTRA_POS", thumbItem.getIndex());
            intent.putExtra("EXTRA_THUMBS", thumbUrls);
            intent.putExtra("EXTRA_3G_PIC", pic3gUrls);
            intent.putExtra("EXTRA_WIFI_PIC", picWifiUrls);
            page.getDetailsActivity().startActivity(intent);
        }
    };
