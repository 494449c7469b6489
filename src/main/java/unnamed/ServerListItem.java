/*
 * Builds the op area as a remind icon stacked over a caption, with the whole area as one click
 * target. setTitle9 and setOpIcon update those views while layout is suppressed.
 * setBottomRightText colours the bottom-right text by how it ends.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.priravan.market.model.AppInfo;
import com.priravan.market.ui.widget.RichTxtView;
import com.azyx.R;

/**
 * Download item whose op area is a remind icon above a caption. Taps on that area go to itemListener,
 * not to the download handling.
 */
public class ServerListItem extends AppDownloadItem {

	private ImageView opIconView;
	private TextView titleView9;
	
	private ServerListItemListener itemListener;
	
	private RelativeLayout rootLayout;
	
	public ServerListItem(
        final MarketActivity host, 
		final ItemListAdapter parent,
        final AppInfo data) {
        super(host, parent, data);
        // Centres the op area vertically when its params exist.
        RelativeLayout.LayoutParams lp = (LayoutParams) getOpView().getLayoutParams();
        if (lp != null) lp.addRule(RelativeLayout.CENTER_VERTICAL);
	}
	
	public void setItemListener(ServerListItemListener listener) {
		itemListener = listener;
	}
	
	public void setTitle9(CharSequence text) {
		if (titleView9 != null) {
			suppressLayout();
			titleView9.setText(text);
			resumeLayout();
		}
	}
	
	public void setOpIcon(int resourceId) {
		if (opIconView != null) {
			suppressLayout();
			opIconView.setImageDrawable(
				getHost().getThemeDrawable(resourceId));
			resumeLayout();
		}
	}
	
	@Override
	public void setBottomRightText(CharSequence text) {
		if (getBottomRightView() != null) {
			suppressLayout();
			// Text ending in RichTxtView.SEPARATOR_SHORT gets the delta colour and anything else
			// the content colour. The test runs on the untrimmed text, and the trimmed text is
			// what is shown.
			if(text.toString().endsWith(RichTxtView.SEPARATOR_SHORT)) {
				getBottomRightView().setTextColor(getHost().getThemeColor(R.color.item_delta_text));
			} else {
				getBottomRightView().setTextColor(getHost().getThemeColor(R.color.item_content));
			}
			getBottomRightView().setText(text.toString().trim());
			resumeLayout();
		}
	}
	
	@Override
	public View createOpView() {
		rootLayout = new RelativeLayout(getContext());
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		opIconView = new ImageView(getHost());
		// The icon mirrors the pressed state of the clickable root.
		opIconView.setDuplicateParentStateEnabled(true);
		opIconView.setId(R.id.new_server_list_op_view);
		opIconView.setImageDrawable(getHost().getThemeDrawable(R.drawable.ic_btn_remind));
		RelativeLayout.LayoutParams ivLP = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ivLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(opIconView, ivLP);
		
		titleView9 = new TextView(getContext());
		titleView9.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView9.setTextSize(TypedValue.COMPLEX_UNIT_PX,getHost().getThemeDimensionPixel(R.dimen.gift_list_opt_txt));
		titleView9.setTextColor(getHost().getThemeColor(R.color.txt_op_download));
		RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Placing the caption below the icon relies on the id set on opIconView.
		tvLP.addRule(RelativeLayout.BELOW, opIconView.getId());
		tvLP.topMargin = getHost().getThemeDimensionPixel(R.dimen.list_item_title_magin_top);
		rootLayout.addView(titleView9, tvLP);
		
		rootLayout.setOnClickListener(this);
		return rootLayout;
	}
	
	@Override
	public int getOpHeight() {
		// The op area takes the theme's list item height and op width.
		return getHost().getThemeDimensionPixel(R.dimen.list_item_height);
	}
	
	@Override
	public int getOpWidth() {
		return getHost().getThemeDimensionPixel(R.dimen.list_item_op_width);
	}
	
	@Override
	public void onClick(View v) {
		// With no item listener, a tap on the op area does nothing; other views fall through to
		// the download item's handling.
		if (v == rootLayout) {
			if (itemListener != null) itemListener.onItemClicked(this);
		} else {
			super.onClick(v);
		}
	}
}
