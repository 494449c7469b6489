/*
 * Orders downloads by state rank: state 1 first, then 2 through 5 in turn, and 6 last.
 */
package unnamed;

import com.priravan.market.model.DownloadInfo;

import java.util.Comparator;

class DownloadInfoComparator implements Comparator {
    DownloadInfoComparator() {
    }

    @Override
    public int compare(Object first, Object second) {
        return compareInfos((DownloadInfo) first, (DownloadInfo) second);
    }

    public int compareInfos(DownloadInfo firstInfo, DownloadInfo secondInfo) {
        // The -1 default also covers a second state of higher rank: first 2 against second 5
        // passes both checks and stays -1.
        int result = -1;
        // Equal states fall back to size; 100 bytes against 300 bytes gives -1.
        if (firstInfo.getState() == secondInfo.getState()) {
            result = Long.compare(firstInfo.getTotalBytes(), secondInfo.getTotalBytes());
        } else if (firstInfo.getState() == 1) {
            result = -1;
        } else if (firstInfo.getState() == 2) {
            if (secondInfo.getState() == 1) {
                result = 1;
            }
        } else if (firstInfo.getState() == 3) {
            if (secondInfo.getState() == 1 || secondInfo.getState() == 2) {
                result = 1;
            }
        } else if (firstInfo.getState() == 4) {
            if (secondInfo.getState() == 1 || secondInfo.getState() == 2 || secondInfo.getState() == 3) {
                result = 1;
            }
        } else if (firstInfo.getState() == 5) {
            if (secondInfo.getState() == 1 || secondInfo.getState() == 2 || secondInfo.getState() == 3 || secondInfo.getState() == 4) {
                result = 1;
            }
        } else if (firstInfo.getState() == 6) {
            // State 6 ranks after every other state.
            result = 1;
        } else if (secondInfo.getState() != 1 && secondInfo.getState() != 2 && secondInfo.getState() != 3 && secondInfo.getState() != 4 && secondInfo.getState() != 5 && secondInfo.getState() != 6) {
            result = Long.compare(firstInfo.getTotalBytes(), secondInfo.getTotalBytes());
        }
        return result;
    }
}
