package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.NewServerPushInfo;

public final class NewServerPushInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseNewServerPushInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newNewServerPushInfoArray(size);
    }

    public NewServerPushInfo parseNewServerPushInfo(Parcel parcel) {
        NewServerPushInfo info = new NewServerPushInfo();

        info.setAid(parcel.readLong());
        info.setAppName(parcel.readString());
        info.setAppIcon(parcel.readString());
        info.setAppPackageName(parcel.readString());
        // The version code is read as a long, unlike the int versionCode in LocalApkInfo, so the
        // writer must use writeLong here.
        info.setAppVersionCode(parcel.readLong());

        return info;
    }

    public NewServerPushInfo[] newNewServerPushInfoArray(int size) {
        return new NewServerPushInfo[size];
    }
}
