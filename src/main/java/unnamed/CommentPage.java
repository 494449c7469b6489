/*
 * Comment tab of an app's detail screen. It shows a pull-to-refresh list of user comments under a
 * rating header, plus an install-or-comment button that follows the app's download and install
 * state. init builds the view tree and must run before onResume, which creates the adapter and
 * header over the shared comments list and stats. Data loads through handleUrl; the request
 * reports back through onEvent, which posts an ApplyDataTask to the activity. Download, install
 * and package callbacks never touch views directly: each posts a small task that updates the
 * buttons.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.AppCommentInfo;
import com.priravan.market.model.AppInfo;
import com.priravan.market.model.DownloadInfo;
import com.priravan.market.ui.PostCommentActivity;
import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentPage extends AbstractAppItem implements EventSink, View.OnClickListener, PackageChangeListener, DownloadListener, InstallListener
{
    /**
     * Page size of the request made by handleUrl.
     */
    private static final int COMMENT_MAX = 20;
    private static final int LAYOUT_ID = R.layout.detail_comment_layout;
    private View rootView;
    CommentAdapter adapter;

    private PullToRefreshView pullRefresh;
    private MarketListView listView;
    /**
     * Shared list that requests fill in place and that the adapter and CacheCommentsTask read; in
     * this code the field is only assigned in the constructor.
     */
    List comments;
    /**
     * Filled by handleUrl's request, and replaced as a whole by ApplyDataTask when a response
     * carries stats.
     */
    CommentStats stats;
    RelativeLayout emptyLayout;
    LinearLayout installCommentButton;
    private LinearLayout commentButton;
    TextView installDownText;
    String[] starLabels;
    CommentHeaderLayout scoreHeader;
    /**
     * Draft comment returned with result code 101 by the posting screen; it is handed back on the
     * next comment tap.
     */
    private AppCommentInfo unpostedComment = null;
    public CommentPage(DetailTabLayout tabLayout, AppInfo appInfo)
    {
        super(tabLayout, appInfo);
        comments = new ArrayList();
        stats = new CommentStats();
        
        // These registrations are undone only in onDestroy, so the page keeps receiving callbacks
        // until then.
        DownloadManager2.getInstance(getDetailsActivity()).addDownloadListener(this);// 添加下载状态监听
        DownloadManager2.getInstance(getDetailsActivity()).addInstallListener(this);// 添加安装状态监听
        AppManager.getInstance(getDetailsActivity()).addPackageListener(this);
    }

    @Override
    public View createView()
    {
        // Returns the tree built by init, so this is null until init has run.
        return rootView;
    }

    @Override
    public void onResume(){
    	// Skipped when either one is missing, which leaves adapter null; ApplyDataTask and
    	// onRefresh both check for that.
    	if(getInfo() != null && getDetailsActivity() != null){
    		refreshInstallButtons();
    		starLabels = getDetailsActivity().getResources().getStringArray(R.array.stars);
            // A new header is built on every resume, and it is added to the list only when the
            // stats already hold star counts and at least one score.
            scoreHeader = new CommentHeaderLayout(getDetailsActivity());
            if (stats.getStarCounts() != null && stats.getScoreCount() > 0 && scoreHeader.getParent() == null)
            {
                scoreHeader.setScore(stats.getAverageScore(), stats.getScoreCount(), starLabels, stats.getStarCounts());
                listView.addHeaderView(scoreHeader, null, true);
                listView.setHeaderDividersEnabled(true);
            }
            // A new adapter is created on every resume over the same comments list, so loaded
            // comments are kept across pause and resume.
            adapter = new CommentAdapter(this, getDetailsActivity(), comments, listView, NavigationPath.getPath());
            listView.setFooterDefaultHeight(getDetailsActivity().getThemeDimensionPixel(R.dimen.detail_comment_bottom_height));
            listView.setAdapter(adapter);
    	}
    }

    @Override
    public void init()
    {
        // Views come from the inflated layout. The list and its pull-to-refresh container are then
        // built in code and inserted at index 0, so they are drawn beneath the layout's other
        // children.
        rootView = getDetailsActivity().inflate(LAYOUT_ID);
        emptyLayout = (RelativeLayout)rootView.findViewById(R.id.no_comment);
        installCommentButton = (LinearLayout)rootView.findViewById(R.id.btn_install_comment);
        installCommentButton.setOnClickListener(this);
        commentButton = (LinearLayout)rootView.findViewById(R.id.btn_comment);
        commentButton.setOnClickListener(this);
        installDownText = (TextView)rootView.findViewById(R.id.txt_install_down);
        
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout commentRootView = (RelativeLayout)rootView
                .findViewById(R.id.relative_comment_rootview);
        listView = new MarketListView(getDetailsActivity());
        pullRefresh = new PullToRefreshView(getDetailsActivity(), listView);
        pullRefresh.setHeaderTexts(R.string.update_refresh_state_tip_pull,
                R.string.update_refresh_state_tip_release,
                R.string.update_refresh_state_tip_refreshing);
        pullRefresh.setHeaderHeight(getDetailsActivity().getDimensionPixel(
                R.dimen.update_pull_refresh_height));
        pullRefresh.setBackgroundColor(getDetailsActivity().getThemeColor(R.color.bg_page));
        pullRefresh.setOnRefreshListener(new PullRefreshListener(this));
        pullRefresh.setOnStateChangeListener(new PullLabelListener(this));
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        commentRootView.addView(pullRefresh, 0, params);
        
        // Two empty-state views follow: a centred image-and-text block for portrait
        // (innercontainer) and an inflated landscape variant whose refresh button is hidden. Only
        // one of the two is visible at a time.
        RelativeLayout relativeLayout = new RelativeLayout(getDetailsActivity());
        relativeLayout.setId(R.id.innercontainer);
        LinearLayout  linearLayout = new LinearLayout(getDetailsActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(getDetailsActivity());
        imageView.setImageResource(R.drawable.bg_no_comment);
        TextView textView = new TextView(getDetailsActivity());
        textView.setText(R.string.no_comment_content);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDetailsActivity().getDimensionPixel(R.dimen.no_content_page_text_size)	);
        textView.setLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.gravity=Gravity.CENTER_HORIZONTAL;
		linearLayout.addView(imageView, layoutParams1);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.topMargin=getDetailsActivity().dip2px(6.0F);
		linearLayout.addView(textView, layoutParams2);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		relativeLayout.addView(linearLayout, relativeLayoutParams);
		RelativeLayout landscapeView = (RelativeLayout)getDetailsActivity().inflate(
                R.layout.landscape_btn_no_content_layout);
		landscapeView.setId(R.id.landscape);
        ImageView img_icon1 = (ImageView)landscapeView.findViewById(R.id.img_icon);
        TextView textView1 = (TextView)landscapeView.findViewById(R.id.txt_no_content);
        TextView btn_ref1 = (TextView)landscapeView.findViewById(R.id.btn_no_content_refresh);
        img_icon1.setImageResource(R.drawable.bg_no_comment);
        textView1.setText(R.string.no_comment_content);
        btn_ref1.setVisibility(View.GONE);
        RelativeLayout.LayoutParams relativeLayoutParams1 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
        emptyLayout.addView(landscapeView);
        emptyLayout.addView(relativeLayout, relativeLayoutParams1);
		// If ConfigImageCache returns an image, it replaces bg_no_comment in both empty-state
		// views.
		ConfigImageCache mIconCache = ConfigImageCache.getInstance(getDetailsActivity());
		Drawable tempDrawable = mIconCache.getImage(
				256, true);
		if (tempDrawable != null) {
			if (tempDrawable instanceof BitmapDrawable) {
				float scale = getDetailsActivity()
						.getResources().getDisplayMetrics().density;
				ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
				ViewGroup.LayoutParams iconParams = img_icon1.getLayoutParams();
				Bitmap bmp = ((BitmapDrawable) tempDrawable).getBitmap();
				if (bmp != null) {
					int orgitionalHeight = bmp.getHeight();
					// Size is scaled from the bitmap's pixels by density / 1.5. A bitmap 150
					// pixels high becomes 300 pixels at density 3.0, and stays 150 at density 1.5.
					int orgHeight = (int) (orgitionalHeight * scale / 1.5f);
					// 获取图片在手机上展示的宽度
					int orgitionalWidth = bmp.getWidth();
					int orgWidth = (int) (orgitionalWidth * scale / 1.5f);
					imageParams.height = orgHeight;
					iconParams.height = orgHeight;
					imageParams.width = orgWidth;
					iconParams.width = orgWidth;
					imageView.setLayoutParams(imageParams);
					img_icon1.setLayoutParams(iconParams);
				}
			}
			imageView.setImageDrawable(tempDrawable);
			img_icon1.setImageDrawable(tempDrawable);
		}
		// Orientation decides which empty-state variant is shown at start; setSelected switches
		// between them later.
		if(getDetailsActivity().isLandscape()){
			if(emptyLayout!=null){
				emptyLayout.findViewById(R.id.innercontainer).setVisibility(View.GONE);
				emptyLayout.findViewById(R.id.landscape).setVisibility(View.VISIBLE);
			}
		}else{
			emptyLayout.findViewById(R.id.landscape).setVisibility(View.GONE);
			emptyLayout.findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
		}
    }
    @SuppressLint("NewApi")
	@Override
    public void setSelected(boolean selected)
    {
    	// Selecting the page shows the landscape variant and deselecting shows the portrait one.
    	// If emptyLayout is missing, a bare RelativeLayout without those two children is created
    	// in its place.
    	if(selected){
    		if(emptyLayout!=null){
    			emptyLayout.findViewById(R.id.innercontainer).setVisibility(View.GONE);
    			emptyLayout.findViewById(R.id.landscape).setVisibility(View.VISIBLE);
			}else{
    		emptyLayout=new RelativeLayout(getDetailsActivity());
    		emptyLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    		}
    	}else{
    		if(emptyLayout!=null){
    			emptyLayout.findViewById(R.id.landscape).setVisibility(View.GONE);
    			emptyLayout.findViewById(R.id.innercontainer).setVisibility(View.VISIBLE);
			}else{
				emptyLayout=new RelativeLayout(getDetailsActivity());
				emptyLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
    	}
    }
    /**
     * Builds the pull header's last-refresh label. A timestamp in the future gives
     * update_refresh_date_none, and one under a minute old gives update_refresh_date_recently.
     * Under 24 hours it shows the clock time as HH:mm, so a refresh two hours ago at 14:05 shows
     * "14:05". Anything older gives update_refresh_date_day_more.
     */
    @SuppressLint("SimpleDateFormat")
    String formatRefreshTime(long timestamp){
    	String information; 
        long now = System.currentTimeMillis();
        long interval = now - timestamp;
        if(interval < 0){
        	information = getDetailsActivity().getString(R.string.update_refresh_date,
        			getDetailsActivity().getString(R.string.update_refresh_date_none));
        } else if(interval < 60 * 1000){
        	information = getDetailsActivity().getString(R.string.update_refresh_date,
        			getDetailsActivity().getString(R.string.update_refresh_date_recently));
        } else if(interval < 24 * 60 * 60 * 1000){
        	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        	information = getDetailsActivity().getString(R.string.update_refresh_date,
        			sdf.format(new Date(timestamp)));
        } else{
        	information = getDetailsActivity().getString(R.string.update_refresh_date,
        			getDetailsActivity().getString(R.string.update_refresh_date_day_more));
        }
        return information;
    }
    @Override
    public boolean handleUrl(String path)
    {
    	// Returns true without loading when the page has no app or no activity, so callers treat
    	// that as success.
    	if(getInfo() == null || getDetailsActivity() == null){
    	    return true;
    	}
        SoftCommentsListRequest request = new SoftCommentsListRequest(getDetailsActivity());
        String packageName = getInfo().getPackageName();
        // A missing package name is sent as an empty string.
        if(packageName == null)
            packageName = "";
        request.setRequestArgs(Long.valueOf(getInfo().getAid()),
                Integer.valueOf(0), Integer.valueOf(COMMENT_MAX), packageName);
        // Results land in the shared comments and stats from offset 0, and this page is set as the
        // request's listener.
        request.setResponseArgs(comments, stats, Integer.valueOf(0));
        request.setListener(this);
        request.setPath(path);
        int response = request.execute();
        // The last comment time is recorded whatever the response was.
        AppPrefs.getInstance(getDetailsActivity()).setLastCommentTime(System.currentTimeMillis());
        // Only a result of 200 or 204 counts as success.
        return response == 200 || response == 204;
    }
    @Override
    public boolean isAttached()
    {
        // Besides checking attachment, this toggles the empty view: it is shown only for a
        // non-null empty list, and a null list hides it.
        if (comments != null && comments.size() == 0)
        {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyLayout.setVisibility(View.GONE);
        }
        return super.isAttached();
    }

    final void refreshInstallButtons()
    {
        // Installed apps show the plain comment button; all others show the install-and-comment
        // button.
        if (AppManager.getInstance(getDetailsActivity()).isInstalled(getInfo().getPackageName()))
        {
            installCommentButton.setVisibility(View.GONE);
            commentButton.setVisibility(View.VISIBLE);
        }
        else
        {
            installCommentButton.setVisibility(View.VISIBLE);
            commentButton.setVisibility(View.GONE);
        }

        Integer state = DownloadManager2.getInstance(getDetailsActivity()).getDownloadState(getInfo().getAid());
        // Only download state 5 changes the install button; any other state leaves its enabled
        // flag and text as they were.
        if (getDetailsActivity() == null || state == null || state.intValue() != 5)
        {
            return;
        }
        else
        {
            installCommentButton.setEnabled(true);
            installDownText.setText(getDetailsActivity().getThemeString(R.string.btn_install_and_comment));
            return;
        }
    }

    @Override
    public void onPause()
    {
        refreshInstallButtons();
    }

    @Override
    public void onClick(View view)
    {
    	if(getDetailsActivity() == null){
    		return;
    	}
        switch (view.getId())
        {
        	default:
        		break;
        	case R.id.btn_install_comment:
        		// Download state 5 updates the existing download instead of starting a new one.
        		// Otherwise the navigation path is extended before downloadApp is called. Either
        		// way, the first tab is selected afterwards.
        		DownloadManager2 downloadManager = DownloadManager2.getInstance(getDetailsActivity());
        		if (downloadManager.getDownloadState(getInfo().getAid()) == null || downloadManager.getDownloadState(getInfo().getAid()).intValue() != 5) {
        			NavigationPath.appendPath(17956865);
        			downloadManager.downloadApp(getDetailsActivity(), getInfo());
        		} else {
        			downloadManager.updateDownloadAndNotify(getInfo().getAid(), true, false);
        		}
        		getDetailsActivity().initViews().selectTab(0);
        		break;
        	case R.id.btn_comment:
        		Intent intent = new Intent(getDetailsActivity(), PostCommentActivity.class);
        		intent.putExtra("item", getInfo());
        		// A saved draft is handed back with request code 101; otherwise the request code
        		// is 100.
        		if (unpostedComment != null) {
        			intent.putExtra("EXTRA_COMMENT_UNPOST", unpostedComment);
        			getDetailsActivity().startActivityForResult(intent, 101);
        		} else {
        			getDetailsActivity().startActivityForResult(intent, 100);
        		}
        		break;
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data)
    {
        // Branches on resultCode, not requestCode: 100 carries a posted comment and 101 an
        // unposted draft.
        if (resultCode == 100) {
            if (data != null) {
                AppCommentInfo commentInfo = data.getParcelableExtra("item");
                if (commentInfo != null) {
                    // Entries whose user icon matches the new comment's are removed, then the new
                    // comment is put first.
                    if (comments.size() == 0) {
                        comments.add(0, commentInfo);
                    } else {
                        for (int i = 0; i < comments.size(); i++) {
                            if (((AppCommentInfo) comments.get(i)).getUserIcon().equals(commentInfo.getUserIcon())) {
                                comments.remove(i);
                            }
                        }
                        comments.add(0, commentInfo);
                    }
                    if(adapter != null){
                        adapter.updateItems(comments);
                    }
                    emptyLayout.setVisibility(View.GONE);
                    // The updated list is then written to the file cache through the high-priority
                    // queue.
                    final CacheCommentsTask task = new CacheCommentsTask(this);
                    HighPriorityTaskQueue.execute(task);
                }
            }
        } else if (resultCode == 101) {
            // Kept for the next tap on the comment button.
            unpostedComment = data.getParcelableExtra("item");
            Logger.error(unpostedComment.getUserName() + "<<<<");
        }
    }

    @Override
    public void onDownloadCreated(DownloadInfo info)
    {
    	if(getDetailsActivity() == null || getDetailsActivity().isFinishing()){
    		return;
    	}
        if (info.getBytesDownloaded() == getInfo().getAid())
        {
        	getDetailsActivity().post(new DownloadCreatedTask(this));
        }
    }

    @Override
    public void onDownloadProgressed(long aid, long current, long total)
    {
        if (getDetailsActivity() != null && aid == getInfo().getAid())
        {
        	getDetailsActivity().post(new DownloadProgressTask(this));
        }
    }

    @Override
    public void onDownloadStateChanged(long[] aid, int state)
    {
    	if(getDetailsActivity() == null || getDetailsActivity().isFinishing()){
    		return;
    	}
        // Only state 5 is acted on; other state changes are ignored here.
        if (state == 5)
        {
        	getDetailsActivity().post(new DownloadStateChangedTask(this, aid));
        }
    }

    @Override
    public void onDownloadDeleted(long[] aid)
    {
    	// Every deletion is posted, and DownloadDeletedTask filters the batch by this app's id.
    	if(getDetailsActivity() != null){
    		getDetailsActivity().post(new DownloadDeletedTask(this, aid));
    	}
    }

    @Override
    public void onPackageAdded(PackageInfo info, boolean replace)
    {
    	// Only changes to this page's own package trigger a button refresh.
    	if(getDetailsActivity() != null && getInfo().getPackageName().equals(info.packageName)){
    		getDetailsActivity().post(new PackageAddedTask(this));
    	}
    }

    @Override
    public void onPackageRemoved(String packageName, boolean replace)
    {
    	if(getDetailsActivity() != null && getInfo().getPackageName().equals(packageName)){
    		getDetailsActivity().post(new RefreshButtonsTask(this));
    	}
    }

    @Override
    public void onInstallStart(long aid)
    {
    }

    @Override
    public void onInstallEnd(long aid, boolean success)
    {
        if (getDetailsActivity() != null && aid == getInfo().getAid())
        {
        	getDetailsActivity().post(new InstallEndTask(this));
        }
    }

    @Override
    public void onInstallCancel(long aid)
    {    
    }
    
    @Override
	public void onRefresh() {
		if(adapter != null){
			adapter.refreshAdapter();
		}
	}

    @Override
    public void onEvent(int act, Object[] args)
    {
    	// Only act 200 is applied; ApplyDataTask expects args[0] to be the comment list and
    	// args[1] the stats.
    	if(getDetailsActivity() != null && act == 200){
    		getDetailsActivity().post(new ApplyDataTask(this, args));    
    	}
    }

    @Override
    public void onClear()
    {
    }

    @Override
    public void onStop()
    {
        
    }
    
    @Override
    public void onDestroy()
    {
        // Undoes the constructor's registrations so the managers stop calling back into this page.
        DownloadManager2.getInstance(getDetailsActivity()).removeDownloadListener(this);
        DownloadManager2.getInstance(getDetailsActivity()).removeInstallListener(this);
        AppManager.getInstance(getDetailsActivity()).removePackageListener(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId()
    {
        return 17825794;
    }

    @Override
    public int getType()
    {
        return 17956864;
    }

    public void scrollToTop()
    {
        if (listView != null)
        {
            // Position 0 is the first row, which is the score header when one was added.
            listView.setSelection(0);
        }
    }
}
