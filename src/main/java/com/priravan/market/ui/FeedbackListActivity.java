/*
 * Shows the user's feedback messages in a web page and keeps that page in step with the shared
 * FeedbackCache. The activity registers itself as a cache listener in onCreate and unregisters in
 * onDestroy. On each onUpdateFinished it marks the message last opened from the list as read and
 * reloads the page. The page's script calls back through the inner JavaScriptInterface to read the
 * cached messages as JSON, open one message's detail, delete a message or ask whether it is read.
 * Action bar items 1 and 2 open the commit and help screens.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.priravan.market.control.AnzhiJavaScriptInterface;
import com.priravan.market.model.FeedbackInfo;
import com.azyx.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.AppPrefs;
import unnamed.FeedbackCache;
import unnamed.FeedbackListener;
import unnamed.Logger;
import unnamed.MarketActivity;
import unnamed.MessageReceiptTask;
import unnamed.NavigationPath;
import unnamed.OnActionItemClickListener;

public class FeedbackListActivity extends WebPageBaseActivity implements OnActionItemClickListener,FeedbackListener{

	/**
	 * Set from the EXTRA_REQUEST_PROTOCOL intent extra in initViews2 and defaults to false.
	 */
	private boolean requestProtocol = false;
	/**
	 * Id of the message last opened through inDetail. It stays 0 until then.
	 */
	int selectedMsgId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The category id set here is the one onDestroy later removes back to.
		NavigationPath.replaceInCategory(327680);
		NavigationPath.appendPath(327681);
		FeedbackCache.getInstance(this).addListener(this);
	}
	
	@Override
	public ActionBarView createActionBar() {
		ActionBarView abv = super.createActionBar();
		// The ids 1 and 2 given here are the ones onActionItemClick compares against.
		abv.addItem(1, R.drawable.ic_ab_create,null);
		abv.addItem(2, R.drawable.ic_ab_help, null);
		return abv;
	}
	
	@Override
	public String getPageUrl() {
		return AppPrefs.getInstance(this).getFeedbackListUrl(); 
	}
	
	@Override
	public boolean shouldShowBottomNav(){
		return false;
	}
	
	public boolean isSearchEnabled(){
		return false;
	}
	
	@Override
	public boolean isLoadNeeded(){
		// The cache is refreshed only when the launching intent asked for it. It is disabled just
		// for that refresh and turned back on before the page loads. The method returns true
		// either way.
		if(requestProtocol){
			FeedbackCache cache = FeedbackCache.getInstance(this);
			cache.setEnabled(false);
			cache.refresh("");	
			cache.setEnabled(true);
		}
		return true;
	}
	
	@Override
	protected String getPageTitle() {
		return getString(R.string.feedback);
	}

	@Override
	public void loadPage(String url){
		// The url argument is not used. When the cache holds at least one item, the whole item
		// list is passed to a MessageReceiptTask.
		if(FeedbackCache.getInstance(this).getItems().size() > 0){
			new MessageReceiptTask(this).setRequestArgs(new Object[]{FeedbackCache.getInstance(this).getItems()}).execute();
		}
	}

	@Override
	protected void initViews2() {
		Intent intent = getIntent();
		requestProtocol = intent.getBooleanExtra("EXTRA_REQUEST_PROTOCOL", false);	
	}

	@Override
	protected View createCustomBottomView() {
		return null;
	}

	class JavaScriptInterface extends AnzhiJavaScriptInterface {
		public JavaScriptInterface(MarketActivity activity) {
			super(activity);
		}
		@JavascriptInterface
		public String getAllMessage(){
			// The method returns an empty string when the cached text does not parse as a JSON
			// object. Otherwise it returns the object re-serialised.
			String ret = "";
			
			FeedbackCache cache = FeedbackCache.getInstance(FeedbackListActivity.this);
			String data = cache.readCacheString();
			
			JSONObject jsonObj;
			
			try {
				jsonObj = new JSONObject(data);
				ret = jsonObj.toString();
			} catch (JSONException e) {
				Logger.logException(e);
			}	
			
			return ret;
		}
		
		//type,id
		@JavascriptInterface
		public void inDetail(int type,int id){
			
			// This id is remembered so that onUpdateFinished can later mark the same message as
			// read.
			selectedMsgId = id;
			
			Intent intent = new Intent(FeedbackListActivity.this, FeedbackDetailActivity.class);			
			intent.putExtra("EXTRA_MSGID", id);
			intent.putExtra("EXTRA_TYPE", type);
			FeedbackListActivity.this.startActivity(intent);
		}
		
		@JavascriptInterface
	    public void deleteMessage( int type, String pid){
			// A FeedbackInfo that carries only the id is built and handed to removeItem.
			FeedbackInfo fi = new FeedbackInfo();
			fi.setId(pid);
			FeedbackCache.getInstance(FeedbackListActivity.this).removeItem(fi);
		}
		
		@JavascriptInterface
		public int isReaded(int type,String msgId){
			// The result is returned as 1 or 0 rather than a boolean for the page's script.
			return FeedbackCache.getInstance(FeedbackListActivity.this).isReadById(msgId)?1:0;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This unwinds the navigation path that onCreate built, then drops the cache listener.
		NavigationPath.removeBackwardTo(327680, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
		FeedbackCache.getInstance(this).removeListener(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}	

	@Override
	protected AnzhiJavaScriptInterface createJsInterface() {
		return new JavaScriptInterface(this);
	}

	@Override
	public void onActionItemClick(View item) {
		ActionItemData data = (ActionItemData) item.getTag();
		// Any other id is ignored.
		if(data.getId() == 1){
			Intent intent = new Intent(this, FeedbackCommitActivity.class);
			startActivity(intent);
		}else  if(data.getId() == 2){
			Intent intent = new Intent(this, FeedbackHelpActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onUpdateStarted() {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateFinished() {
		// mark the message opened from the list as read
		List<FeedbackInfo> items = FeedbackCache.getInstance(this).getItems();
		if(null!=items)
		{
			for(int i=0;i<items.size();i++)
			{
				// Ids are compared as strings, so selectedMsgId 42 matches the item id "42". Only
				// the first match is marked.
				if(items.get(i).getId().equals(""+selectedMsgId))
				{
					FeedbackCache.getInstance(this).markRead(items.get(i));
					break;
				}
			}
		}
		// The page is reloaded on every update, even when no item matched.
		this.reloadPage();
	}
	
	

}
