/*
 * Connects the update screen's activity to StateFrameLayout's loading states by passing the stored
 * activity to static helpers on AppUpdateActivity. fillContent loads the update list and
 * isContentAvailable reports whether any updates exist. createLoadedView supplies the list view.
 * createNoContentView builds the empty state, whose refresh button calls load() again through
 * EmptyRefreshClickListener. The icon and button views made there are stored on the activity, so
 * getIconView returns the icon from the latest createNoContentView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.market.ui.AppUpdateActivity;
import com.azyx.R;

public class AppUpdateEmptyView extends  StateFrameLayout {
    /**
     * 所属的Activity
     */
    private AppUpdateActivity activity;

    /**
     * 构造函数
     */
    public AppUpdateEmptyView(AppUpdateActivity myActivity,Context context) {
        super(context);
        activity = myActivity;
    }


    @Override
    public boolean fillContent(View convertView) {
        return AppUpdateActivity.loadUpdateList(activity);
    }

    @Override
    public View createLoadedView() {
        return AppUpdateActivity.getContentView(activity);
    }

    @Override
    public boolean isContentAvailable() {
        return AppUpdateActivity.checkHasAnyUpdates(activity);
    }

    @Override
    public View createNoContentView() {
        // Runs from the super constructor, before this constructor has set activity.
        activity = (AppUpdateActivity) getContext();
        // Inflated with a null parent, so the root layout params in the XML are not applied
        // against this frame.
        View mNoContentView = LayoutInflater.from(getContext()).inflate(R.layout.btn_no_content_layout, null);
        mNoContentView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
        AppUpdateActivity.setIconImage(activity,(ImageView) mNoContentView.findViewById(R.id.img_icon));
        AppUpdateActivity.getIconImage(activity).setImageResource(R.drawable.bg_no_comment);
        ((TextView) mNoContentView.findViewById(R.id.txt_no_content)).setText(R.string.update_no_content);

        // The refresh button is stored on the activity as its title text, so the getTitleText
        // calls that follow act on this button.
        AppUpdateActivity.setTitleText(activity,(TextView) mNoContentView.findViewById(R.id.btn_no_content_refresh));
        AppUpdateActivity.getTitleText(activity).setBackgroundDrawable(activity.getThemeDrawable(R.drawable.btn_log));
        AppUpdateActivity.getTitleText(activity).setText(R.string.update_no_content_btn);
        AppUpdateActivity.getTitleText(activity).setOnClickListener(new EmptyRefreshClickListener(this));
        if (activity.isLandscape()) {
            mNoContentView.findViewById(R.id.bottom_view).setVisibility(View.GONE);
        }
        return mNoContentView;
    }

    @Override
    public ImageView getIconView() {
        return AppUpdateActivity.getIconImage(activity);
    }

    @Override
    public int getIconType() {
        return 16384;
    }
};
