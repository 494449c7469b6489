package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.DownloadInfoForAnzhiDB;

/**
 * Rebuilds a DownloadInfoForAnzhiDB from a Parcel. The read sequence is the wire format, so it
 * must mirror the writer exactly.
 */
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

    public DownloadInfoForAnzhiDB parseDownloadInfo(Parcel parcel)
    {
        DownloadInfoForAnzhiDB info = new DownloadInfoForAnzhiDB();

        // Parcel fields carry no names or tags. Adding, removing or reordering one read shifts
        // every field after it.
        info.setId(parcel.readString());
        info.setUrl(parcel.readString());
        info.setVisibility(parcel.readInt());
        info.setPackageName(parcel.readString());
        info.setSerialNo(parcel.readLong());
        DownloadInfoForAnzhiDB.setAid(info, parcel.readLong());
        DownloadInfoForAnzhiDB.setLogoUrl(info, parcel.readString());
        DownloadInfoForAnzhiDB.setFileName(info, parcel.readString());
        DownloadInfoForAnzhiDB.setStatus(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setSize(info, parcel.readLong());
        DownloadInfoForAnzhiDB.setTitle(info, parcel.readString());
        DownloadInfoForAnzhiDB.setDownloadType(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setMobileDownload(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setSystemDownload(info, parcel.readInt());
        // Booleans travel as one byte, and only the value 1 reads as true; any other byte gives
        // false.
        DownloadInfoForAnzhiDB.setAutoInstall(info, parcel.readByte() == 1);
        DownloadInfoForAnzhiDB.setHasApk(info, parcel.readByte() == 1);
        DownloadInfoForAnzhiDB.setHasObb(info, parcel.readByte() == 1);
        DownloadInfoForAnzhiDB.setPopupUrl(info, parcel.readString());
        DownloadInfoForAnzhiDB.setExt(info, parcel.readString());
        DownloadInfoForAnzhiDB.setFromSbor(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setActivityId(info, parcel.readInt());
        DownloadInfoForAnzhiDB.setNoWifiDownload(info, parcel.readByte() == 1);

        return info;
    }

    public DownloadInfoForAnzhiDB[] newDownloadInfoArray(int size)
    {
        return new DownloadInfoForAnzhiDB[size];
    }
}
