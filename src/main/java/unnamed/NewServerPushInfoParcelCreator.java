/*
 * Rebuilds NewServerPushInfo objects from a Parcel: a push id long, then the app name, icon url
 * and package name strings, then an id long.
 */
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

        info.setPushId(parcel.readLong());
        info.setAppName(parcel.readString());
        info.setIconUrl(parcel.readString());
        info.setPackageName(parcel.readString());
        // The server id is read as a long, so the writer must use writeLong here.
        info.setId(parcel.readLong());

        return info;
    }

    /**
     * Returns an array whose elements start as null, as Parcelable.Creator.newArray expects.
     */
    public NewServerPushInfo[] newNewServerPushInfoArray(int size) {
        return new NewServerPushInfo[size];
    }
}
