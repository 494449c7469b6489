/*
 * Rebuilds BulletinPushInfo objects from a Parcel. A fixed head of fields goes through the
 * constructor and three setters. A tail that depends on the value getType2 returns follows, so the
 * writer must emit the same variable layout for each kind.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.BulletinPushInfo;

public final class BulletinPushInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return parseBulletinPushInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public BulletinPushInfo parseBulletinPushInfo(Parcel source) {
        // Java evaluates arguments left to right, so the reads happen in the argument order: long,
        // int, two strings, a byte flag (1 means true), three strings, then an int. The creator
        // itself is passed as the last argument.
        BulletinPushInfo info = new BulletinPushInfo(source.readLong(), source.readInt(), source.readString(), source.readString(), (source.readByte() == 1), source.readString(), source.readString(), source.readString(), source.readInt(), this);
        info.setOptFlag(source.readInt());
        info.setLaunchPath(source.readString());
        info.setRetryCount(source.readInt());
        // Each case reads its own tail; for example, kind 2 reads a long subject id and then a
        // string name. Any value other than 1 to 4 reads nothing more.
        switch(info.getType2()) {
            case 1:
                info.setErrorMsg(source.readString());
                info.setExtra(source.readString());
                info.setStateCode(source.readInt());
                info.setStartTime(source.readLong());
                break;
            case 2:
                info.setSubjectId(source.readLong());
                info.setSubjectName(source.readString());
                break;
            case 3:
                info.setActivityId(source.readLong());
                info.setActivityName(source.readString());
                info.setActivityUrl(source.readString());
                break;
            // The last case needs no break because the switch ends here.
            case 4:
                info.setPageName(source.readString());
                info.setPageUrl(source.readString());
                info.setOpenMethod(source.readInt());
        }

        return info;
    }

    public BulletinPushInfo[] createArray(int size) {
        return new BulletinPushInfo[size];
    }
}
