/*
 * Rebuilds CategoryTag objects from a Parcel: an int id, two strings through static assign
 * helpers, and an int request type through the instance setter.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.CategoryTag;

public final class CategoryTagCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseCategoryTag(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Reads id, name, icon and request type in that order; the writer must match or fields shift.
     */
    public CategoryTag parseCategoryTag(Parcel parcel) {
        CategoryTag categoryTag = new CategoryTag();
        CategoryTag.assignId(categoryTag, parcel.readInt());
        CategoryTag.assignName(categoryTag, parcel.readString());
        CategoryTag.assignIcon(categoryTag, parcel.readString());
        // This is the only value set through an instance setter; the earlier three use static
        // helpers on CategoryTag.
        categoryTag.setRequestType(parcel.readInt());
        return categoryTag;
    }

    public CategoryTag[] createArray(int size) {
        return new CategoryTag[size];
    }
}
