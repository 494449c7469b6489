/*
 * Rebuilds LaunchBaseInfo objects from a Parcel, where the only value read is the type int.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LaunchBaseInfo;

public final class LaunchBaseInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseLaunchBaseInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLaunchBaseInfoArray(size);
    }

    public LaunchBaseInfo parseLaunchBaseInfo(Parcel parcel) {
        LaunchBaseInfo info = new LaunchBaseInfo();

        // Any data the writer put after the type is left unread.
        info.type = parcel.readInt();

        return info;
    }

    public LaunchBaseInfo[] newLaunchBaseInfoArray(int size) {
        return new LaunchBaseInfo[size];
    }
}
