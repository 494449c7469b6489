/*
 * Dialog button handler that starts the download of the page's app by its aid only when the
 * download manager has no task for that aid, so a second press does not queue it twice.
 */
package unnamed;

import android.content.DialogInterface;

class ToggleAppListener implements DialogInterface.OnClickListener{
        /**
         * 外部类的引用
         */
        final AppDetailIntroPage page;

        /**
         * 构造函数
         *
         * @param page:外部类的引用
         */
        ToggleAppListener(AppDetailIntroPage page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            if (!DownloadManager2.getInstance(page.getDetailsActivity()).hasTask(page.getInfo().getAid())) {
                    /* 开始下载 */
                DownloadManager2.getInstance(page.getDetailsActivity()).startDownload(page.getInfo().getAid());
            }
        }
}
