/*
 * Rebuilds AppPermissionInfo objects from a Parcel through setters.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AppPermissionInfo;

public final class AppPermissionInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createAppPermissionInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppPermissionInfoArray(size);
    }

    /**
     * Reads alternate between strings and ints: name, int id, group, description, then int type; a
     * writer that swaps the id and group shifts every later field.
     */
    public AppPermissionInfo createAppPermissionInfo(Parcel p) {
        AppPermissionInfo result = new AppPermissionInfo();
        result.setName(p.readString());
        result.setId(p.readInt());
        result.setGroup(p.readString());
        result.setDescription(p.readString());
        result.setType(p.readInt());
        return result;
    }

    public AppPermissionInfo[] newAppPermissionInfoArray(int size) {
        return new AppPermissionInfo[size];
    }
}
