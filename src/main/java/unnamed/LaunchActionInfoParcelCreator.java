/*
 * Rebuilds LaunchActionInfo objects from a Parcel: the type int first, then a long id and four
 * strings in order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LaunchActionInfo;

public final class LaunchActionInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseLaunchActionInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLaunchActionInfoArray(size);
    }

    public LaunchActionInfo parseLaunchActionInfo(Parcel parcel) {
        LaunchActionInfo info = new LaunchActionInfo();

        // type is assigned to the field directly and leads the data, as in the other launch
        // creators here.
        info.type = parcel.readInt();
        info.setId(parcel.readLong());
        info.setTitle(parcel.readString());
        info.setIcon(parcel.readString());
        info.setName(parcel.readString());
        info.setUrl(parcel.readString());

        return info;
    }

    public LaunchActionInfo[] newLaunchActionInfoArray(int size) {
        return new LaunchActionInfo[size];
    }
}
