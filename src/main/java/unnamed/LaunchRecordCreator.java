/*
 * Package-private creator behind LaunchRecord.CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class LaunchRecordCreator implements Parcelable.Creator {
    LaunchRecordCreator() {
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return createLaunchRecord(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newLaunchRecordArray(size);
    }

    /**
     * Reads package name, version name and version code, in that order, straight into the record's
     * fields; everything else stays null or 0.
     */
    public LaunchRecord createLaunchRecord(Parcel p) {
        LaunchRecord result = new LaunchRecord();
        result.packageName = p.readString();
        result.versionName = p.readString();
        result.versionCode = p.readInt();
        return result;
    }

    public LaunchRecord[] newLaunchRecordArray(int size) {
        return new LaunchRecord[size];
    }
}
