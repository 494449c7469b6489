/*
 * Runs the task center screen, which is a pager view holding an unfinished task list and a
 * finished task list. The lists and their data sit in volatile fields, and code outside the class
 * reaches them through the static accessors. From onResume the activity is registered with
 * TaskPointManager for score changes and with TaskManager for task completion, and onDestroy
 * unregisters both. A score change posts a TaskCenterResumeRunnable. A task completion posts a
 * TaskCenterRefreshRunnable unless TaskManager still flags its data as loaded. A successful return
 * for request code 12 marks taskChanged and shows a loading dialog, and the dialog changes how
 * soon the next score refresh runs.
 */
package com.priravan.market.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.priravan.market.ui.widget.MarketListView;
import com.azyx.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ActionBarView;
import unnamed.ActionItemData;
import unnamed.TaskRefreshListener;
import unnamed.LoadingDialog;
import unnamed.NavigationPath;
import unnamed.OnMenuItemSelectedListener;
import unnamed.TaskStatusCallback;
import unnamed.TaskCenterPagerAdapter;
import unnamed.TaskCenterRefreshRunnable;
import unnamed.TaskCenterResumeRunnable;
import unnamed.TaskManager;
import unnamed.TaskPointManager;
import unnamed.TitleActionBarItem;

public class TaskCenterActivity extends ActionBarActivity implements
		OnMenuItemSelectedListener, TaskStatusCallback, TaskRefreshListener {
	/**
	 * One title resource per pager page, in order; titles is sized from this array so each string
	 * lines up with its id by index.
	 */
	private static final int[] taskTitleIds = { R.string.task_unfinished,
			R.string.task_finished };
	private TaskCenterPagerAdapter taskView = null;
	private boolean pending = false;
	private String[] titles = new String[taskTitleIds.length];
	/**
	 * These are volatile, so a value stored through a static setter on one thread is visible to
	 * any thread that later reads it through the matching getter.
	 */
	private volatile List unfinishedTasks = null;
	private volatile List finishedTasks = null;
	private volatile MarketListView unfinishedList;
	private volatile MarketListView finishedList;
	/**
	 * Set to true only in onActivityResult; other code reads it through getTaskChanged.
	 */
	private volatile AtomicBoolean taskChanged = new AtomicBoolean(false);
	private LoadingDialog progressDialog;
	/**
	 * Built once and reused, so each score change posts this same Runnable instance again.
	 */
	private Runnable refreshTask = new TaskCenterResumeRunnable(this);

	/**
	 * The static accessors expose private state to code outside the class; each setter returns the
	 * value it stored so a caller can use the assignment inline.
	 */
	public static TaskCenterPagerAdapter getTaskView(TaskCenterActivity activity) {
		return activity.taskView;
	}

	public static LoadingDialog setProgressDialog(TaskCenterActivity activity, LoadingDialog dialog) {
		activity.progressDialog = dialog;
		return dialog;
	}

	public static MarketListView setUnfinishedList(TaskCenterActivity activity, MarketListView list) {
		activity.unfinishedList = list;
		return list;
	}

	public static List setUnfinishedTasks(TaskCenterActivity activity, List tasks) {
		activity.unfinishedTasks = tasks;
		return tasks;
	}

	public static boolean setPending(TaskCenterActivity activity, boolean pending) {
		activity.pending = pending;
		return pending;
	}

	public static MarketListView getUnfinishedList(TaskCenterActivity activity) {
		return activity.unfinishedList;
	}

	public static MarketListView setFinishedList(TaskCenterActivity activity, MarketListView list) {
		activity.finishedList = list;
		return list;
	}

	public static List setFinishedTasks(TaskCenterActivity activity, List tasks) {
		activity.finishedTasks = tasks;
		return tasks;
	}

	public static MarketListView getFinishedList(TaskCenterActivity activity) {
		return activity.finishedList;
	}

	public static int[] getTaskTitleIds() {
		return taskTitleIds;
	}

	public static boolean isPending(TaskCenterActivity activity) {
		return activity.pending;
	}

	public static String[] getTitles(TaskCenterActivity activity) {
		return activity.titles;
	}

	public static List getUnfinishedTasks(TaskCenterActivity activity) {
		return activity.unfinishedTasks;
	}

	public static List getFinishedTasks(TaskCenterActivity activity) {
		return activity.finishedTasks;
	}

	public static AtomicBoolean getTaskChanged(TaskCenterActivity activity) {
		return activity.taskChanged;
	}

	public static LoadingDialog getProgressDialog(TaskCenterActivity activity) {
		return activity.progressDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The same id is unwound in onDestroy by removeBackwardTo, keeping the navigation path
		// balanced for this screen.
		NavigationPath.appendPath(38928384);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createContentView() {
		// Kept in a field because onConfigurationChanged and onComplete both skip their work while
		// it is still null.
		taskView = new TaskCenterPagerAdapter(this, this, false);
		return taskView;
	}

	@Override
	public ActionBarView createActionBar() {
		TitleActionBarItem actionBarView = new TitleActionBarItem(this);
		actionBarView.setTitle(getString(R.string.task_title));
		actionBarView.setItemVisibility(-4, View.GONE);
		actionBarView.setItemVisibility(-1, View.GONE);
		// Any action item click lands in onMenuItemSelected, which opens PointRedeemActivity
		// whichever item was tapped.
		setItemClickListener(this);
		return actionBarView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape turns on fullscreen and content mode, and any other orientation turns them
		// off; for example, rotating to portrait passes false to both calls.
		boolean bChangedToLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (taskView != null) {
			taskView.setFullscreen(bChangedToLand);
			taskView.setContentVisibility(bChangedToLand, -1);
		}
	}

	@Override
	public void onMenuItemSelected(ActionItemData item) {
		Intent intent = new Intent(this, PointRedeemActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both listeners added in onResume are removed here, so neither manager calls back into a
		// destroyed activity.
		TaskPointManager.getInstance().removeScoreListener(this);
		TaskManager.getInstance(this).removeListener(this);
		NavigationPath.removeBackwardTo(38928384, true);
		NavigationPath.removeToLastUiNode();
		NavigationPath.markBackward();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 12 with RESULT_OK reacts; a cancel or any other code leaves
		// taskChanged and the dialog untouched.
		if (requestCode == 12) {
			if (resultCode == RESULT_OK) {
				taskChanged.set(true);
				// Storing the dialog makes onScoreChanged post the refresh at once instead of
				// after the delay.
				progressDialog = new LoadingDialog(this);
				progressDialog.setMessageRes(R.string.waiting);
				progressDialog.showLoading();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TaskPointManager.getInstance().addScoreListener(this);
		TaskManager.getInstance(this).addListener(this);
	}

	@Override
	public void onComplete() {
		if (taskView != null) {
			TaskManager taskManager = TaskManager.getInstance(this);
			// A set loaded flag consumes exactly one completion: the first call clears it and
			// posts nothing, and the next call posts the refresh.
			if (taskManager.isLoaded()) {
				taskManager.setLoaded(false);
			} else {
				post(new TaskCenterRefreshRunnable(this));
			}
		}
	}

	@Override
	public void onScoreChanged(int score) {
		// With no loading dialog the refresh waits 1200 ms; with a dialog showing it is posted
		// immediately.
		if (progressDialog == null) {
			postDelayed(refreshTask, 1200);
		} else {
			post(refreshTask);
		}
	}
}
