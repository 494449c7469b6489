/*
 * Rebuilds LaunchCommonInfo objects from a Parcel: the type int, the aid long, then the action,
 * title and key strings.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LaunchCommonInfo;

public final class LaunchCommonInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseLaunchCommonInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLaunchCommonInfoArray(size);
    }

    public LaunchCommonInfo parseLaunchCommonInfo(Parcel parcel) {
        LaunchCommonInfo info = new LaunchCommonInfo();

        info.type = parcel.readInt();
        // aid and action go through static setters, while title and key go through instance
        // setters; the read order must still match the writer.
        LaunchCommonInfo.setAid(info, parcel.readLong());
        LaunchCommonInfo.setAction(info, parcel.readString());
        info.setTitle(parcel.readString());
        info.setKey(parcel.readString());

        return info;
    }

    public LaunchCommonInfo[] newLaunchCommonInfoArray(int size) {
        return new LaunchCommonInfo[size];
    }
}
