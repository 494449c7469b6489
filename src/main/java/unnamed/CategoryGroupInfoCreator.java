/*
 * Rebuilds CategoryGroupInfo objects from a Parcel: an int id, a string name, then a nested list
 * of items.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.CategoryGroupInfo;

import java.util.ArrayList;

public final class CategoryGroupInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseCategoryGroupInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public CategoryGroupInfo parseCategoryGroupInfo(Parcel parcel) {
        CategoryGroupInfo groupInfo = new CategoryGroupInfo();
        CategoryGroupInfo.assignId(groupInfo, parcel.readInt());
        CategoryGroupInfo.assignName(groupInfo, parcel.readString());
        // A fresh list is attached first, because readList fills an existing list and itemsOf must
        // return the one just attached.
        CategoryGroupInfo.assignItems(groupInfo, new ArrayList());
        // This class's loader is handed to readList so the parcelled list elements can be
        // resolved; a wrong or missing class there makes reading fail.
        parcel.readList(CategoryGroupInfo.itemsOf(groupInfo), getClass().getClassLoader());
        return groupInfo;
    }

    public CategoryGroupInfo[] createArray(int size) {
        return new CategoryGroupInfo[size];
    }
}
