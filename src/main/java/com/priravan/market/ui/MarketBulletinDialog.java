/*
 * Shows a pushed bulletin, read from the EXTRA_DATA parcelable, as a dialog activity and sends its
 * single button to a destination chosen by the push's secondary type. onCreate fills in the
 * dialog: type 5 puts the content in the title, other types in the message, under a title view
 * built from the push's title and image URL. onClick dispatches on getType2 to ad handling, a
 * subject detail screen, an action web page or URL opening, and then finishes.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.priravan.market.model.BulletinPushInfo;
import com.priravan.market.model.SubjectInfo;

import unnamed.AppLaunchHandler;
import unnamed.NavigationPath;

/**
 * 全局消息入口，显示消息用。
 */
public class MarketBulletinDialog extends DialogActivity implements View.OnClickListener {
	
	private BulletinPushInfo pushInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getIntent().getExtras();
		// Without extras or a parcelable, pushInfo stays null: no content or button is set here,
		// and onClick only finishes.
		if (data != null) {
			pushInfo = (BulletinPushInfo) data.getParcelable("EXTRA_DATA");
			if (pushInfo != null) {
				if (pushInfo.getType() == 5) {
					getDialogView().setTitle(pushInfo.getContent());
				} else {
					getDialogView().setMessage(pushInfo.getContent(), true);
				}
				
				getDialogView().setNeutralVisible(false);
				
				getDialogView().setTitleView(createTitleView(pushInfo.getTitle(), pushInfo.getImageUrl()));
				getDialogView().setPositiveText(pushInfo.getName());
				// The button with the push's name goes to onClick, which always finishes the activity.
				getDialogView().setPositiveListener(this);
				
				NavigationPath.replaceInCategory(196609);
				NavigationPath.getPath();
			} 
		}
	}
	
	@Override
	protected void onHandleMessage(Message msg) {
	}
	
	@Override
	public void onClick(View v) {
		if (pushInfo != null) {
			// Case 2 builds a SubjectInfo from the push's subject id and name, with its key string
			// as the link URL, and passes getRetryCount as the click-list index. Case 4 passes 3
			// as the source. Other values open nothing.
			switch (pushInfo.getType2()) {
				case 1:
					AppLaunchHandler.getInstance(this).handleAdClick(pushInfo);
					break;
				case 2:
					Intent intent = new Intent(this, SubjectDetailActivity.class);
					SubjectInfo subjectInfo = new SubjectInfo();
					subjectInfo.setId(pushInfo.getSubjectId());
					subjectInfo.setTitle(pushInfo.getSubjectName());
					subjectInfo.setLinkUrl(pushInfo.toKeyString());
					
		    		intent.putExtra("EXTRA_SUBJECT_ITEM", subjectInfo);
		    		intent.putExtra("EXTRA_TYPE", 1);
		    		intent.putExtra("EXTRA_CLICK_LIST_INDEX", pushInfo.getRetryCount());
		    		startActivity(intent);
					break;
				case 3:
					Intent actionIntent = new Intent(this, ActionWebPageActivity.class);
					actionIntent.putExtra("ACTION_URL", pushInfo.getActivityUrl());
					actionIntent.putExtra("ACTION_NAME", pushInfo.getActivityName());
					actionIntent.putExtra("ACTION_FROM", 3);
					actionIntent.putExtra("ACTION_ID", pushInfo.getActivityId());
					actionIntent.putExtra("EXTRA_PUSH_INFO", pushInfo.toKeyString());
					startActivity(actionIntent);
					break;
				case 4:
					AppLaunchHandler.getInstance(this).openUrlOrBrowser(pushInfo.getPageUrl(), pushInfo.getPageName(), pushInfo.getOpenMethod(), 3,
							pushInfo.toKeyString());
					break;
			}
		}
		finish();
	}
}
