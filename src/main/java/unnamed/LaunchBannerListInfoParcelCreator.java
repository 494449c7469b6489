package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LaunchBannerListInfo;

public final class LaunchBannerListInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseLaunchBannerListInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLaunchBannerListInfoArray(size);
    }

    public LaunchBannerListInfo parseLaunchBannerListInfo(Parcel parcel) {
        LaunchBannerListInfo info = new LaunchBannerListInfo();

        // type comes first and is followed by aid as a long.
        info.type = parcel.readInt();
        info.setAid(parcel.readLong());
        info.setTitle(parcel.readString());
        // source is an int between the name and the service id. Reading it as another type
        // would shift the service id and strId.
        info.setSource(parcel.readInt());
        info.setServiceId(parcel.readString());
        info.setStrId(parcel.readString());

        return info;
    }

    public LaunchBannerListInfo[] newLaunchBannerListInfoArray(int size) {
        return new LaunchBannerListInfo[size];
    }
}
