/*
 * Package-private Parcelable creator assigned to AppSimpleInfo.CREATOR; newArray returns a typed
 * AppSimpleInfo array of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class AppSimpleInfoCreator implements Parcelable.Creator {
    AppSimpleInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return createAppSimpleInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppSimpleInfoArray(size);
    }

    public AppSimpleInfo createAppSimpleInfo(Parcel p) {
        return null;
    }

    public AppSimpleInfo[] newAppSimpleInfoArray(int size) {
        return new AppSimpleInfo[size];
    }
}
