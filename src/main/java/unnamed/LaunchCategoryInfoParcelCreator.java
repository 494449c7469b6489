package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LaunchCategoryInfo;

public final class LaunchCategoryInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseLaunchCategoryInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLaunchCategoryInfoArray(size);
    }

    public LaunchCategoryInfo parseLaunchCategoryInfo(Parcel parcel) {
        LaunchCategoryInfo info = new LaunchCategoryInfo();

        info.type = parcel.readInt();
        // categoryId is read as an int here, while LaunchCommonInfo reads its aid as a long. The writer
        // must use the same width.
        LaunchCategoryInfo.setCategoryId(info, parcel.readInt());
        LaunchCategoryInfo.setName(info, parcel.readString());
        LaunchCategoryInfo.setCount(info, parcel.readInt());
        LaunchCategoryInfo.setIconUrl(info, parcel.readString());

        return info;
    }

    public LaunchCategoryInfo[] newLaunchCategoryInfoArray(int size) {
        return new LaunchCategoryInfo[size];
    }
}
