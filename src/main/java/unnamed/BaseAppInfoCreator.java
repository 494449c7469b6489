/*
 * Rebuilds BaseAppInfo objects from a Parcel for the Android Parcelable machinery.
 * createFromParcel and newArray delegate to the typed helpers below.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.BaseAppInfo;

public final class BaseAppInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseBaseAppInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public BaseAppInfo parseBaseAppInfo(Parcel parcel) {
        BaseAppInfo appInfo = new BaseAppInfo();
        // Fields are read in a fixed order: name, package, version code, version name, size,
        // update time, description, free flag, icon URL. The writer must use the same order, or
        // every later value lands in the wrong field.
        appInfo.setAppName(parcel.readString());
        appInfo.setPackageName(parcel.readString());
        appInfo.setVersionCode(parcel.readInt());
        appInfo.setVersionName(parcel.readString());
        appInfo.setFileSize(parcel.readLong());
        appInfo.setUpdateTime(parcel.readLong());
        appInfo.setDescription(parcel.readString());
        // Only a byte equal to 1 means free; 0 or any other value reads as false.
        appInfo.setFree(parcel.readByte() == 1);
        appInfo.setIconUrl(parcel.readString());
        return appInfo;
    }

    public BaseAppInfo[] createArray(int size) {
        return new BaseAppInfo[size];
    }
}
