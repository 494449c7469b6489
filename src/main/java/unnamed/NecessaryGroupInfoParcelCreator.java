/*
 * Rebuilds NecessaryGroupInfo objects from a Parcel: a group name string, then a list of items.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.NecessaryGroupInfo;

import java.util.ArrayList;

public final class NecessaryGroupInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseNecessaryGroupInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newNecessaryGroupInfoArray(size);
    }

    public NecessaryGroupInfo parseNecessaryGroupInfo(Parcel parcel) {
        NecessaryGroupInfo info = new NecessaryGroupInfo();

        NecessaryGroupInfo.setGroupName(info, parcel.readString());
        // An empty ArrayList is set first so that readList has a list to fill; the elements are
        // resolved with this class's class loader.
        NecessaryGroupInfo.setItems(info, new ArrayList());
        parcel.readList(NecessaryGroupInfo.getItems(info), getClass().getClassLoader());

        return info;
    }

    public NecessaryGroupInfo[] newNecessaryGroupInfoArray(int size) {
        return new NecessaryGroupInfo[size];
    }
}
