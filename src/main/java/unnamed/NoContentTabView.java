/*
 * A state frame for one tab of a tab pager, where mode is the tab index passed in. Loading,
 * refreshing, touch handling and the has-content check all go to the shared tab layout with that
 * index. For tab 2, the no-content view is a RelativeLayout stored as the tab layout's
 * spareLayout; it holds a portrait and a landscape variant, and only the one matching the
 * orientation is shown. For tab 1 of a two-tab layout, the default view is reused with the history
 * text and no refresh buttons. Configuration changes re-pick the visible variant while there is no
 * content.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

class NoContentTabView extends StateFrameLayout
{
	/**
	 * Pager adapter through which the tab layout and the shared layout params are reached.
	 */
	final TabPagerAdapter host;
	/**
	 * Tab index passed to every tab layout call. Modes 1 and 2 get their own no-content view and
	 * icon type.
	 */
	final int mode;
	
	NoContentTabView(TabPagerAdapter tab, Context context, int tabId)
	{
		super(context);
		this.host = tab;
		mode = tabId;
		// super() built the frame's views before host and mode were set, with the default
		// no-content view; this tab's own takes its place now.
		removeView(noContentView);
		noContentView = createNoContentView();
		noContentView.setVisibility(View.GONE);
		// Because it is clickable, the empty view consumes taps instead of letting them reach
		// views beneath it.
		noContentView.setClickable(true);
		// Android rejects adding a view that already has a parent, so it is only attached when it
		// has none.
		if (noContentView.getParent() == null) {
			addView(noContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
	
	@Override
	public boolean fillContent(View container)
	{
		return host.tabLayout.onTabTouch(mode, container);
	}
	
	@Override
	public View createLoadedView()
	{
		host.tabLayout.loadTab(mode);
		return host.tabLayout.getTabView(mode);
	}

	@Override
	public View createNoContentView() {
		View view = null;
		if (host == null)
		{
			// Called from super() before the fields are set; the constructor replaces it.
			view = super.createNoContentView();
		}
		else if (mode == 2)
		{
			// Each run of this branch replaces the tab layout's spareLayout. Later lookups find
			// the variants in it by the ids set below.
			host.tabLayout.spareLayout = new RelativeLayout(host.tabLayout.getActivity());
			
			// portrait
			View innerContainer = inflate(host.tabLayout.activity, R.layout.no_content_layout, null);
			
			ImageView imgNoContent = (ImageView) innerContainer.findViewById(R.id.img_icon);
			imgNoContent.setImageResource(R.drawable.bg_no_comment);
			
			TextView txtNoContent = (TextView) innerContainer.findViewById(R.id.txt_no_content);
			TextView btnToHome = (TextView) innerContainer.findViewById(R.id.btn_no_content_goto_home);
			// In the portrait variant, the go-home button is hidden and the hint text takes two
			// lines.
			btnToHome.setVisibility(View.GONE);
			txtNoContent.setText(R.string.history_no_content);
			txtNoContent.setLines(2);
			// landscape
			View landscapeContainer = inflate(host.tabLayout.activity, R.layout.landscape_btn_no_content_layout, null);
			
			ImageView imgNoContentLandscape = (ImageView) landscapeContainer.findViewById(R.id.img_icon);
			imgNoContentLandscape.setImageResource(R.drawable.bg_no_comment);
			
			TextView txtNoContent2 = (TextView) landscapeContainer.findViewById(R.id.txt_no_content);
			TextView btnToHome2 = (TextView) landscapeContainer.findViewById(R.id.btn_no_content_refresh);
			// The landscape variant's refresh button is hidden too, so neither variant offers an
			// action.
			btnToHome2.setVisibility(View.GONE);
			txtNoContent2.setText(R.string.history_no_content);
			
			// Both variants share these full-size, centered params, so they overlap and visibility
			// alone decides which one shows.
			host.params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			host.params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			// These ids let spareLayout.findViewById reach each variant here, on configuration
			// change and in getIconView.
			innerContainer.setId(R.id.innercontainer);
			landscapeContainer.setId(R.id.landscape);
			
			
			// landscape bottom
			View button = new View(host.tabLayout.activity);
			// A blank view, as tall as detail_comment_bottom_height, is pinned to the bottom of
			// the landscape variant's bottom layout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					            host.tabLayout.activity.getThemeDimensionPixel(R.dimen.detail_comment_bottom_height));
	        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        RelativeLayout landscapeBottomContainer = (RelativeLayout) landscapeContainer.findViewById(R.id.landscape_bottom_layout);
	        landscapeBottomContainer.addView(button, params);
			
			
			host.tabLayout.spareLayout.addView(landscapeContainer, host.params);
			host.tabLayout.spareLayout.addView(innerContainer, host.params);
			
			// Only the variant for the current orientation stays visible. In landscape,
			// innercontainer is GONE and landscape is VISIBLE.
			if (host.tabLayout.getActivity().isLandscape())
			{
				if (host.tabLayout.spareLayout != null)
				{
					host.tabLayout.spareLayout.findViewById(R.id.innercontainer).setVisibility(View.GONE);
					host.tabLayout.spareLayout.findViewById(R.id.landscape).setVisibility(View.VISIBLE);
				}
			}
			else
			{
				host.tabLayout.spareLayout.findViewById(R.id.landscape).setVisibility(View.GONE);
				host.tabLayout.spareLayout.findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
			}
			
			view = host.tabLayout.spareLayout;
		}
		else if (host.tabLayout.tabs.length == 2 && mode == 1)
		{
			// Starts from the default view and gives both of its variants, innercontainer and
			// scrollcontainer, the history hint.
			view = super.createNoContentView();
			
			String hint = host.tabLayout.activity.getString(R.string.history_no_content);
			
			View portrait = view.findViewById(R.id.innercontainer);
			View landscape = view.findViewById(R.id.scrollcontainer);
			
			TextView portraitText = (TextView) portrait.findViewById(R.id.txt_no_content);
			portraitText.setText(hint);
	
			TextView landscapeText = (TextView) landscape.findViewById(R.id.txt_no_content);
			landscapeText.setText(hint);
			
			// 不显示刷新
			portrait.findViewById(R.id.btn_no_content_refresh).setVisibility(View.GONE);
			landscape.findViewById(R.id.btn_no_content_refresh).setVisibility(View.GONE);
		}
		else
		{
			view = super.createNoContentView();
		}
		
		return view;
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Orientation is re-applied only while the empty view is showing. When content is
		// available, nothing here changes.
		if(!isContentAvailable())
		{
			final boolean istLandecape = host.tabLayout.getActivity().isLandscape();
			if (istLandecape) 
			{
				if (host.tabLayout.spareLayout != null)
				{
					host.tabLayout.spareLayout.findViewById(R.id.innercontainer).setVisibility(View.GONE);
					host.tabLayout.spareLayout.findViewById(R.id.landscape).setVisibility(View.VISIBLE);
				}
				else
				{
					createNoContentView();
				}
			}
			else
			{
				if (host.tabLayout.spareLayout != null)
				{
					host.tabLayout.spareLayout.findViewById(R.id.landscape).setVisibility(View.GONE);
					host.tabLayout.spareLayout.findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
				}
				else
				{
					createNoContentView();
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		host.tabLayout.refreshTab(mode);
	}

	@Override
	public boolean isContentAvailable() {
		return host.tabLayout.hasTabData(mode);
	}

	@Override
	public int getIconType() {
		int iconType;
		// Mode 1 returns 256, mode 2 returns 512, and any other mode returns the base class's
		// value.
		switch (mode) {
		case 1:
			iconType = 256;
			break;
		case 2:
			iconType = 512;
			break;
		default:
			iconType = super.getIconType();
			break;
		}
		return iconType;
	}

	@Override
	public ImageView getIconView() {
		ImageView imageView;
		switch (mode) {
		case 2:
			// Takes the icon from whichever variant the orientation shows. This needs spareLayout
			// to exist, so tab 2's empty view must already have been built.
			if (host.tabLayout.getActivity().isLandscape()) {
				imageView = (ImageView) host.tabLayout.spareLayout.findViewById(R.id.landscape).
						findViewById(R.id.img_icon);
			} else {
				imageView = (ImageView) host.tabLayout.spareLayout.findViewById(R.id.innercontainer).
						findViewById(R.id.img_icon);
			}
			break;
		default:
			imageView = super.getIconView();
			break;
		}
		return imageView;
	}
}
