/*
 * Sends a launch report for the clicked gift: the constant 5, the gift id, its startTime and its
 * tip go to a LaunchReportTask with the captured path.
 */
package unnamed;

 class ReportGiftStatsRunnable implements Runnable {
	     ReportGiftStatsRunnable(GiftDialogClickListener wrapper, String path) {
	     this.wrapper = wrapper;
	     this.path = path;
	   }

	   public void run() {
	     LaunchReportTask task = new LaunchReportTask(this.wrapper.gm.getContext());
	     task.setRequestArgs(Integer.valueOf(5), Long.valueOf(this.wrapper.gift.getId()), Long.valueOf(this.wrapper.gift.getStartTime()), this.wrapper.gift.getTip());
	     task.setPath(this.path);
	     task.execute();
	   }

	   final GiftDialogClickListener wrapper;
	   final String path;
	 }
