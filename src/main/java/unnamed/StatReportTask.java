/*
 * Sends a statistics report for a launched gift: type 5, its id, start time and tip, plus the
 * navigation path read at click time rather than when this runs.
 */
package unnamed;

class StatReportTask implements Runnable {

    final String                trackingId;

    final LauncherClickListener owner;

    StatReportTask(LauncherClickListener owner, String trackingId) {
        this.owner = owner;
        this.trackingId = trackingId;
    }

    @Override
    public void run() {
        StatReporter statReporter = new StatReporter(owner.owner.getContext());
        statReporter.setParams(Integer.valueOf(5), Long.valueOf(owner.gift.getId()),
                Long.valueOf(owner.gift.getStartTime()), owner.gift.getTip());
        statReporter.setPath(trackingId);
        statReporter.execute();
    }

}
