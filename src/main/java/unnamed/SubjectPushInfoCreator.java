/*
 * Rebuilds SubjectPushInfo objects from a Parcel by reading eight values and passing them straight
 * to its constructor, and makes typed arrays for the platform.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.SubjectPushInfo;

public final class SubjectPushInfoCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return this.readSubjectPushInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newSubjectPushInfoArray(size);
    }

    public SubjectPushInfo readSubjectPushInfo(Parcel parcel)
    {
        // Java evaluates arguments left to right, so the reads run in the order shown: long, int,
        // int, string, byte, then three strings. Only a byte of 1 gives true.
        SubjectPushInfo subjectPushInfo = new SubjectPushInfo(
				parcel.readLong(), parcel.readInt(), parcel.readInt(),
				parcel.readString(), parcel.readByte() == 1, parcel.readString(),
				parcel.readString(), parcel.readString());
        return subjectPushInfo;
    }

    public SubjectPushInfo[] newSubjectPushInfoArray(int size)
    {
        return new SubjectPushInfo[size];
    }
}
