/*
 * Shows the popup ad cached by PopAdManager as a full-width image with a close button in the
 * top-right corner, and finishes immediately when no bitmap is cached. Clicking the image acts on
 * the ad type; both the image and the close button record an event and finish. onDestroy removes
 * the ad image by task id and runs AppManager's pending task, so both happen however the activity
 * ends.
 */
package com.priravan.market.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priravan.market.control.AppManager;
import com.priravan.market.model.SubjectInfo;
import com.azyx.R;

import unnamed.AppLaunchHandler;
import unnamed.AppUpdateInfo2;
import unnamed.BehaviorAnalyzer;
import unnamed.MarketActivity;
import unnamed.NavigationPath;
import unnamed.PopAdManager;

public class PopAdsActivity extends MarketActivity implements View.OnClickListener {

	private ImageView adImage;
	private Button closeButton;
	private AppUpdateInfo2 adInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.drawable.nothing);
		Bitmap bitmap = PopAdManager.getInstance(this).getBitmap();
		// adInfo is read even when the bitmap is missing, so onDestroy can still remove the ad's
		// image.
		adInfo = PopAdManager.getInstance(this).getAd();
		if (bitmap == null) {
			finish();
		} else {
			RelativeLayout layout = new RelativeLayout(this);
			layout.setPadding(dip2px(10.0F), 0, dip2px(10.0F), 0);
			adImage = new ImageView(this);
			adImage.setOnClickListener(this);
			// The height keeps the bitmap's aspect ratio at full screen width. For a 600x300
			// bitmap the ratio is 2.0, so a 1080-pixel-wide screen gets 1080x540.
			float aspectRatio = (float)bitmap.getWidth()/(float)bitmap.getHeight();
			int width = getResources().getDisplayMetrics().widthPixels;
			BitmapDrawable background = new BitmapDrawable(bitmap);
			adImage.setBackgroundDrawable(background);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width,(int)(width/aspectRatio));
			imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(adImage, imageParams);
			closeButton = new Button(this);
			closeButton.setBackgroundResource(R.drawable.ic_pop_ad);
			closeButton.setOnClickListener(this);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(closeButton, closeParams);
			setContentView(layout);
			// Event code 1 marks display; clicks record 2 for the image and 3 for close.
			BehaviorAnalyzer.getInstance(this).recordEvent("POP_AD", 1);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The image is removed only when ad info exists.
		if (adInfo != null)
			PopAdManager.getInstance(this).removeAdImage(adInfo.getTaskId());
		// Runs on every destroy, including the early finish when there is no bitmap.
		AppManager.getInstance(this).runPendingTask();
	}
	
	@Override
	public void onClick(View v) {
		// The same navigation node is appended for either click.
		NavigationPath.appendPath(20971521);
		if (v == closeButton) {
			BehaviorAnalyzer.getInstance(this).recordEvent("POP_AD", 3);
			finish();
		} else if (v == adImage) {
			// createTime is overwritten before dispatch, so type 6 sends -5 as ACTION_ID.
			adInfo.setCreateTime(-5);
			// Only types 3, 2, 6 and 8 act. Any other type still records the click and finishes.
			switch(adInfo.getType()) {
				case 3:
					AppLaunchHandler.getInstance(this).handleAdClick(adInfo);
					break;
				case 2:
					Intent intent = new Intent(this,SubjectDetailActivity.class);
					// The subject is rebuilt from ad fields: its id comes from getExpireTime, its
					// title from the summary, and its link from the task key.
					SubjectInfo subjectItem = new SubjectInfo();
					subjectItem.setId(adInfo.getExpireTime());
					subjectItem.setTitle(adInfo.getSummary());
					subjectItem.setLinkUrl(adInfo.getTaskKey());
					intent.putExtra("EXTRA_SUBJECT_ITEM", subjectItem);
					intent.putExtra("EXTRA_CLICK_LIST_INDEX", -2);
			        intent.putExtra("EXTRA_TYPE", 1);
			        startActivity(intent);
					break;
				case 6:
				    Intent actionIntent = new Intent(this, ActionWebPageActivity.class);
				    actionIntent.putExtra("ACTION_URL", adInfo.getUrl());
				    actionIntent.putExtra("ACTION_FROM", 2);
				    actionIntent.putExtra("ACTION_NAME", adInfo.getPackageName());
				    actionIntent.putExtra("ACTION_ID", adInfo.getCreateTime());
				    actionIntent.putExtra("EXTRA_PUSH_INFO", adInfo.getTaskKey());
				    startActivity(actionIntent);
					break;
				case 8:
					// Passes the ad's URL, package name, sort index, the constant 4 and the task
					// key to the launch handler.
					AppLaunchHandler.getInstance(this).openUrlOrBrowser(adInfo.getUrl(), adInfo.getPackageName(), adInfo.getSortIndex(), 4, adInfo.getTaskKey());
					break;
			}
			// Recorded for every image click, whatever the type.
			BehaviorAnalyzer.getInstance(this).recordEvent("POP_AD", 2);
			finish();
		}
	}

}
