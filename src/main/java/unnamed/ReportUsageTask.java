/*
 * Sends one usage report through StatReporter for the launch dialog's gift. The report carries
 * type 5 and the gift's id, start time and tip, tagged with the navigation path read at click
 * time.
 */
package unnamed;

class ReportUsageTask implements Runnable {
    final String session;
    final LaunchGameClickListener parentListener;

    ReportUsageTask(LaunchGameClickListener listener, String path) {
        parentListener = listener;
        session = path;
    }

    @Override
    public void run() {
        StatReporter sr = new StatReporter(parentListener.adapter.getActivity());
        sr.setParams(Integer.valueOf(5),
                Long.valueOf(parentListener.gift.getId()),
                Long.valueOf(parentListener.gift.getStartTime()),
                parentListener.gift.getTip());
        sr.setSession(session);
        sr.send();
    }
}
