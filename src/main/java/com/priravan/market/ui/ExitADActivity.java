/*
 * The exit-advertisement window. onCreate reads a BackADInfo and the time of the last back press
 * from the intent, then loads the ad image from a local file named after the title's hash. It lays
 * out the image or a placeholder, the text, an action button and a close button in a window 280dp
 * wide. The image and the action button get listeners holding the ad. The static handleAd opens
 * the ad's target: it parses the content as JSON, adjusts the navigation path, dispatches a launch
 * and closes the window. A back press within 3 seconds of the recorded press exits the market.
 */
package com.priravan.market.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.model.BackADInfo;
import com.azyx.R;

import org.json.JSONObject;

import unnamed.AppStorage;
import unnamed.BehaviorAnalyzer;
import unnamed.ExitAdCloseListener;
import unnamed.ExitAdFirstClickListener;
import unnamed.ExitAdSecondClickListener;
import unnamed.IconContainer;
import unnamed.LaunchRouter;
import unnamed.Logger;
import unnamed.MarketActivity;
import unnamed.NavigationPath;
import unnamed.StringUtils;

/**
 * 退出广告页面
 */
public class ExitADActivity extends MarketActivity {
    /**
     * Sets the placeholder height to the width divided by this value; with 2, a 280dp-wide box is
     * half as tall.
     */
    private static int imageRatioDivisor = 2;
    private Bitmap adBitmap; // 广告图片
    private ImageView adImageView; // 图片
    private IconContainer placeholderView;
    private RelativeLayout imageContainer; // 图片容器
    /**
     * Defaults to the opening time when the extra is missing, so a back press in the first 3
     * seconds still exits the market.
     */
    private long pressTime;

    /**
     * Static entry point that lets code holding the activity call the private openAdTarget.
     */
    public static void handleAd(ExitADActivity activity, BackADInfo adInfo) {
        activity.openAdTarget(adInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adInfo is dereferenced below without a check, so the intent must carry EXTRA_BACKAD.
        BackADInfo adInfo = getIntent().getParcelableExtra("EXTRA_BACKAD");
        pressTime = getIntent().getLongExtra("EXTRA_LASTPRESSTIME", System.currentTimeMillis());
        setContentView(R.layout.exit_ad_content);
        imageContainer = (RelativeLayout) findViewById(R.id.img_container);
        adImageView = (ImageView) findViewById(R.id.img_ad);
        adImageView.setOnClickListener(new ExitAdFirstClickListener(this, adInfo));
        // The file name is the decimal string of the title's hashCode, which can be negative.
        adBitmap = BitmapFactory.decodeFile(AppStorage.getScreenshotPath(this, "" + adInfo.getTitle().hashCode()));
        if (adBitmap != null) {
            // Keeps the bitmap's aspect ratio at a fixed 280dp width. For example, a 600x300
            // bitmap gives a ratio of 2, so the height is dip2px(280) / 2, truncated to int.
            float ratio = adBitmap.getWidth() / (float) adBitmap.getHeight();
            BitmapDrawable drawable = new BitmapDrawable(getResources(), adBitmap);
            adImageView.setImageDrawable(drawable);
            adImageView.setLayoutParams(new RelativeLayout.LayoutParams(dip2px(280f), (int) (dip2px(280f) / ratio)));
        } else {
            // When the file is missing or cannot be decoded, the image view is hidden and a
            // placeholder sized by imageRatioDivisor is added instead.
            adImageView.setVisibility(View.GONE);
            placeholderView = new IconContainer(this);
            imageContainer.addView(placeholderView,
                    new RelativeLayout.LayoutParams(dip2px(280f), dip2px(280f) / imageRatioDivisor));
        }

        // 广告内容(文字)
        TextView tv = (TextView) findViewById(R.id.txt_ad);
        // The text view shows the value returned by getImageUrl and is hidden when that value is
        // empty.
        if (!StringUtils.isEmpty(adInfo.getImageUrl())) tv.setText(adInfo.getImageUrl());
        else tv.setVisibility(View.GONE);

        // 广告内容(文字,下方)
        Button btnAD = (Button) findViewById(R.id.btn_ad);
        btnAD.setBackgroundDrawable(getThemeDrawable(R.drawable.btn_log));
        btnAD.setOnClickListener(new ExitAdSecondClickListener(this, adInfo));
        // The button label is the value returned by getTargetUrl.
        btnAD.setText(adInfo.getTargetUrl());

        Button btnClose = (Button) findViewById(R.id.btn_close); // 关闭按钮
        btnClose.setOnClickListener(new ExitAdCloseListener(this));

        getWindow().setBackgroundDrawable(getThemeDrawable(R.drawable.bg_back_bg));
        // Fixes the window width to match the image width; the height wraps the content.
        getWindow().setLayout(dip2px(280f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Logs one BACK_AD event each time the window is created.
        BehaviorAnalyzer.getInstance(this).recordEvent("BACK_AD", 1);
    }

    private void openAdTarget(BackADInfo adInfo) {
        // Malformed content is only logged: json stays null, so no launch happens, but the window
        // still finishes.
        JSONObject json = null;
        try {
            json = new JSONObject(adInfo.getContent());
        } catch (Exception e) {
            Logger.error(e);
        }
        if (json != null) {
            NavigationPath.alterPath(13631488, 131072);
            NavigationPath.appendPath(131082);
            LaunchRouter.getInstance().dispatchLaunch(LaunchRouter.getInstance().parseLaunchInfo(json),
                    this, 7, adInfo.getTitle());
        }
        finish();
    }

    @Override
    protected boolean onBackKeyPressed() {
        // For example, with pressTime 10000 and a press at 12500, 2500 < 3000 and the market
        // exits. The base handler runs in both cases.
        if (System.currentTimeMillis() - pressTime < 3000)
            exitMarket();    // 快速按两次退出应用市场
        return super.onBackKeyPressed();
    }

}
