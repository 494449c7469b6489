/*
 * Turns server JSON of the form LAUNCH → FLG (an int flag) plus PARAM (an object) into a typed
 * LaunchBaseInfo, decides whether an item can be launched, and opens the matching screen.
 * parseLaunchInfo picks a builder by flag, and each builder reads its fields from PARAM with
 * optString, optInt or optLong defaults. dispatchLaunch first queues a stats upload, then tries
 * launchBuiltinScreen for main-tab and other extra-less screens. Only when that returns false does
 * it switch on the flag to start a specific activity. The class is a lazily created singleton with
 * no mutable state after construction.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.priravan.market.model.LaunchActionInfo;
import com.priravan.market.model.LaunchAppDetailInfo;
import com.priravan.market.model.LaunchBannerListInfo;
import com.priravan.market.model.LaunchBaseInfo;
import com.priravan.market.model.LaunchCategoryInfo;
import com.priravan.market.model.LaunchCommonInfo;
import com.priravan.market.model.LaunchPluginInfo;
import com.priravan.market.model.LaunchSubjectInfo;
import com.priravan.market.model.LaunchWebInfo;
import com.priravan.market.model.SubjectInfo;
import com.priravan.market.ui.ActionListActivity;
import com.priravan.market.ui.ActionWebPageActivity;
import com.priravan.market.ui.BannerThemeActivity;
import com.priravan.market.ui.BattleplatformActivity;
import com.priravan.market.ui.CategoryDetailActivity;
import com.priravan.market.ui.FirstReleaseActivity;
import com.priravan.market.ui.GameFastAscendActivity;
import com.priravan.market.ui.GiftCategoryActivity;
import com.priravan.market.ui.LotteryActivity;
import com.priravan.market.ui.MainActivity;
import com.priravan.market.ui.NewServerActivity;
import com.priravan.market.ui.PointRedeemActivity;
import com.priravan.market.ui.SubjectCategoryActivity;
import com.priravan.market.ui.SubjectDetailActivity;
import com.priravan.market.ui.TaskCenterActivity;
import com.priravan.market.ui.WebPageActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchRouter{
	/**
	 * Created on first getInstance call and kept for the life of the process.
	 */
	private static LaunchRouter instance;
	
	/**
	 * Field names inside the PARAM object. They are instance constants, so the builders read them
	 * through this singleton.
	 */
	public final String idKey = "ID";
	public final String packageNameKey = "PACKAGE_NAME";
	public final String pkgNameKey = "PKG_NAME";
	public final String appNameKey = "APP_NAME";
	public final String subjectIdKey = "SUBJECT_ID";
	public final String subjectNameKey = "SUBJECT_NAME";;
	public final String activityIdKey = "ACTIVITY_ID";
	public final String activityNameKey = "ACTIVITY_NAME";
	public final String activityUrlKey = "ACTIVITY_URL";
	public final String categoryIdKey = "CATEGORY_ID";
	public final String categoryNameKey = "CATEGORY_NAME";
	public final String tagIdKey = "TAG_ID";
	public final String tagNameKey = "TAG_NAME";
	public final String titleKey = "TITLE";
	public final String serviceIdKey = "SERVICE_ID";
	public final String srcKey = "SRC";
	public final String typeKey = "TYPE";
	public final String urlKey = "URL";
	public final String openModeKey = "OPEN_MODE";
	public final String parentCateIdKey = "PARENT_CATE_ID";
	public final String versionCodeKey = "VERSION_CODE";
	public final String tabIndexKey = "TAB_INDEX";
	
	/**
	 * The flags isKnownFlag recognises. canLaunchInfo's answer turns on membership here, so adding
	 * or removing a value changes which launch infos it reports as launchable.
	 */
	public static final int[] launchFlags = new int[]{
        17825792,
        1114112,
        2031616,
        1245184,
        29360128,
        1376256,
        1441792,
        1507328,
        1572864,
        2490368,
        2555904,
        1703936,
        3211264,
        3538944,
        3276800,
        4259840,
        4325376,
        4915200,
        4980736,
        4653056,
        2097152,
        4718592,
        3342337,
        3342338,
        25165824,
        65552,
        39845888,
        38862848,
        38928384,
        38993920
    };
	
	/**
	 * Private, so getInstance is the only way to obtain a router.
	 */
	private LaunchRouter(){
		
	}
	
	/**
     * 获取LaunchRouter实例
     *
     * @return LaunchRouter实例
     */
    public static synchronized LaunchRouter getInstance() {
        // The method is synchronized, so two threads calling it first still share one instance.
        if (instance == null) {
            instance = new LaunchRouter();
        }
        return instance;
    }
    
    /**
     * Scans launchFlags in order and stops at the first equal value. For example, a flag of 7
     * matches nothing, so the loop runs past the end, an error is logged and the result is false.
     */
    public boolean isKnownFlag(int flag){
    	boolean found = false;
    	int[] flags = launchFlags;
        int count = flags.length;
        int index = 0;
        do
        {
            if(index >= count)
                break;
            int listedFlag = flags[index];
            if(listedFlag == flag)
            {
                found = true;
                break;
            }
            index++;
        } while(true);
        // Every miss is logged, so each canLaunchInfo call with an unlisted non-zero flag writes a
        // log line.
        if(!found)
            Logger.error((new StringBuilder()).append("Did not find the flag ").append(flag).toString());
        return found;
    }
    
    /**
     * Null gives false. An item with version code 12 is treated as a LaunchInfo
     * container. It is launchable if either of its first two children is, and with fewer than two
     * children it is not.
     */
    public boolean canLaunchItem(Context context, BaseInfo baseinfo)
    {
    	boolean launchable = false;
        if(baseinfo != null)
        {
            if(baseinfo.getVersionCode() == 12)
            {
                // The cast relies on version code 12 meaning a LaunchInfo. Because ||
                // short-circuits, the second child is checked only when the first is not
                // launchable.
                List list = ((LaunchInfo)baseinfo).getItems();
                if(list.size() >= 2)
                    launchable = canLaunchInfo(context, ((LaunchInfo)list.get(0)).getLaunchInfo()) || canLaunchInfo(context, ((LaunchInfo)list.get(1)).getLaunchInfo());
            } else
            {
                launchable = canLaunchInfo(context, baseinfo.getLaunchInfo());
            }
        }
        return launchable;
    }
    
    /**
     * Null info and flag 0 both give false, and flag 0 returns before isKnownFlag, so nothing is
     * logged. A listed flag gives true only for a LaunchAppDetailInfo whose detail passes
     * checkAdsShouldHide with mode 3. An unlisted non-zero flag gives true. Example: a web info
     * with flag 65552 is listed and not app detail, so it gives false.
     */
    public boolean canLaunchInfo(Context context, LaunchBaseInfo launchBaseInfo){
    	boolean launchable = false;
        if(launchBaseInfo == null)
        {
            launchable = false;
        } else
        {
            int flag = launchBaseInfo.getFlag();
            if(flag == 0)
                return false;
            if(isKnownFlag(flag))
            {
                if(launchBaseInfo instanceof LaunchAppDetailInfo)
                {
                	AppLaunchHandler applaunchhandler = AppLaunchHandler.getInstance(context);
                	launchable = applaunchhandler.checkAdsShouldHide(((LaunchAppDetailInfo)launchBaseInfo).getDetailInfo(), 3);
                }
            } else
            {
                launchable = true;
            }
        }
        return launchable;
    }
    
    public LaunchBaseInfo parseLaunchInfo(String json){
    	LaunchBaseInfo launchbaseinfo = null;
        try
        {
            // Malformed JSON is swallowed and reported as a null result, the same as a missing
            // LAUNCH object.
            launchbaseinfo = parseLaunchInfo(new JSONObject(json));
        }
        catch(JSONException jsonexception) { }
        return launchbaseinfo;
    }
    
    /**
     * Without a LAUNCH object the result is null. A missing FLG reads as 0 and falls to the
     * default case. A missing PARAM becomes an empty object, so every builder still runs and gets
     * its field defaults.
     */
    public LaunchBaseInfo parseLaunchInfo(JSONObject jSONObject){
    	LaunchBaseInfo launchbaseinfo;
    	launchbaseinfo = null;
        JSONObject launchObject;
        if(jSONObject != null)
        {
            launchObject = jSONObject.optJSONObject("LAUNCH");
            if((launchObject != null)) {
                int flag = launchObject.optInt("FLG");
                JSONObject params = launchObject.optJSONObject("PARAM");
                if(params == null)
                    params = new JSONObject();
                switch(flag)
                {
                case 65552:
                    launchbaseinfo = buildWebInfo(params, flag);
                    break;

                case 1376256: 
                	launchbaseinfo = buildCommonSubjectInfo(params, flag);
                    break;

                case 1441792: 
                	launchbaseinfo = buildTitleInfo(params, flag);
                    break;

                case 1507328: 
                	launchbaseinfo = buildActionInfo(params, flag);
                    break;

                case 2490368: 
                case 2555904: 
                	launchbaseinfo = buildCommonInfo(params, flag, titleKey);
                    break;

                case 3342337: 
                case 3342338: 
                	launchbaseinfo = buildCategoryInfo(params, flag);
                    break;

                case 17825792: 
                	// The app id is read from the literal "ID". VERSION_CODE, APP_NAME and
                	// TAB_INDEX arrive under buildAppDetailInfo's parameter names extraKey,
                	// errorKey and typeKey. See that method for where each value lands.
                	launchbaseinfo = buildAppDetailInfo(params, flag, "ID", packageNameKey, versionCodeKey, appNameKey, tabIndexKey);
                    break;

                case 25165824: 
                    launchbaseinfo = buildBannerInfo(params, flag);
                    break;

                case 29360128: 
                    launchbaseinfo = buildSubjectLaunchInfo(params, flag);
                    break;

                case 39845888: 
                    launchbaseinfo = buildPluginInfo(params, flag);
                    break;

                default:
                    // Flags with no builder, such as the main-tab and lottery flags, carry only
                    // the flag. That is all launchBuiltinScreen and the matching dispatch cases
                    // read.
                    launchbaseinfo = new LaunchBaseInfo(flag);
                    break;
                }
            }
        }
        return launchbaseinfo;
    }
    
    /**
     * An absent SUBJECT_ID reads as "", and that or any non-numeric value makes Integer.parseInt
     * throw NumberFormatException. It is caught here and the launch yields null.
     */
    private LaunchBaseInfo buildCommonSubjectInfo(JSONObject jsonobject, int flag){
    	String subjectId = jsonobject.optString(subjectIdKey);
        String subjectName = jsonobject.optString(subjectNameKey);
        try
        {
            // This builder can return null, so parseLaunchInfo can also return null for flag
            // 1376256 even when LAUNCH is present.
            return new LaunchCommonInfo(flag, Integer.parseInt(subjectId), subjectName);
        }
        catch(NumberFormatException numberformatexception)
        {
            return null;
        }
    }
    
    /**
     * PKG_NAME becomes the plugin name, or "" when absent. The result is null for the
     * battle-platform package on API level 8 (FROYO) or lower, so such devices never get a launch
     * info for it.
     */
    private LaunchBaseInfo buildPluginInfo(JSONObject jsonobject, int flag){
    	LaunchPluginInfo launchplugininfo = new LaunchPluginInfo();
        launchplugininfo.setFlag(flag);
        launchplugininfo.setPluginName(jsonobject.optString(pkgNameKey));
        if(launchplugininfo.getPluginName().equals("com.priravan.battleplatform") && Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
            launchplugininfo = null;
        return launchplugininfo;
   
    }
    
    /**
     * Same as the five-argument form with position 0, which openSubjectDetail and openAppDetail
     * receive as their index.
     */
    public void dispatchLaunch(LaunchBaseInfo launchBaseInfo, MarketActivity marketactivity, int clickListIndex, String source){
    	dispatchLaunch(launchBaseInfo, 0, marketactivity, clickListIndex, source);
    }
    
    /**
     * A null info does nothing, not even the stats upload. For any other info the stats task is
     * queued before navigation, so a launch is recorded even when no case below matches. A builtin
     * screen short-circuits the switch. In the other cases an info of the wrong class is skipped
     * silently.
     */
    public void dispatchLaunch(LaunchBaseInfo launchInfo, int position, MarketActivity marketactivity, int clickListIndex, String source){
    	if(launchInfo != null)
        {
            // The navigation path is read here on the caller's thread, before the new screen can
            // change it, and handed to the background task.
            String sessionId = NavigationPath.getPath();
            SerialTaskExecutor.execute(new LaunchStatsTask(this, marketactivity, launchInfo, clickListIndex, source, sessionId));
            if(!launchBuiltinScreen(launchInfo, marketactivity))
            {
                switch(launchInfo.getFlag())
                {
                case 65552: 
                	if(launchInfo instanceof LaunchWebInfo)
                		openWebPage(marketactivity, (LaunchWebInfo)launchInfo);
                    break;

                case 1376256: 
                	if(launchInfo instanceof LaunchCommonInfo)
                		openSubjectDetail(marketactivity, position, (LaunchCommonInfo)launchInfo);
                    break;

                case 1441792: 
                	if(launchInfo instanceof LaunchCommonInfo)
                		openActionList(marketactivity, (LaunchCommonInfo)launchInfo);
                    break;

                case 1507328: 
                	if(launchInfo instanceof LaunchActionInfo)
                		openActionWebPage(marketactivity, (LaunchActionInfo)launchInfo);
                    break;

                case 2490368: 
                case 2555904: 
                	if(launchInfo instanceof LaunchCommonInfo)
                		if (!StringUtils.isEmpty(source)) {
							openFirstRelease(marketactivity, (LaunchCommonInfo) launchInfo);
						} else {
							openFirstRelease(marketactivity, (LaunchCommonInfo) launchInfo);
						}
                    break;

                case 3342337: 
                	if(launchInfo instanceof LaunchCategoryInfo)
                		openCategory(marketactivity, (LaunchCategoryInfo)launchInfo, false);
                    break;

                case 3342338: 
                	if(launchInfo instanceof LaunchCategoryInfo)
                		openCategory(marketactivity, (LaunchCategoryInfo)launchInfo, true);
                    break;

                case 17825792: 
                	if(launchInfo instanceof LaunchAppDetailInfo)
                		openAppDetail(marketactivity, position, (LaunchAppDetailInfo)launchInfo);
                    break;

                case 25165824: 
                	if(launchInfo instanceof LaunchBannerListInfo)
                	{
                		LaunchBannerListInfo bannerinfo = (LaunchBannerListInfo)launchInfo;
                        // Every banner launch is logged at error level, here and again in
                        // openBanner.
                        Logger.error((new StringBuilder()).append("FLAG_BANNER_LIST launchinfo=").append(bannerinfo).toString());
                        openBanner(marketactivity, bannerinfo, clickListIndex);
                    }
                    break;

                case 29360128: 
                	if(launchInfo instanceof LaunchSubjectInfo)
                		openSubjectCategory(marketactivity, (LaunchSubjectInfo)launchInfo);
                    break;

                // These three screens take no data, so they need no instanceof check.
                case 38862848: 
                    openLottery(marketactivity);
                    break;

                case 38928384: 
                    openTaskCenter(marketactivity);
                    break;

                case 38993920: 
                    openPointRedeem(marketactivity);
                    break;

                case 39845888: 
                	{
                		// The cast relies on parseLaunchInfo having built a LaunchPluginInfo for
                		// this flag. openBattleplatform ignores any other plugin name.
                		LaunchPluginInfo launchplugininfo = (LaunchPluginInfo)launchInfo;
                		String pluginName = launchplugininfo.getPluginName();
                		openBattleplatform(marketactivity, pluginName);
                	}
                    break;

                default:
                    break;
                }
            }
        }
    }
    
    /**
     * Mode 1 opens the page inside the app and mode 2 opens an external browser. Any other mode
     * does nothing.
     */
    private void openWebPage(MarketActivity context, LaunchWebInfo launchwebinfo){
    	if(launchwebinfo.getOpenMode() == 1)
        {
            Intent intent = new Intent(context, WebPageActivity.class);
            // NEW_TASK puts the web page in its own task rather than on top of the calling
            // activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("EXTRA_URL", launchwebinfo.getUrl());
            intent.putExtra("EXTRA_TITLE", launchwebinfo.getTitle());
            // The source code 5 matches the value passed to buildUrl in the browser branch, so
            // both paths report the same origin.
            intent.putExtra("EXTRA_FROM", 5);
            context.startActivity(intent);
        } else
        if(launchwebinfo.getOpenMode() == 2)
        {
            Intent browserIntent = new Intent("android.intent.action.VIEW");
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            browserIntent.addCategory("android.intent.category.BROWSABLE");
            // Only the external-browser path rewrites the URL. buildUrl adds the stored kpsid, an
            // empty string and source 5, while the in-app path passes the raw URL in EXTRA_URL.
            String kpsid = AppPrefs.getInstance(context).getKpsid();
            String url = WebPageActivity.buildUrl(launchwebinfo.getUrl(), kpsid, "", 5);
            Uri uri = Uri.parse(url);
            browserIntent.setData(uri);
            context.startActivity(browserIntent);
        }
    }
    
    /**
     * The boolean is true for flag 3342338 and false for 3342337, and becomes EXTRA_IS_HOT. The
     * count field, filled from TAG_ID with -1 when absent, travels as EXTRA_TAG_ID. The icon URL
     * field, filled from TAG_NAME, travels as EXTRA_TAG_NAME.
     */
    private void openCategory(MarketActivity context, LaunchCategoryInfo launchcategoryinfo, boolean flag){
    	Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("EXTRA_CATE_ID", launchcategoryinfo.getCategoryId());
        intent.putExtra("EXTRA_CATE_NAME", launchcategoryinfo.getName());
        intent.putExtra("EXTRA_TAG_ID", launchcategoryinfo.getCount());
        intent.putExtra("EXTRA_TAG_NAME", launchcategoryinfo.getIconUrl());
        intent.putExtra("EXTRA_IS_HOT", flag);
        // The sort order comes from PARENT_CATE_ID. Only 1 or 2 add EXTRA_SOFT_TYPE; any other
        // value, including the default 0, leaves it out.
        if(launchcategoryinfo.getSortOrder() == 1)
            intent.putExtra("EXTRA_SOFT_TYPE", 1);
        else
        if(launchcategoryinfo.getSortOrder() == 2)
            intent.putExtra("EXTRA_SOFT_TYPE", 2);
        context.startActivity(intent);
    }
    
    /**
     * Returns true when it has opened a screen, which tells dispatchLaunch to skip its own switch.
     * The main-tab flags map to a tab and page pair. For example, 4915200 opens tab 0, page 2, and
     * 3211264 opens tab 1 at AppsTabPage.FIRST_PAGE_INDEX.
     */
    private boolean launchBuiltinScreen(LaunchBaseInfo launchbaseinfo, MarketActivity context){
    	if(launchbaseinfo != null) {
    		switch(launchbaseinfo.getFlag())
            {
            case 4259840:
            	openMainTab(context, 0, 0);
            	return true;
            case 4915200:
            	openMainTab(context, 0, 2);
            	return true;
            case 4980736:
            	openMainTab(context, 0, 1);
            	return true;
            case 4325376:
            	openMainTab(context, 0, 3);
            	return true;
            case 3211264:
            	openMainTab(context, 1, AppsTabPage.FIRST_PAGE_INDEX);
            	return true;
            case 3276800:
	    		openMainTab(context, 1, AppsTabPage.SECOND_PAGE_INDEX);
	    		return true;
            case 3538944:
            	openMainTab(context, 1, AppsTabPage.THIRD_PAGE_INDEX);
            	return true;
            case 1114112:
	    		openMainTab(context, 2, 0);
	    		return true;
            case 1245184:
            	openMainTab(context, 2, 2);
            	return true;
            case 2031616:
            	openMainTab(context, 2, 1);
            	return true;
            case 1572864:
            	openMainTab(context, 2, 3);
            	return true;
            case 4718592:
            	openNewServer(context);
            	return true;
            // Gift flags differ only in the type passed on: 2097152 gives 1 and 4653056 gives 2.
            case 2097152:
            	openGiftCategory(context, 1);
            	return true;
            case 4653056:
            	openGiftCategory(context, 2);
            	return true;
            case 1703936:
            	Intent intent = new Intent(context, GameFastAscendActivity.class);
            	context.startActivity(intent);
            	return true;
            default:
            	return false;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * With no live MainActivity, every market activity is finished and a fresh MainActivity is
     * started with the tab and page in extras. EXTRA_FORCE_SWITCH asks it to switch. Otherwise the
     * running instance is kept and switched in place through showPage, with no new intent.
     */
    private void openMainTab(MarketActivity context, int tabIndex, int pageIndex){
    	MainActivity mainActivity = MainActivity.getInstanceSync();
    	if(mainActivity == null || mainActivity.isFinishing()){
    		MarketActivity.finishAll();
    		Intent intent = new Intent(context, MainActivity.class);
    		intent.putExtra("TAB_INDEX", tabIndex);
    		intent.putExtra("PAGE_INDEX", pageIndex);
    		intent.putExtra("EXTRA_FORCE_SWITCH", true);
    		context.startActivity(intent);
    	}else{
    		MarketActivity.finishAll(mainActivity);
    		mainActivity.showPage(tabIndex, pageIndex);
    	}
    	
    }
    
    private void openActionList(MarketActivity context, LaunchCommonInfo launchcommoninfo){
    	Intent intent = new Intent(context, ActionListActivity.class);
    	intent.putExtra("EXTRA_TITLE", launchcommoninfo.getTitle());
        context.startActivity(intent);
    }
    
    private void openFirstRelease(MarketActivity context, LaunchCommonInfo launchcommoninfo){
    	int type;
        // Flag 2490368 gives type 1. Any other flag, which from dispatchLaunch can only be
        // 2555904, gives type 2.
        if(launchcommoninfo.getFlag() == 2490368)
            type = 1;
        else
            type = 2;
        Intent intent = new Intent(context, FirstReleaseActivity.class);
        intent.putExtra("EXTRA_TYPE", type);
        intent.putExtra("EXTRA_TITLE", launchcommoninfo.getTitle());
        context.startActivity(intent);
    }
    
    private void openNewServer(MarketActivity context){
        Intent intent = new Intent(context, NewServerActivity.class);
        context.startActivity(intent);
    }
    
    private void openGiftCategory(MarketActivity context, int giftType){
        Intent intent = new Intent(context, GiftCategoryActivity.class);
        intent.putExtra("EXTRA_GIFT_TYPE", giftType);
        context.startActivity(intent);
    }
    
    /**
     * KEY_FROM is 2 only when the click index is 3 and 1 for any other index. For example, a click
     * at index 0 sends 1.
     */
    private void openBanner(MarketActivity context, LaunchBannerListInfo bannerinfo, int index){
    	if(bannerinfo != null)
        {
            Intent intent = new Intent(context, BannerThemeActivity.class);
            Logger.error((new StringBuilder()).append("bannerList ").append(bannerinfo).toString());
            intent.putExtra("BANNER_ID", bannerinfo.getStrId());
            intent.putExtra("TITLE", bannerinfo.getTitle());
            intent.putExtra("SRC", bannerinfo.getSource());
            intent.putExtra("SERVER_ID", bannerinfo.getServiceId());
            int keyFrom;
            if(index == 3)
                keyFrom = 2;
            else
                keyFrom = 1;
            intent.putExtra("KEY_FROM", keyFrom);
            context.startActivity(intent);
        }
    }
    
    private void openSubjectCategory(MarketActivity context, LaunchSubjectInfo launchsubjectinfo){
    	Intent intent = new Intent(context, SubjectCategoryActivity.class);
    	intent.putExtra("EXTRA_TITLE", launchsubjectinfo.getTitle());
        intent.putExtra("EXTRA_CATID",launchsubjectinfo.getSubtitle());
        context.startActivity(intent);
    }
    
    /**
     * The subject is rebuilt from the launch info with a null link URL. The click-list extra
     * carries dispatchLaunch's position argument, not its clickListIndex.
     */
    private void openSubjectDetail(MarketActivity context, int index, LaunchCommonInfo launchcommoninfo){
    	Intent intent = new Intent(context, SubjectDetailActivity.class);
        SubjectInfo subjectinfo = new SubjectInfo();
        subjectinfo.setId(launchcommoninfo.getId());
        subjectinfo.setTitle(launchcommoninfo.getTitle());
        subjectinfo.setLinkUrl(null);
        intent.putExtra("EXTRA_SUBJECT_ITEM", subjectinfo);
        intent.putExtra("EXTRA_TYPE", 1);
        intent.putExtra("EXTRA_CLICK_LIST_INDEX", index);
        context.startActivity(intent);
    }
    
    private void openActionWebPage(MarketActivity context, LaunchActionInfo launchactioninfo){
    	Intent intent = new Intent(context, ActionWebPageActivity.class);
    	intent.putExtra("ACTION_URL", launchactioninfo.getUrl());
    	intent.putExtra("ACTION_NAME", launchactioninfo.getName());
    	// A fixed source code of 7 tells the action page where it was opened from.
    	intent.putExtra("ACTION_FROM", 7);
    	intent.putExtra("ACTION_ID", launchactioninfo.getId());
    	context.startActivity(intent);
       
    }
    
    /**
     * The page type is only logged, and types other than the three listed pass through without a
     * log. AppLaunchHandler does the navigation, with true as its second argument.
     */
    private void openAppDetail(MarketActivity context, int tabIndex, LaunchAppDetailInfo launchapp){
    	int type = launchapp.getType();
    	if(type == AppPageType.APPDETAIL.getCode())
            Logger.error("enterAppDetail--->page__appdetail");
    	else if(type == AppPageType.APPCOMMENT.getCode())
    		Logger.error("enterAppDetail--->page__comment");
        else if(type == AppPageType.APPHISTORY.getCode())
            Logger.error("enterAppDetail--->page__history");
        AppLaunchHandler applaunchhandler = AppLaunchHandler.getInstance(context);
        applaunchhandler.handleLaunchDetail(launchapp, true);
    }
    
    /**
     * Public and callable directly. Any name other than the battle-platform package is ignored.
     * setFlags replaces all intent flags with NEW_TASK.
     */
    public void openBattleplatform(MarketActivity context, String packagename){
		if("com.priravan.battleplatform".equals(packagename))
		{
			Intent intent = new Intent(context, BattleplatformActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
    
    public void openTaskCenter(MarketActivity context){
    	Intent intent = new Intent(context, TaskCenterActivity.class);
    	context.startActivity(intent);
    }
    
    public void openLottery(MarketActivity context){
    	Intent intent = new Intent(context, LotteryActivity.class);
    	context.startActivity(intent);
    }
    
    public void openPointRedeem(MarketActivity context){
    	Intent intent = new Intent(context, PointRedeemActivity.class);
    	context.startActivity(intent);
    }
    
    /**
     * OPEN_MODE defaults to 2, so a web launch with no mode opens the external browser. Title and
     * URL default to "" through optString.
     */
    private LaunchBaseInfo buildWebInfo(JSONObject jSONObject, int flag){
    	LaunchWebInfo webinfo = new LaunchWebInfo();
        webinfo.setFlag(flag);
        webinfo.setTitle(jSONObject.optString(titleKey));
        webinfo.setUrl(jSONObject.optString(urlKey));
        int openMode = jSONObject.optInt(openModeKey, 2);
        webinfo.setOpenMode(openMode);
        return webinfo;
    }
    
    /**
     * ID is kept as a string and SRC as an int that defaults to 0. The literal "SERVICE_ID" equals
     * serviceIdKey.
     */
    private LaunchBaseInfo buildBannerInfo(JSONObject jSONObject, int flag){
        LaunchBannerListInfo bannerListInfo = new LaunchBannerListInfo();
        bannerListInfo.setFlag(flag);
        bannerListInfo.setStrId(jSONObject.optString(idKey));
        bannerListInfo.setTitle(jSONObject.optString(titleKey));
        bannerListInfo.setServiceId(jSONObject.optString("SERVICE_ID"));
        bannerListInfo.setSource(jSONObject.optInt(srcKey));
        return bannerListInfo;
    }
   
    /**
     * The parameter names do not match the keys parseLaunchInfo passes in. The app id comes from
     * ID (0 if absent), the name from PACKAGE_NAME, and the type from TAB_INDEX, defaulting to the
     * APPDETAIL code. The DownloadTaskInfo is built from the whole PARAM object. Its start time is
     * then set to the app id, its extra to the name, its error message to APP_NAME and its state
     * code to VERSION_CODE. canLaunchInfo later reads this detail.
     */
    private LaunchAppDetailInfo buildAppDetailInfo(JSONObject jsonobject, int flag, String idKey, String nameKey, String extraKey, String errorKey, String typeKey){
    	LaunchAppDetailInfo appinfo = new LaunchAppDetailInfo();
        appinfo.setFlag(flag);
        appinfo.setAppId(jsonobject.optLong(idKey));
        appinfo.setName(jsonobject.optString(nameKey));
        appinfo.setType(jsonobject.optInt(typeKey, AppPageType.APPDETAIL.getCode()));
        DownloadTaskInfo downloadtaskinfo = new DownloadTaskInfo(jsonobject);
        downloadtaskinfo.setStartTime(appinfo.getAppId());
        downloadtaskinfo.setExtra(appinfo.getName());
        downloadtaskinfo.setErrorMsg(jsonobject.optString(errorKey));
        downloadtaskinfo.setStateCode(jsonobject.optInt(extraKey));
        appinfo.setDetailInfo(downloadtaskinfo);
        return appinfo;
    }
    
    /**
     * The titleKey parameter shadows the field. The caller passes the field, so the result matches
     * buildTitleInfo: a LaunchCommonInfo with only flag and title set.
     */
    private LaunchCommonInfo buildCommonInfo(JSONObject jSONObject, int flag, String titleKey){
        LaunchCommonInfo comminfo = new LaunchCommonInfo();
        comminfo.setFlag(flag);
        comminfo.setTitle(jSONObject.optString(titleKey));
        return comminfo;
    }
    
    private LaunchCommonInfo buildTitleInfo(JSONObject jsonobject, int flag){
    	LaunchCommonInfo commoninfo = new LaunchCommonInfo();
        commoninfo.setFlag(flag);
        commoninfo.setTitle(jsonobject.optString(titleKey));
        return commoninfo;
       
    }
    
    private LaunchActionInfo buildActionInfo(JSONObject jsonobject, int flag){
    	LaunchActionInfo actioninfo = new LaunchActionInfo();
        actioninfo.setFlag(flag);
        // ACTIVITY_ID is read as a long and defaults to 0 when absent.
        actioninfo.setActivityId(jsonobject.optLong(activityIdKey));
        actioninfo.setName(jsonobject.optString(activityNameKey));
        actioninfo.setUrl(jsonobject.optString(activityUrlKey));
        return actioninfo;
    }
    
    private LaunchSubjectInfo buildSubjectLaunchInfo(JSONObject jsonobject, int flag){
    	String title = jsonobject.optString(titleKey);
        String categoryId = jsonobject.optString(categoryIdKey);
        return new LaunchSubjectInfo(flag, title, categoryId);
    }
    
    private LaunchCategoryInfo buildCategoryInfo(JSONObject jsonobject, int flag){
    	LaunchCategoryInfo categoryinfo = new LaunchCategoryInfo();
        categoryinfo.setFlag(flag);
        categoryinfo.setCategoryId(jsonobject.optInt(categoryIdKey));
        categoryinfo.setName(jsonobject.optString(categoryNameKey));
        // -1 marks a missing TAG_ID, so a real 0 can be told apart from an absent one.
        categoryinfo.setCount(jsonobject.optInt(tagIdKey, -1));
        categoryinfo.setIconUrl(jsonobject.optString(tagNameKey));
        // PARENT_CATE_ID is stored as the sort order that openCategory turns into EXTRA_SOFT_TYPE.
        categoryinfo.setSortOrder(jsonobject.optInt(parentCateIdKey));
        return categoryinfo;
       
    }
}
