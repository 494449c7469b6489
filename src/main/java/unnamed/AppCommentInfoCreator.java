/*
 * Rebuilds AppCommentInfo objects from a Parcel through the static setters on AppCommentInfo.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.market.model.AppCommentInfo;

public final class AppCommentInfoCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createAppCommentInfo(p);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppCommentInfoArray(size);
    }

    public AppCommentInfo[] newAppCommentInfoArray(int size) {
        return new AppCommentInfo[size];
    }

    public AppCommentInfo createAppCommentInfo(Parcel p) {
        // Reads go comment id as a long, user name, user icon, content, rating as a float, then
        // time as a string, and the writer must use the same order.
        AppCommentInfo result = new AppCommentInfo();
        AppCommentInfo.setCommentId(result, p.readLong());
        AppCommentInfo.setUserName(result, p.readString());
        AppCommentInfo.setUserIcon(result, p.readString());
        AppCommentInfo.setContent(result, p.readString());
        AppCommentInfo.setRating(result, p.readFloat());
        AppCommentInfo.setTime(result, p.readString());
        return result;
    }
}
