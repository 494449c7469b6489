package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.LaunchSubjectInfo;

public final class LaunchSubjectInfoParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseLaunchSubjectInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newLaunchSubjectInfoArray(size);
    }

    public LaunchSubjectInfo parseLaunchSubjectInfo(Parcel parcel) {
        LaunchSubjectInfo info = new LaunchSubjectInfo();

        info.type = parcel.readInt();
        // The title is read as a string, not a number, so the writer must use writeString in
        // this position.
        LaunchSubjectInfo.setTitle(info, parcel.readString());
        LaunchSubjectInfo.setSubtitle(info, parcel.readString());

        return info;
    }

    public LaunchSubjectInfo[] newLaunchSubjectInfoArray(int size) {
        return new LaunchSubjectInfo[size];
    }
}
