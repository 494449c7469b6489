/*
 * Parcelable creator that rebuilds a WebPushInfo through its nine-argument constructor, reading
 * each value straight from the parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.WebPushInfo;

public final class WebPushInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readWebPushInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createWebPushInfoArray(size);
    }

    public WebPushInfo readWebPushInfo(Parcel parcel) {
        // Java evaluates arguments left to right, so the read order is long, int, two strings, a
        // byte, three strings, then an int; the byte counts as true only when it is exactly 1.
        return new WebPushInfo(parcel.readLong(), parcel.readInt(), parcel.readString(),
                parcel.readString(), parcel.readByte() == 1, parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readInt());
    }

    public WebPushInfo[] createWebPushInfoArray(int size) {
        return new WebPushInfo[size];
    }
}
