/*
 * Turns a Parcel back into an AppPushInfo. createFromParcel hands the parcel to readAppPushInfo,
 * and newArray allocates typed arrays through newAppPushInfoArray. A Parcel carries no field
 * names, so changing the order on either side shifts every field read after that point.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AppPushInfo;

public final class AppPushInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readAppPushInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppPushInfoArray(size);
    }

    /**
     * Reads the fields in the order AppPushInfo.writeToParcel writes them; the app info object is
     * not parcelled and stays null.
     */
    public AppPushInfo readAppPushInfo(Parcel p) {
        long baseTime = p.readLong();
        int pushType = p.readInt();
        String appName = p.readString();
        String pushTitle = p.readString();
        String imageUrl = p.readString();
        // The flag is stored as one byte, and only the value 1 reads as true.
        boolean visible = p.readByte() == 1;
        String pushDesc = p.readString();
        long pushTime = p.readLong();
        int pushCount = p.readInt();
        String linkUrl = p.readString();
        String packageName = p.readString();
        long pushSize = p.readLong();
        // The constructor takes the description before the visible flag and the image URL, which
        // is not the order they were read in. The null stands for the app info.
        AppPushInfo info = new AppPushInfo(baseTime, pushType, appName, pushTitle, pushDesc, visible,
                imageUrl, pushTime, pushCount, linkUrl, packageName, null, pushSize);
        // These three fields come after the constructor fields in the parcel, so they are read
        // last and applied through setters.
        info.setOptFlag(p.readInt());
        info.setLaunchPath(p.readString());
        info.setRetryCount(p.readInt());
        return info;
    }

    public AppPushInfo[] newAppPushInfoArray(int size) {
        return new AppPushInfo[size];
    }
}
