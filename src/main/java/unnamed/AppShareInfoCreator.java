/*
 * Rebuilds AppShareInfo objects from a Parcel: label, package name, index, checked flag and an
 * icon bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AppShareInfo;

public final class AppShareInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createAppShareInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppShareInfoArray(size);
    }

    public AppShareInfo createAppShareInfo(Parcel p) {
        AppShareInfo result = new AppShareInfo();
        result.setLabel(p.readString());
        result.setPackageName(p.readString());
        result.setIndex(p.readInt());
        // The checked flag travels as a full int and counts as true only when it equals 1, unlike
        // the byte flags in other creators.
        result.setChecked(p.readInt() == 1);
        // The icon is a nested Parcelable Bitmap and can come back null if null was written.
        result.setIcon((Bitmap) p.readParcelable(Bitmap.class.getClassLoader()));
        return result;
    }

    public AppShareInfo[] newAppShareInfoArray(int size) {
        return new AppShareInfo[size];
    }
}
