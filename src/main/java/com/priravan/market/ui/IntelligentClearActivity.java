/*
 * Runs a two-stage phone clean screen: a scan that fills a progress arc, a result view, then a
 * clean run on a worker thread and a final summary. startScan resets the shared fields (totalSize,
 * processInfo, canClean, cleanFinished, thresholdReached) and schedules a timer task. CacheScanner
 * callbacks and the helper runnables and threads update those fields through the static accessors.
 * The dispatch methods move UI work onto the UI thread. A tap on the inner arc then either starts
 * cleaning or closes the screen, depending on canClean and cleanFinished. onDestroy cancels the
 * scanner, the timer and the clean thread.
 */
package com.priravan.market.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

import java.util.Timer;

import unnamed.MarketActivity;
import unnamed.BehaviorAnalyzer;
import unnamed.CacheScanner;
import unnamed.ClearAnimationRunnable;
import unnamed.ClearProgressView;
import unnamed.ClearScanRunnable;
import unnamed.ClearTextUpdater;
import unnamed.CleanListener;
import unnamed.Logger;
import unnamed.MemoryCleanProgressTask;
import unnamed.MemoryCleanRunnable;
import unnamed.MemoryCleanThread;
import unnamed.ReturnGestureDetector;
import unnamed.SizeFormatter;
import unnamed.StringUtils;
import unnamed.ViewClickListener;

public class IntelligentClearActivity extends MarketActivity implements View.OnClickListener,
		ViewClickListener, CleanListener {


	@Override
    public int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
	
    
    /**
     * Receives every touch event from dispatchTouchEvent, together with getBackMotionDistance().
     */
    private ReturnGestureDetector gestureHelper;
    private View rootView;
    private int scanStep = 0;
    public boolean scanFinished = false;
    /**
     * Reset to true by startScan and recomputed in applyScanResultUi. onViewClicked reads it to
     * choose between startClean and finish.
     */
    private boolean canClean = true; //有垃圾或进程时才可以清理
    /**
     * onPathScanned assigns this from fileSize rather than adding to it. It is the divisor for
     * clean progress in onBytesCleaned.
     */
    private long totalSize; //文件总大小
    /**
     * Set to totalSize minus the bytes cleaned so far; startClean resets it to 0.
     */
    private long remainingSize;
    /**
     * Used only when it holds exactly two entries. Entry 0 fills the kill-process text and is
     * compared with 5; entry 1 is formatted as a byte size for the free-memory text.
     */
    private long[] processInfo;
    /**
     * Once true, the next inner-arc tap calls finish instead of starting another clean.
     */
    private boolean cleanFinished = false;
    /**
     * Time at which the size threshold was first crossed in the current scan.
     */
    private long startTime ;
    /**
     * Base offset that onProgress adds to each reported progress value.
     */
    private float progress;
    
    private boolean cleaning;
    private Timer scanTimer;
    /**
     * Shared by onPathScanned and onSizeUpdate, so whichever crosses its threshold first posts the
     * single ClearAnimationRunnable for a scan. startScan clears it.
     */
    private boolean thresholdReached;
    
    private CacheScanner scanManager;
    private Thread clearThread;
    
    // scanning layout
    private ClearProgressView scanView;
    private TextView tipText;
    private ImageView arrowImage;
    private TextView progressText;
    
    private ImageView animArrowImage;
    
    //clearing layout
    private RelativeLayout clearTxtLayout;
    private ImageView clearTopLeftImage;
    private TextView clearTopText;
    private ImageView clearTopRightImage;
    private ImageView clearBottomLeftImage;
    private ImageView clearBottomRightImage;
    private TextView clearBottomLeftText;
    private TextView clearBottomRightText;
    
    //UI container
    private RelativeLayout progressBottomLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout animLayout;

    // 供辅助类访问的方法
    public static float setProgress(IntelligentClearActivity activity, float value) {
        // Each static setter here returns the value it stored, so a caller can assign and use the
        // value in one expression.
        activity.progress = value;
        return value;
    }

    public static CacheScanner getScanManager(IntelligentClearActivity activity) {
        return activity.scanManager;
    }

    public static boolean setCleaning(IntelligentClearActivity activity, boolean value) {
        activity.cleaning = value;
        return value;
    }

    public static long[] setProcessInfo(IntelligentClearActivity activity, long[] value) {
        activity.processInfo = value;
        return value;
    }

    public static float getProgress(IntelligentClearActivity activity) {
        return activity.progress;
    }

    public static void callScanResult(IntelligentClearActivity activity) {
        activity.dispatchScanResult();
    }

    public static boolean isCleaning(IntelligentClearActivity activity) {
        return activity.cleaning;
    }

    public static long getTotalSize(IntelligentClearActivity activity) {
        return activity.totalSize;
    }

    public static void callCleanEndUi(IntelligentClearActivity activity) {
        activity.applyCleanEndUi();
    }

    public static void callScanResultUi(IntelligentClearActivity activity) {
        activity.applyScanResultUi();
    }

    public static void callClearingUi(IntelligentClearActivity activity) {
        activity.applyClearingUi();
    }

    public static RelativeLayout getProgressLayout(IntelligentClearActivity activity) {
        return activity.progressLayout;
    }

    public static ImageView getArrowImage(IntelligentClearActivity activity) {
        return activity.arrowImage;
    }

    public static RelativeLayout getAnimLayout(IntelligentClearActivity activity) {
        return activity.animLayout;
    }

    public static ImageView getAnimArrowImage(IntelligentClearActivity activity) {
        return activity.animArrowImage;
    }

    public static TextView getProgressText(IntelligentClearActivity activity) {
        return activity.progressText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before startScan so that scan callbacks reach this activity;
        // onDestroy removes it again.
        scanManager = new CacheScanner(this);
        scanManager.addListener(this);
        
        gestureHelper = new ReturnGestureDetector(this);
        // initViews creates rootView, so it must run before setContentView.
        initViews();
        setContentView(rootView);
        
        // Started only after the views exist, because the scan callbacks and progress updates
        // write to them.
        startScan();
        BehaviorAnalyzer.getInstance(this).recordEvent("MOBILE_CLEAN", 1);
        
    }
    
    private void initViews() {
        rootView = inflate(R.layout.intelligent_clear_layout);
        progressBottomLayout = (RelativeLayout) rootView.findViewById(R.id.progress_bottom_layout);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        animLayout = (RelativeLayout) rootView.findViewById(R.id.anim_layout);
        
        // Starts green; applyScanResultUi (when nothing can be cleaned) and applyCleanEndUi set
        // the same colour again.
        progressLayout.setBackgroundColor(getThemeColor(R.color.clear_bg_green));
        rootView.findViewById(R.id.progress_top_layout).setOnClickListener(this);
        scanView = new ClearProgressView(this);
        scanView.setTipImage(getThemeDrawable(R.drawable.ic_clear_scan));
        scanView.setArcSize(-1);
        scanView.setInnerArcVisible(false);
        scanView.setClickListener(this);
        // The progress view fills progress_bottom_layout and is centred in it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBottomLayout.addView(scanView, layoutParams);
        tipText=(TextView) rootView.findViewById(R.id.tip_txt);
        arrowImage=(ImageView) rootView.findViewById(R.id.arrow_img);
        
        animArrowImage=(ImageView) rootView.findViewById(R.id.anim_arrow_img);
        
        progressText=(TextView) rootView.findViewById(R.id.progress_txt);
        
        clearTxtLayout=(RelativeLayout) rootView.findViewById(R.id.clear_txt_layout);
        clearTopLeftImage=(ImageView) rootView.findViewById(R.id.clear_top_left_img);
        clearTopText=(TextView) rootView.findViewById(R.id.clear_top_txt);
        clearTopRightImage=(ImageView) rootView.findViewById(R.id.clear_top_right_img);
        clearBottomLeftImage=(ImageView) rootView.findViewById(R.id.clear_bottom_left_img);
        clearBottomRightImage=(ImageView) rootView.findViewById(R.id.clear_bottom_right_img);
        clearBottomLeftText=(TextView) rootView.findViewById(R.id.clear_bottom_left_txt);
        clearBottomRightText=(TextView) rootView.findViewById(R.id.clear_bottom_right_txt);

        // Needs every view field above to be assigned, since it touches scanView, tipText,
        // progressText and clearTxtLayout.
        applyScanningUi();
    }

    

	public void startScan() {
		// Resets per-scan state so that a repeated scan does not inherit the totals or flags of
		// the previous one.
		totalSize = 0;
		scanStep = 0;
		progress=0;
		thresholdReached=false;
		canClean=true;
		cleanFinished=false;
		scanTimer = new Timer();
		// java.util.Timer runs this task once, after 500 ms, on its own background thread. Work
		// started from it is off the UI thread, which is why the dispatch methods check the
		// thread.
		scanTimer.schedule(new MemoryCleanProgressTask(this), 500);
	}

    public void startClean() {
        // The clearing layout is applied before the worker starts, so progress updates from the
        // thread land on it.
        dispatchClearingUi();
        cleaning=false; 
        remainingSize=0;
        // Kept in a field so that onDestroy can stop it if it is still alive.
        clearThread=new MemoryCleanThread(this);
        clearThread.start();
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.progress_top_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void applyScanningUi() {
		resetScanView();
		scanView.setOptionVisible(false);// 按钮
		scanView.setProgressVisible(true);
		scanView.setScanning(true);// scan图片旋转
		scanView.setInnerArcVisible(false);// 按钮内部白色圈隐藏
		scanView.setTipImage(getThemeDrawable(R.drawable.ic_clear_scan));// 扫描图片
		tipText.setText(getString(R.string.clear_scaning));// 提示文字
		progressText.setVisibility(View.VISIBLE);//百分比显示
		clearTxtLayout.setVisibility(View.GONE);
	}
    
	private void dispatchScanResult(){
        // Compares the calling thread id with the UI thread id. On the UI thread the result layout
        // is applied at once; otherwise a MemoryCleanRunnable is handed to post.
        if (Process.myTid() == getUIThreadId()) {
        	applyScanResultUi();
        }else{
        	post(new MemoryCleanRunnable(this));
        }
	}
    /** 扫描结果界面*/
	private void applyScanResultUi() {
		// Built as a layered decision: first the nothing-to-clean layout with canClean false, then
		// each found item overrides parts of it. Example: totalSize 0 and processInfo null leave
		// canClean false, so the final block shows the green finished state.
		resetScanView();
		scanView.setOptionVisible(true);
		scanView.setProgressVisible(false);
		scanView.setScanning(false);// 动画戛然而止
		tipText.setText(getString(R.string.clear_scan_result));
		progressText.setVisibility(View.GONE);
		clearTxtLayout.setVisibility(View.VISIBLE);

		// 遮阳伞
		scanView.setTipImage(getThemeDrawable(R.drawable.ic_clear_umbrella));
		scanView.setOptionText(getString(R.string.clear_do_not_clean));//点击知道啦按钮
		
		// 内部没有内圈
		scanView.setInnerArcVisible(false);


		//没有的情况
		clearTopRightImage.setVisibility(View.VISIBLE);// 正常感叹号显示
		clearBottomRightText.setVisibility(View.VISIBLE);
		clearTopLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_dustbin_empty));// 正常垃圾桶
		clearBottomLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_pointer_2));// 正常秒表
		clearTopText.setText(getString(R.string.clear_no_rubbish));// 暂无垃圾
		clearBottomLeftText.setText(getString(R.string.clear_no_process));// 内存占用比较合理
		clearBottomRightText.setVisibility(View.GONE);
		canClean = false;

		// 有垃圾才能清理
		if (totalSize > 0) {
			// Junk was found. The size text is coloured orange from character 5 to its end.
			canClean = true;
			scanView.setOptionText(getString(R.string.clear_clear_master));// 点击体验功能
			scanView.setInnerArcVisible(true);
			
			scanView.setTipImage(getThemeDrawable(R.drawable.ic_clear_alarm));
			
			clearTopRightImage.setVisibility(View.GONE);// 正常感叹号隐藏

			clearTopLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_dustbin_full));// 满的垃圾桶
			 
			String clearTopString = getThemeString(R.string.clear_total_size, SizeFormatter.formatSize(totalSize));// 垃圾文件
			clearTopText.setText(buildOrangeText(5, clearTopString));
			
		}

		//有进程信息
		if (processInfo != null && processInfo.length == 2) {
			// Process info counts as present only with exactly two entries. The bottom-right text
			// is hidden and then shown again, so it ends up visible with the free-memory text.
			canClean = true;
			scanView.setOptionText(getString(R.string.clear_clear_master));// 体验功能
			scanView.setTipImage(getThemeDrawable(R.drawable.ic_clear_alarm));
			scanView.setInnerArcVisible(true);
			clearBottomLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_pointer_1));// 换成有警示功能
			clearBottomRightImage.setVisibility(View.GONE);
			clearBottomRightText.setVisibility(View.GONE);

			String clearBottomLeftString = getThemeString(R.string.clear_kill_process, Long.valueOf(processInfo[0]));
			clearBottomLeftText.setText(buildOrangeText(5, clearBottomLeftString));

			clearBottomRightText.setVisibility(View.VISIBLE);
			String clearBottomRightString = getThemeString(R.string.clear_free_memory, SizeFormatter.formatSize(processInfo[1]));
			clearBottomRightText.setText(buildOrangeText(4, clearBottomRightString));
		}
		
		//进程不少于5个或者垃圾不少于20M
		if ((processInfo != null && processInfo.length == 2 && processInfo[0] >= 5) || (totalSize >= 20 * 1024 * 1024)) {
			// 20 * 1024 * 1024 is 20971520 bytes. Example: 3 processes and 10 MiB of junk give the
			// green decor; 5 processes, or 20 MiB or more of junk, give the warning decor.
			scanView.setInnerDecor(getResDrawable(R.drawable.bg_clear_inner_decor));
		} else {
			scanView.setInnerDecor(getResDrawable(R.drawable.bg_clear_inner_green_decor));
		}
		
		//没有可清理的内容
		if (!canClean) {
			// With nothing to clean, the view is put into the same green state used after a
			// finished clean, and a tap will call finish.
			scanView.setOptionVisible(true);
			scanView.setProgressVisible(false);
			scanView.setInnerArcVisible(true);
			scanView.setInnerDecor(getResDrawable(R.drawable.bg_clear_inner_green_decor));
			scanView.setInnerArcEnabled(true);
			scanView.setClearingAnimating(false);
			progressLayout.setBackgroundColor(getThemeColor(R.color.clear_bg_green));
			arrowImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_arrow_green));
		}

	}

	
	private void dispatchClearingUi(){
        // Same thread check as dispatchScanResult, but a ClearScanRunnable is posted instead.
        if (Process.myTid() == getUIThreadId()) {
        	applyClearingUi();
        }else{
        	post(new ClearScanRunnable(this));
        }
	}
	   /** 正在清理的界面*/
	private void applyClearingUi() {
		 
		scanView.setOptionVisible(false);// 按钮
		scanView.setProgressVisible(true);
		scanView.setScanning(true);// scan图片旋转
		scanView.setInnerArcVisible(false);// 按钮内部白色圈隐藏
		scanView.setInnerArcEnabled(false);
		// Resets the arc angles after the visibility changes so the clearing progress starts from
		// zero.
		resetScanView();
		tipText.setText(getString(R.string.clear_clearing));// 提示文字
		scanView.setTipImage(getThemeDrawable(R.drawable.ic_clear_broom));// 扫帚图片
		progressText.setVisibility(View.GONE);//百分比隐藏
		clearTxtLayout.setVisibility(View.VISIBLE);

		clearTopRightImage.setVisibility(View.GONE);// 感叹号隐藏
		clearBottomRightImage.setVisibility(View.GONE);// 感叹号隐藏
		clearBottomRightText.setVisibility(View.VISIBLE);
		
		// The dustbin image matches what the scan found, not what has been cleaned so far.
		if (totalSize > 0) {
			clearTopLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_dustbin_full));// 满的垃圾桶
		}else{
			clearTopLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_dustbin_empty));// 空垃圾桶
		}
		
		if (processInfo != null && processInfo.length == 2) {
			clearBottomLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_pointer_1));// 换成有警示功能
		}else{
			clearBottomLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_pointer_2));
		}
		
	}
	
    private void applyCleanEndUi() {
		resetScanView();
		scanView.setOptionVisible(true);
		scanView.setProgressVisible(false);
		scanView.setInnerArcVisible(true);
		scanView.setInnerDecor(getResDrawable(R.drawable.bg_clear_inner_green_decor));
		scanView.setInnerArcEnabled(true);
		scanView.setClearingAnimating(false);

		// Makes the next inner-arc tap close the screen instead of starting another clean.
		cleanFinished=true; //矫正清理按钮事件
		progressLayout.setBackgroundColor(getThemeColor(R.color.clear_bg_green));
		arrowImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_arrow_green));
		scanView.setOptionText(getString(R.string.clear_clean_end));//点击知道啦按钮
		scanView.setOptionAnimating(true);
		tipText.setText(getString(R.string.clear_clean_result));
		scanView.setTipImage(getThemeDrawable(R.drawable.ic_clear_ok));
		
		scanView.setScanning(false);// 动画戛然而止
		progressText.setVisibility(View.GONE);
		clearTxtLayout.setVisibility(View.VISIBLE);
		
		clearTopRightImage.setVisibility(View.GONE);// 感叹号隐藏
		clearBottomRightImage.setVisibility(View.GONE);// 感叹号隐藏

		clearTopLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_dustbin_empty));
		String clearTopString = getThemeString(R.string.clear_success_total_size, SizeFormatter.formatSize(totalSize));// 垃圾文件
		clearTopText.setText(buildGreenText(6, clearTopString));
		
		clearBottomLeftImage.setImageDrawable(getThemeDrawable(R.drawable.ic_clear_pointer_2));
		// Without two-entry process info, the bottom-left text keeps whatever was set before this
		// method ran.
		if (processInfo != null && processInfo.length == 2) {
			String clearBottomLeftString = getThemeString(R.string.clear_success_kill_process, Long.valueOf(processInfo[0]));
			clearBottomLeftText.setText(buildGreenText(6, clearBottomLeftString));
			
			clearBottomRightText.setVisibility(View.VISIBLE);
			String clearBottomRightString = getThemeString(R.string.clear_success_free_memory,
					SizeFormatter.formatSize(processInfo[1]));
			clearBottomRightText.setText(buildGreenText(4,clearBottomRightString));
		}
		
	}


	@Override
	public void onViewClicked(View v) {
		// Only the inner arc layout is handled. Before a finished clean, and with something to
		// clean, the tap starts cleaning; in any other case it closes the screen.
		if (v.getId() == R.id.clear_inner_arc_layout) {
			if (!cleanFinished && canClean) {
				startClean();
			}else{
				finish();
			}
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The normal dispatch runs first and its result is returned unchanged. The gesture helper
        // still sees every event, whether or not a view consumed it.
        boolean handled = super.dispatchTouchEvent(ev);
        gestureHelper.handleTouch(ev, getBackMotionDistance());
        return handled;
    }


    @Override
	public void onPathScanned(String path, long fileSize) {
		totalSize=fileSize;
		
		// The check runs on each callback, but thresholdReached limits the posted animation to the
		// first time totalSize reaches 20971520 bytes in a scan.
		if (totalSize >= 1024 * 1024 * 20 && !thresholdReached) {
			startTime = System.currentTimeMillis();
			thresholdReached = true;
			post(new ClearAnimationRunnable(this));
		}

		// Every scanned path posts a ClearTextUpdater carrying that path.
		post(new ClearTextUpdater(this, path));

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the scanner and removing the listener stop further scan callbacks into this
		// activity.
		scanManager.cancel();
		scanManager.removeListener(this);
		scanView.setOptionAnimating(false);
		if (scanTimer != null) {
			scanTimer.cancel();
		}
		if (clearThread != null) {
			if (clearThread.isAlive()) {
				try {
					// A still-running clean thread is stopped. Any exception is logged rather than
					// thrown out of onDestroy, and the reference is cleared either way.
					clearThread.stop();
				} catch (Exception e) {
					Logger.logError(e.toString());
				}
			}
			clearThread = null;
		}
	}
	
    
	public void setScanProgress(float progress, boolean smoothTransition) {
		// Guards against calls made before initViews has assigned scanView; smoothTransition is
		// not used.
		if (scanView != null) {
			scanView.setArcProgress(progress);
		}
	}
	
    public void resetScanView() {
		if (scanView != null) {
			scanView.setArcAngles(0.0F, 0.0F, false);
		}
	}
    
	@Override
	public void onBytesCleaned(long size) {
		Logger.log("==== clearUI clearSize:" + size);
		remainingSize = totalSize - size;
		// Example: 30 MiB cleaned of 40 MiB gives 0.75. NaN fails every comparison, so the negated
		// test also catches 0/0 when totalSize is 0, and it clamps infinity and values above 1 to
		// 1.0.
		float  p =  ((float) size / totalSize);
		if (!(p <= 1.0F)) {
			p = 1.0F;
		}
		
		setScanProgress(p, true);
		Logger.log("==== clearUI mCurrCleanTotalSize:" + remainingSize);
	}

	@Override
	public void onProgress(float progress) {
		// Adds the stored offset. Example: progress 0.3 and a reported 0.2 set the arc to 0.5.
		setScanProgress(this.progress + progress, true);
	}

	@Override
	public void onSizeUpdate(long size) {
		// Shares thresholdReached with onPathScanned, so the animation is posted here only if the
		// path-size threshold has not already fired.
		if (size >= 5 && !thresholdReached ) {
			thresholdReached = true;
			startTime = System.currentTimeMillis();
			post(new ClearAnimationRunnable(this));
		}
		
	}
	

    private CharSequence buildOrangeText(int acc, String text) {
        // Colours the text from index acc to its end. Example: acc 5 on a 12-character string
        // colours characters 5 to 11.
        return StringUtils.buildColorSpan(text, getThemeColor(R.color.clear_txt_orange), acc, text.length());
    }
    
    
    private CharSequence buildGreenText(int acc, String text) {
        return StringUtils.buildColorSpan(text, getThemeColor(R.color.clear_txt_green), acc, text.length());
    }
	
}
