/*
 * Rebuilds LocalApkInfo objects from a Parcel, mixing direct field writes with static setters in
 * one fixed order that the writer must match.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LocalApkInfo;

public final class LocalApkInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseLocalApkInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLocalApkInfoArray(size);
    }

    public LocalApkInfo parseLocalApkInfo(Parcel parcel) {
        LocalApkInfo info = new LocalApkInfo();

        info.iconUrl = parcel.readString();
        info.packageName = parcel.readString();
        info.appName = parcel.readString();
        info.versionCode = parcel.readInt();
        info.versionName = parcel.readString();
        // fileSize is read as a long, while the size read later is an int, so the two slots differ
        // in width.
        info.fileSize = parcel.readLong();
        // Each boolean is a byte, and only 1 means true.
        LocalApkInfo.setChecked(info, parcel.readByte() == 1);
        LocalApkInfo.setSize(info, parcel.readInt());
        info.headLetter = parcel.readString();
        LocalApkInfo.setInstalled(info, parcel.readByte() == 1);
        info.selected = parcel.readByte() == 1;

        return info;
    }

    public LocalApkInfo[] newLocalApkInfoArray(int size) {
        return new LocalApkInfo[size];
    }
}
