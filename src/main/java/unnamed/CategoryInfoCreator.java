/*
 * Rebuilds CategoryInfo objects from a Parcel. Scalar fields come first, then a nested list read
 * into a freshly attached ArrayList, and last the request type set through the public setter.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.CategoryInfo;

import java.util.ArrayList;

public final class CategoryInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseCategoryInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Order is id, name, icon URL, description, the item list, then the request type; it must
     * match the writing side.
     */
    public CategoryInfo parseCategoryInfo(Parcel parcel) {
        CategoryInfo categoryInfo = new CategoryInfo();
        CategoryInfo.assignId(categoryInfo, parcel.readInt());
        CategoryInfo.assignName(categoryInfo, parcel.readString());
        CategoryInfo.assignIconUrl(categoryInfo, parcel.readString());
        CategoryInfo.assignDescription(categoryInfo, parcel.readString());
        CategoryInfo.assignItems(categoryInfo, new ArrayList());
        // readList appends into the list that itemsOf returns, which is why assignItems must run
        // first; the class loader resolves the element classes.
        parcel.readList(CategoryInfo.itemsOf(categoryInfo), getClass().getClassLoader());
        // Because this int follows the list, the whole list has to be consumed correctly before it
        // can be read.
        categoryInfo.setRequestType(parcel.readInt());
        return categoryInfo;
    }

    public CategoryInfo[] createArray(int size) {
        return new CategoryInfo[size];
    }
}
