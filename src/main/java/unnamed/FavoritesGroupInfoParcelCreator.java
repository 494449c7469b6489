/*
 * Rebuilds FavoritesGroupInfo objects from a Parcel: a group name string followed by a list of
 * favorites.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.FavoritesGroupInfo;

import java.util.ArrayList;

public final class FavoritesGroupInfoParcelCreator implements Parcelable.Creator
{
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return parseFavoritesGroupInfo(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return newFavoritesGroupInfoArray(size);
    }

    /**
     * Installs a fresh ArrayList before readList fills it, and resolves the elements with this
     * class's class loader. The writer must put the name before the list.
     */
    public FavoritesGroupInfo parseFavoritesGroupInfo(Parcel parcel)
    {
        FavoritesGroupInfo info = new FavoritesGroupInfo();

        FavoritesGroupInfo.setName(info, parcel.readString());
        FavoritesGroupInfo.setFavorites(info, new ArrayList());
        parcel.readList(FavoritesGroupInfo.getFavorites(info), getClass().getClassLoader());

        return info;
    }

    public FavoritesGroupInfo[] newFavoritesGroupInfoArray(int size)
    {
        return new FavoritesGroupInfo[size];
    }
}
