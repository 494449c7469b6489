/*
 * Runnable that starts a LaunchReportTask carrying the given type and id together with the page
 * app's id and package name.
 */
package unnamed;

class ShowProgressDialogRunnable implements Runnable {
    final AppDetailIntroPage host;
    final int type;
    final long id;

    ShowProgressDialogRunnable(AppDetailIntroPage host, int type, long id) {
        this.host = host;
        this.type = type;
        this.id = id;
    }

    @Override
    public void run() {
        LaunchReportTask task = new LaunchReportTask(host.getDetailsActivity());
        task.setRequestArgs(type, id, host.getInfo().getAid(), host.getInfo().getPackageName());
        task.execute();
    }
}
