/*
 * Rebuilds AppSilentDownPushInfo objects from a Parcel, reading nine fields through the
 * constructor and then two extra fields through setters.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AppSilentDownPushInfo;

public final class AppSilentDownPushInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createAppSilentDownPushInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppSilentDownPushInfoArray(size);
    }

    public AppSilentDownPushInfo createAppSilentDownPushInfo(Parcel p) {
        // Arguments are evaluated left to right: long, int, three strings, long, int, long,
        // string; the tenth argument is null and reads nothing.
        AppSilentDownPushInfo silentDownPushInfo = new AppSilentDownPushInfo(p.readLong(), p.readInt(), p.readString(), p.readString(), p.readString(), p.readLong(), p.readInt(), p.readLong(), p.readString(), null);
        // The option flag and then the launch path follow the constructor fields in the stream.
        silentDownPushInfo.setOptFlag(p.readInt());
        silentDownPushInfo.setLaunchPath(p.readString());
        return silentDownPushInfo;
    }

    public AppSilentDownPushInfo[] newAppSilentDownPushInfoArray(int size) {
        return new AppSilentDownPushInfo[size];
    }
}
