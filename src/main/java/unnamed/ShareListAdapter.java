/*
 * Adapts a Vector of AppShareInfo to a list of ShareItemHolder cells. getView reuses the holder
 * found in the convert view's tag or builds a new one. bindShare then sets the label and picks the
 * icon: a default icon when picture loading is off in AppSettings, a coloured shaded icon when the
 * share is checked, and the per-index unchecked icon otherwise.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.priravan.market.model.AppShareInfo;
import com.azyx.R;

import java.util.Vector;

public class ShareListAdapter extends BaseAdapter {
    /**
     * Package-private so that ShareItemHolder can build its views with it.
     */
    MarketActivity activity;
    private Vector shares;

    public ShareListAdapter(MarketActivity activity, Vector shares) {
        this.activity = activity;
        this.shares = shares;
    }

    @Override
    public int getCount() {
        // A null Vector counts as empty.
        return (shares == null ? 0 : shares.size());
    }

    @Override
    public Object getItem(int position) {
        // A null Vector or an index past the end gives null instead of throwing.
        return (shares != null && position < shares.size() ? shares
                .get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareItemHolder holder = null;
        AppShareInfo share = (AppShareInfo) shares.get(position);
        // The holder travels in the view tag; a convert view without one is ignored and a new cell
        // is built.
        if (convertView != null && convertView.getTag() instanceof ShareItemHolder) {
            holder = (ShareItemHolder) convertView.getTag();
            holder.setIndex(position);
            holder.setData(share);
        } else {
            holder = new ShareItemHolder(this, activity, share);
            holder.setIndex(position);
            holder.getItemView().setTag(holder);
        }

        bindShare(holder, share);
        return holder.getItemView();
    }

    private void bindShare(ShareItemHolder holder, AppShareInfo share) {
        // The package name is shown as the label text.
        holder.setLabel(share.getPackageName());
        if (!AppSettings.getInstance(activity).isLoadPicAllowed()) {
            holder.setIcon(activity.getThemeDrawable(R.drawable.ic_app_default));
        } else {
            if (share.isChecked()) {
                // 选中有背景画
                switch (share.getIndex()) {
                    case 3:
                        holder.setIconWithShade(activity
                                .getResDrawable(R.drawable.share_weixin_friend));
                        break;
                    case 4:
                        holder.setIconWithShade(activity
                                .getResDrawable(R.drawable.share_weixin_circle));

                        break;

                    case 6:
                        holder.setIconWithShade(activity
                                .getResDrawable(R.drawable.share_qq));

                        break;

                    case 2:
                        holder.setIconWithShade(activity
                                .getResDrawable(R.drawable.share_qzone));

                        break;

                    case 0:
                        holder.setIconWithShade(activity
                                .getResDrawable(R.drawable.share_sms));
                        break;

                    case 1:
                        holder.setIconWithShade(activity
                                .getResDrawable(R.drawable.share_weibo));
                        break;

                    default:
                        break;
                }
            } else {
                // 没选中无背景画
                holder.setIconByType(share.getIndex());
            }

        }
    }
}
