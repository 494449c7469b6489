/*
 * Rebuilds SubjectInfo objects from a Parcel through SubjectInfo's static setters, reading a long
 * id, then title, subtitle, image URL and link URL as strings, then an int sort order. A Parcel
 * holds values by position, not by name, so this read order must match the order the values were
 * written in.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.SubjectInfo;

public final class SubjectInfoCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return this.readSubjectInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newSubjectInfoArray(size);
    }

    public SubjectInfo readSubjectInfo(Parcel parcel)
    {
    	SubjectInfo subjectInfo = new SubjectInfo();
        SubjectInfo.setId(subjectInfo, parcel.readLong());
        SubjectInfo.setTitle(subjectInfo, parcel.readString());
        SubjectInfo.setSubtitle(subjectInfo, parcel.readString());
        SubjectInfo.setImageUrl(subjectInfo, parcel.readString());
        SubjectInfo.setLinkUrl(subjectInfo, parcel.readString());
        SubjectInfo.setSortOrder(subjectInfo, parcel.readInt());
        return subjectInfo;
    }

    public SubjectInfo[] newSubjectInfoArray(int size)
    {
        return new SubjectInfo[size];
    }
}
