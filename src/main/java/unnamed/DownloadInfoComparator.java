package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.Comparator;

/**
 * Orders downloads by state 1 through 6, then by total bytes, smaller first.
 */
class DownloadInfoComparator implements Comparator {
    DownloadInfoComparator() {
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareInfos((DownloadInfo) obj, (DownloadInfo) obj1);
    }

    public int compareInfos(DownloadInfo downloadInfo, DownloadInfo downloadInfo1) {
        int i = -1;
        // Equal states fall back to size; 100 bytes against 300 bytes gives -1.
        if (downloadInfo.getState() == downloadInfo1.getState()) {
            i = Long.compare(downloadInfo.getTotalBytes(), downloadInfo1.getTotalBytes());
        } else if (downloadInfo.getState() == 1) {
            i = -1;
        } else if (downloadInfo.getState() == 2) {
            if (downloadInfo1.getState() == 1) {
                i = 1;
            }
        } else if (downloadInfo.getState() == 3) {
            if (downloadInfo1.getState() == 1 || downloadInfo1.getState() == 2) {
                i = 1;
            }
        } else if (downloadInfo.getState() == 4) {
            if (downloadInfo1.getState() == 1 || downloadInfo1.getState() == 2 || downloadInfo1.getState() == 3) {
                i = 1;
            }
        } else if (downloadInfo.getState() == 5) {
            if (downloadInfo1.getState() == 1 || downloadInfo1.getState() == 2 || downloadInfo1.getState() == 3 || downloadInfo1.getState() == 4) {
                i = 1;
            }
        } else if (downloadInfo.getState() == 6) {
            i = 1;
        } else if (downloadInfo1.getState() != 1 && downloadInfo1.getState() != 2 && downloadInfo1.getState() != 3 && downloadInfo1.getState() != 4 && downloadInfo1.getState() != 5 && downloadInfo1.getState() != 6) {
            i = Long.compare(downloadInfo.getTotalBytes(), downloadInfo1.getTotalBytes());
        }
        return i;
    }
}
