/*
 * Rebuilds LaunchWebInfo objects from a Parcel: the type int, the template and url strings, the
 * shareable and open mode ints, then the title string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LaunchWebInfo;

public final class LaunchWebInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseLaunchWebInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLaunchWebInfoArray(size);
    }

    public LaunchWebInfo parseLaunchWebInfo(Parcel parcel) {
        LaunchWebInfo info = new LaunchWebInfo();

        info.type = parcel.readInt();
        info.setTemplate(parcel.readString());
        info.setUrl(parcel.readString());
        // shareable is read as an int, not a byte, so the writer must use writeInt in this
        // position.
        info.setShareable(parcel.readInt());
        info.setOpenMode(parcel.readInt());
        info.setTitle(parcel.readString());

        return info;
    }

    public LaunchWebInfo[] newLaunchWebInfoArray(int size) {
        return new LaunchWebInfo[size];
    }
}
