/*
 * Rebuilds DownloadInfo objects from a Parcel in one long fixed sequence. Six leading app fields
 * go through instance setters, and everything else goes through static helpers on DownloadInfo.
 * The layout must match the writing side exactly: adding, removing or reordering one read shifts
 * every later field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.DownloadInfo;

public final class DownloadInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseDownloadInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public DownloadInfo parseDownloadInfo(Parcel parcel) {
        DownloadInfo downloadInfo = new DownloadInfo();
        // The leading app fields differ from BaseAppInfoCreator's: description follows file size
        // directly, with no update time, free flag or icon URL.
        downloadInfo.setAppName(parcel.readString());
        downloadInfo.setPackageName(parcel.readString());
        downloadInfo.setVersionCode(parcel.readInt());
        downloadInfo.setVersionName(parcel.readString());
        downloadInfo.setFileSize(parcel.readLong());
        downloadInfo.setDescription(parcel.readString());
        // From here on the values are progress, state and file bookkeeping, written through static
        // helpers that take the target object first.
        DownloadInfo.setBytesDownloaded(downloadInfo, parcel.readLong());
        DownloadInfo.setDownloadPackageName(downloadInfo, parcel.readString());
        DownloadInfo.setDownloadVersionName(downloadInfo, parcel.readString());
        DownloadInfo.setState(downloadInfo, parcel.readInt());
        DownloadInfo.setTotalBytes(downloadInfo, parcel.readLong());
        DownloadInfo.setAppTitle(downloadInfo, parcel.readString());
        DownloadInfo.setStartBytes(downloadInfo, parcel.readLong());
        DownloadInfo.setElapsedTime(downloadInfo, parcel.readLong());
        DownloadInfo.setPauseTime(downloadInfo, parcel.readLong());
        // Each boolean comes from one byte, with 1 meaning true; any other byte is false.
        DownloadInfo.setCompleted(downloadInfo, (parcel.readByte() == 1));
        DownloadInfo.setReady(downloadInfo, (parcel.readByte() == 1));
        DownloadInfo.setActive(downloadInfo, (parcel.readByte() == 1));
        DownloadInfo.setReferer(downloadInfo, parcel.readString());
        DownloadInfo.setEnabled(downloadInfo, (parcel.readByte() == 1));
        DownloadInfo.setFilePath(downloadInfo, parcel.readString());
        DownloadInfo.setResumeSupported(downloadInfo, (parcel.readByte() == 1));
        // This long is read separately from the earlier total bytes, so the two must stay in the
        // writer's order.
        DownloadInfo.setTotalSize(downloadInfo, parcel.readLong());
        DownloadInfo.setFileHash(downloadInfo, parcel.readString());
        DownloadInfo.setRetryCount(downloadInfo, parcel.readInt());
        DownloadInfo.setErrorType(downloadInfo, parcel.readInt());
        DownloadInfo.setStatus(downloadInfo, parcel.readInt());
        DownloadInfo.setThreadCount(downloadInfo, parcel.readInt());
        DownloadInfo.setDownloadUrl(downloadInfo, parcel.readString());
        DownloadInfo.setPriority(downloadInfo, parcel.readInt());
        // Two more byte flags follow in sequence; reading them as ints would consume four bytes
        // each and misalign the rest.
        DownloadInfo.setPaused(downloadInfo, (parcel.readByte() == 1));
        DownloadInfo.setHidden(downloadInfo, (parcel.readByte() == 1));
        DownloadInfo.setRetryTimes(downloadInfo, parcel.readInt());
        DownloadInfo.setSequence(downloadInfo, parcel.readInt());
        // Another single-byte flag placed between int fields, so it must stay a byte read.
        DownloadInfo.setDeleted(downloadInfo, (parcel.readByte() == 1));
        DownloadInfo.setExtraFlag(downloadInfo, parcel.readInt());
        DownloadInfo.setMaxErrors(downloadInfo, parcel.readInt());
        DownloadInfo.setDownloadMode(downloadInfo, parcel.readInt());
        DownloadInfo.setSourceType(downloadInfo, parcel.readInt());
        // This is the final field; anything the writer appends after it is left unread in the
        // parcel.
        DownloadInfo.setSortOrder(downloadInfo, parcel.readInt());
        return downloadInfo;
    }

    public DownloadInfo[] createArray(int size) {
        return new DownloadInfo[size];
    }
}
