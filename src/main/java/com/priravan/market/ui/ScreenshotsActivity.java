/*
 * Full-screen gallery of an app's screenshots. The intent supplies a start position and three
 * parallel URL arrays (thumbnails, 3G and Wi-Fi pictures) for the adapter. The CoverFlow gallery
 * is sized to the screen in portrait terms and drives a PageIndicator pinned to the bottom.
 * touchSlop and the last touch event are kept in fields that outside code reads and writes through
 * static accessors.
 */
package com.priravan.market.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.azyx.R;

import unnamed.CoverFlow;
import unnamed.MarketActivity;
import unnamed.PageIndicator;
import unnamed.ScreenshotListAdapter;
import unnamed.ScreenshotsGalleryView;
import unnamed.ScreenshotsPageListener;
import unnamed.ScreenshotsScrollRunnable;

public class ScreenshotsActivity extends MarketActivity {
    /**
     * Scaled touch slop, read once in onCreate.
     */
    private int touchSlop;
    /**
     * Written and read only through the static accessors.
     */
    private MotionEvent lastTouchEvent;

    private PageIndicator indicator = null;
    private ScreenshotListAdapter pagerAdapter = null;

    @Override
    public int getOrientation() {
        return 1;
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The title feature and fullscreen flag are set before initViews calls setContentView;
        // Android rejects requestWindowFeature once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        initViews();
    }
    
    private void initViews() {
        RelativeLayout base = new RelativeLayout(this);
        setContentView(base);
        
        // Defaults to -1 when absent, which still passes the bounds check below.
        int position = getIntent().getIntExtra("EXTRA_POS", -1);
        String[] thumbs = getIntent().getStringArrayExtra("EXTRA_THUMBS");
        String[] thirdG = getIntent().getStringArrayExtra("EXTRA_3G_PIC");
        String[] wiFi = getIntent().getStringArrayExtra("EXTRA_WIFI_PIC");
        
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height;
        int width;
        // The longer side is always used as height, so a 1920x1080 landscape display gives height
        // 1920 and width 1080, the same as portrait.
        if (metrics.heightPixels > metrics.widthPixels) {
            height = metrics.heightPixels;
            width = metrics.widthPixels;
        } else {
            height = metrics.widthPixels;
            width = metrics.heightPixels;
        }
        
        CoverFlow gallery = new ScreenshotsGalleryView(this, this);
        pagerAdapter = new ScreenshotListAdapter(this, thumbs, thirdG, wiFi);
        gallery.setAdapter(pagerAdapter);
        gallery.setAutoScroll(false);
        gallery.setLoop(false);
        gallery.setVisibleCount(2);
        gallery.setTransformType(0);
        gallery.setItemSize(width, height);
        base.addView(gallery, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        gallery.setOnSelectListener(new ScreenshotsPageListener(this, gallery));

        indicator = new PageIndicator(this);
        int horizontal = getThemeDimensionPixel(R.dimen.ads_indicator_item_horizontal_padding);
        int vertical = getThemeDimensionPixel(R.dimen.ads_indicator_item_vertical_padding);
        indicator.setPadding(horizontal, vertical, horizontal, vertical);
        indicator.setSpacing(horizontal);
        indicator.setIndicatorDrawable(getThemeDrawable(R.drawable.ad_indicator));
        gallery.setIndicator(indicator);
        // The scroll is posted so it runs after the gallery is attached; positions at or beyond
        // the thumbnail count are ignored.
        if (position < thumbs.length)
            gallery.post(new ScreenshotsScrollRunnable(this, gallery, position));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Centred at the bottom, lifted by the theme's indicator margin.
        params.setMargins(0, 0, 0, getThemeDimensionPixel(R.dimen.detail_screen_indicator_bottom));
        base.addView(indicator, params);
    }
    
    public static MotionEvent getLastTouchEvent(ScreenshotsActivity activity) {
        return activity.lastTouchEvent;
    }
    
    /**
     * Returns the event it stored so the call can be used inline.
     */
    public static MotionEvent setLastTouchEvent(ScreenshotsActivity activity, MotionEvent event) {
        activity.lastTouchEvent = event;
        return event;
    }

    public static int getTouchSlop(ScreenshotsActivity activity) {
        return activity.touchSlop;
    }
}
