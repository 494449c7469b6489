/*
 * Rebuilds AppOsaeInfo objects from a Parcel: name, URL, md5, then an int type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AppOsaeInfo;

public final class AppOsaeInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createAppOsaeInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppOsaeInfoArray(size);
    }

    /**
     * The three strings come before the int, and the writer must keep that order.
     */
    public AppOsaeInfo createAppOsaeInfo(Parcel p) {
        AppOsaeInfo result = new AppOsaeInfo();
        result.setName(p.readString());
        result.setUrl(p.readString());
        result.setMd5(p.readString());
        result.setType(p.readInt());
        return result;
    }

    public AppOsaeInfo[] newAppOsaeInfoArray(int size) {
        return new AppOsaeInfo[size];
    }
}
