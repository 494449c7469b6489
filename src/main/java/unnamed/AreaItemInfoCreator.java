/*
 * Rebuilds AreaItemInfo objects from a Parcel through setters.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AreaItemInfo;

public final class AreaItemInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createAreaItemInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAreaItemInfoArray(size);
    }

    public AreaItemInfo createAreaItemInfo(Parcel p) {
        AreaItemInfo result = new AreaItemInfo();
        // Only the id is an int; name, URL, profile, browse count, time and state all follow as
        // strings in that order, so the browse count is text, not a number.
        result.setId(p.readInt());
        result.setName(p.readString());
        result.setUrl(p.readString());
        result.setProfile(p.readString());
        result.setBrowseCount(p.readString());
        result.setTime(p.readString());
        result.setState(p.readString());
        return result;
    }

    public AreaItemInfo[] newAreaItemInfoArray(int size) {
        return new AreaItemInfo[size];
    }
}
