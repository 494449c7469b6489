/*
 * Rebuilds DownloadInfoForAnzhiDB objects from a Parcel for Android's Parcelable machinery:
 * createFromParcel delegates to parseDownloadInfo and newArray delegates to newDownloadInfoArray.
 * A Parcel holds no field names, so the reads must match the writer's order and types exactly.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.DownloadInfoForAnzhiDB;

public final class DownloadInfoParcelCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return parseDownloadInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newDownloadInfoArray(size);
    }

    /**
     * Reads 26 values in a fixed order: nine through instance setters, then seventeen through
     * static setters that take the object. A single read of the wrong type shifts every value
     * after it.
     */
    public DownloadInfoForAnzhiDB parseDownloadInfo(Parcel parcel)
    {
        DownloadInfoForAnzhiDB info = new DownloadInfoForAnzhiDB();

        info.setAppName(parcel.readString());
        info.setPackageName(parcel.readString());
        info.setVersionCode(parcel.readInt());
        info.setVersionName(parcel.readString());
        info.setFileSize(parcel.readLong());
        info.setUpdateTime(parcel.readLong());
        info.setDescription(parcel.readString());
        // Booleans travel as bytes: only 1 counts as true, and any other byte counts as false.
        info.setFree(parcel.readByte() == 1);
        info.setIconUrl(parcel.readString());
        DownloadInfoForAnzhiDB.setBytesDownloaded(info, parcel.readLong());
        // A second package name and version name are read here and passed to the static setters,
        // apart from the pair read at the start.
        DownloadInfoForAnzhiDB.setPackageName(info, parcel.readString());
        DownloadInfoForAnzhiDB.setVersionName(info, parcel.readString());
        DownloadInfoForAnzhiDB.setState(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setTotalBytes(info, parcel.readLong());
        DownloadInfoForAnzhiDB.setAppTitle(info, parcel.readString());
        DownloadInfoForAnzhiDB.setRetryCount(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setThreadCount(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setSpeedLimit(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setCompleted(info, parcel.readByte() == 1);
        DownloadInfoForAnzhiDB.setReady(info, parcel.readByte() == 1);
        DownloadInfoForAnzhiDB.setActive(info, parcel.readByte() == 1);
        DownloadInfoForAnzhiDB.setReferer(info, parcel.readString());
        DownloadInfoForAnzhiDB.setUrlList(info, parcel.readString());
        DownloadInfoForAnzhiDB.setSortIndex(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setSelectedIndex(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setFlagged(info, parcel.readByte() == 1);

        return info;
    }

    /**
     * The elements start as null.
     */
    public DownloadInfoForAnzhiDB[] newDownloadInfoArray(int size)
    {
        return new DownloadInfoForAnzhiDB[size];
    }
}
